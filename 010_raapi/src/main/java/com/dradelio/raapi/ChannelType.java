package com.dradelio.raapi;

/**
 * What a channel drives. The value is the one the bridge stores.
 */
public enum ChannelType {
    DEFAULT(0, "Default"),
    BLIND(1, "Blind"),
    RGB(2, "RGB colour"),
    COLORTEMPERATURE(3, "Colour temperature");

    private final int val;
    private final String friendlyName;

    ChannelType(int val, String friendlyName) {
        this.val = val;
        this.friendlyName = friendlyName;
    }

    public int getVal() {
        return val;
    }

    /** The type with the given stored value, or null when none has it. */
    public static ChannelType findByVal(Integer val) {
        for (ChannelType type : values()) {
            if (val != null && type.val == val) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return friendlyName;
    }
}
