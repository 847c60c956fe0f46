package com.dradelio.deviceeditor;

/**
 * The channel offset of a device.
 */
public class DP_ChannelOffset extends DP_Locations {

    public DP_ChannelOffset() {
        super("CHANNEL_OFFSET");
    }
}
