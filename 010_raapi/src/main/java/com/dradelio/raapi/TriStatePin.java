package com.dradelio.raapi;

/**
 * The state an input must be in for a mapping to act: ignored, in its normal level or in its
 * inverted level.
 */
public enum TriStatePin {
    IGNORE, NORMAL, INVERTED
}
