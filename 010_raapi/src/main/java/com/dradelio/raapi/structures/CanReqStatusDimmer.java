package com.dradelio.raapi.structures;

/**
 * The live status of a dimmer: the level (0-255) of each of its first four channels (bytes
 * 1-4), a bit per channel whose output is over current (byte 5), and its number of
 * channels (byte 6).
 */
@StructureAnnotation(length = 8)
public class CanReqStatusDimmer extends CanReqStatus {

    private static final long serialVersionUID = 1L;

    public int getDimVal(int channel) {
        return getInt(1 + channel);
    }

    public boolean isOverCurrent(int channel) {
        return getBit(5, channel);
    }

    public int getMaxChannels() {
        return getInt(6);
    }
}
