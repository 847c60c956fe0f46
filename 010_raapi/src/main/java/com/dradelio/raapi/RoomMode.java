package com.dradelio.raapi;

/**
 * How the scenes of a room are recalled: four scenes and off, or sixteen scenes.
 * The value is the one the bridge stores.
 */
public enum RoomMode {
    S4OFF(0, "4 scenes and off"),
    S16(1, "16 scenes");

    private final int val;
    private final String friendlyName;

    RoomMode(int val, String friendlyName) {
        this.val = val;
        this.friendlyName = friendlyName;
    }

    public int getVal() {
        return val;
    }

    /** The mode with the given stored value, or null when none has it. */
    public static RoomMode findByVal(Integer val) {
        for (RoomMode mode : values()) {
            if (val != null && mode.val == val) {
                return mode;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return friendlyName;
    }
}
