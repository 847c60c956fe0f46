/*
 * Checks whether a device's firmware version, held as at least three bytes, reaches a required
 * major.minor.patch, and uses that check to drive a warning label. The byte-by-byte comparison is
 * delegated to Versions.isHighEnough.
 */
package com.dradelio.util;

import com.dradelio.raapi.Device;

import javax.swing.JLabel;

public class VersionHelper {

    public static boolean isHighEnough(Device d, int major, int minor, int patch) {
        if (d == null)
            return false;
        byte[] version = d.getVersion();
        // A missing version, or one shorter than three bytes, counts as too old, so callers get
        // false instead of an error.
        if (version == null || version.length < 3) {
            return false;
        }

        // Masking keeps only the low eight bits of each requirement; for example, a minor of 258
        // is compared as 2.
        return Versions.isHighEnough(version, major & 0xFF, minor & 0xFF, patch & 0xFF);
    }

    public static void checkVersion(JLabel l, Device d, int major, int minor, int patch) {
        checkVersion(l, d, major, minor, patch, true);
    }

    public static void checkVersion(JLabel l, Device d, int major, int minor, int patch, boolean overrideVisible) {
        byte[] version;
        if (d == null) {
            return;
        }
        // With overrideVisible false the version is never read, so the label stays hidden and its
        // text uses the "may not" wording.
        if (overrideVisible) {
            version = d.getVersion();
        } else {
            version = null;
        }
        String before;
        if (version == null || version.length < 3) {
            before = "may not";
        } else {
            before = "is not";
        }

        // The label is shown when the version is unknown or below the required one, and only if
        // overrideVisible is true.
        l.setVisible(overrideVisible && (version == null || !Versions.isHighEnough(version, major & 0xFF, minor & 0xFF, patch & 0xFF)));
        l.setText(String.format("Your %s version %s compatible (%d.%d.%d)", d.getDisplayType(), before, major, minor, patch));
    }
}
