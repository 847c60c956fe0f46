package com.dradelio.raapi;

/**
 * What a room controls. The classic types are the ones that the bridge knows.
 */
public enum RoomType {
    LIGHT("Light", true),
    SWITCH("Switch", true),
    BLIND("Blind", true),
    CURTAIN("Curtain", true),
    BLIND_SMART("Smart blind", false),
    CURTAIN_SMART("Smart curtain", false),
    AUDIO("Audio", false),
    VENTILATION("Ventilation", false);

    private final String friendlyName;
    private final boolean legacy;

    RoomType(String friendlyName, boolean legacy) {
        this.friendlyName = friendlyName;
        this.legacy = legacy;
    }

    /** True for the types that every device and the bridge know. */
    public boolean isLegacy() {
        return legacy;
    }

    public static RoomType[] getClassicValues() {
        return new RoomType[]{LIGHT, SWITCH, BLIND, CURTAIN};
    }

    @Override
    public String toString() {
        return friendlyName;
    }
}
