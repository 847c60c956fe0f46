package com.dradelio.util;

import com.dradelio.raapi.Device;

import javax.swing.JLabel;

public class VersionHelper {

    public static boolean isHighEnough(Device d, int major, int minor, int patch) {
        if (d == null)
            return false;
        byte[] version = d.getVersion();
        if (version == null || version.length < 3) {
            return false;
        }

        byte[] requiredVersion = new byte[3];
        requiredVersion[0] = (byte)(major & 0xFF);
        requiredVersion[1] = (byte)(minor & 0xFF);
        requiredVersion[2] = (byte)(patch & 0xFF);

        return Versions.isHighEnough(version, requiredVersion);
    }

    public static void checkVersion(JLabel l, Device d, int major, int minor, int patch) {
        checkVersion(l, d, major, minor, patch, true);
    }

    public static void checkVersion(JLabel l, Device d, int major, int minor, int patch, boolean overrideVisible) {
        byte[] version;
        if (d == null) {
            return;
        }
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

        byte[] requiredVersion = new byte[3];
        requiredVersion[0] = (byte)(major & 0xFF);
        requiredVersion[1] = (byte)(minor & 0xFF);
        requiredVersion[2] = (byte)(patch & 0xFF);

        l.setVisible(overrideVisible && (version == null || !Versions.isHighEnough(version, requiredVersion)));
        l.setText(String.format("Your %s version %s compatible (%d.%d.%d)", d.getDisplayType(), before, major, minor, patch));
    }
}
