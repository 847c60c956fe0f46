package com.dradelio.deviceeditor;

/**
 * The settings of a pre-release device.
 */
public class DP_PreRelease extends DP_Locations {

    public DP_PreRelease() {
        super("PRE_RELEASE");
    }
}
