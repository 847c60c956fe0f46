package com.dradelio.util;

/**
 * Converts colour temperatures between Kelvin and mirek (one million divided by Kelvin).
 */
public class KelvinMirek {

    private KelvinMirek() {
    }

    public static int kelvinToMirek(int kelvin) {
        return Math.round(1000000f / kelvin);
    }

    public static int mirekToKelvin(int mirek) {
        return Math.round(1000000f / mirek);
    }
}
