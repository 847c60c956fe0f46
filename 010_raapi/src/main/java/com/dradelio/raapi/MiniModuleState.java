package com.dradelio.raapi;

/**
 * How a mini module of a box is shown: not yet tested, tested good, or not answering.
 */
public enum MiniModuleState {
    UNKNOWN, GOOD, COMMS
}
