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

    /** True when the version is the required one (major, minor, patch) or later. */
    public static boolean isHighEnough(byte[] version, byte[] required) {
        return isHighEnough(version, required[0] & 0xFF, required[1] & 0xFF, required[2] & 0xFF);
    }

    /** True when the current version is lower than the latest: an update is due. */
    public static boolean lessThanAndNotEqual(byte[] current, byte[] latest) {
        return !isHighEnough(current, latest);
    }

    /** The version as text, such as "1.7.7"; "unknown" for a missing or short version. */
    public static String stringFormat(byte[] version) {
        if (version == null || version.length < 3) {
            return "unknown";
        }
        return (version[0] & 0xFF) + "." + (version[1] & 0xFF) + "." + (version[2] & 0xFF);
    }
}
