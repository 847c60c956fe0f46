package com.dradelio.raapi;

/**
 * What an input must be for a mapping to trigger: on (NORMAL), off (INVERTED), or either
 * (IGNORE, the input is not used).
 */
public enum TriStatePin {
    NORMAL,
    INVERTED,
    IGNORE
}
