package com.dradelio.raapi;

/**
 * Dim levels as the user reads them.
 */
public final class LevelString {

    private LevelString() {
    }

    /** A level of 0-255 as a percentage, such as "50%". */
    public static String intAsString(int level) {
        return Math.round((level & 0xFF) * 100 / 255f) + "%";
    }
}
