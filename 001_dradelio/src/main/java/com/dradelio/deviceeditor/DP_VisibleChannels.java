package com.dradelio.deviceeditor;

/**
 * The channels of a device that are shown.
 */
public class DP_VisibleChannels extends DP_Locations {

    public DP_VisibleChannels() {
        super("VISIBLE_CHANNELS");
    }
}
