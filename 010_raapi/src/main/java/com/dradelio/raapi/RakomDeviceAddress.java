package com.dradelio.raapi;

/**
 * The one-number address (ID) of a device whose room and channel are its two parts.
 */
public final class RakomDeviceAddress {

    private RakomDeviceAddress() {
    }

    /** The room is the high part, the channel (0-255) the low part. */
    public static long toAddress(int room, int channel) {
        return ((long) room << 8) | (channel & 0xFF);
    }
}
