package com.dradelio.raapi.structures;

/**
 * What a mapping of an MB1 bridge does to a macro. A mapping stores it as its position in
 * this list (two bits).
 */
public enum MB1MacroState {
    START, STOP, PAUSE, CONTINUE
}
