package com.dradelio.util;

/**
 * Firmware versions: three bytes, major, minor and patch.
 */
public final class Versions {

    private Versions() {
    }

    /** True when the version is major.minor.patch or later; false for a missing or short version. */
    public static boolean isHighEnough(byte[] version, int major, int minor, int patch) {
        if (version == null || version.length < 3) {
            return false;
        }
        int[] have = {version[0] & 0xFF, version[1] & 0xFF, version[2] & 0xFF};
        int[] need = {major, minor, patch};
        for (int i = 0; i < 3; i++) {
            if (have[i] != need[i]) {
                return have[i] > need[i];
            }
        }
        return true;
    }
}
