package com.dradelio.raapi.structures;

/**
 * The audio commands for a Systemline (S7) player: the command byte and, where it is fixed,
 * the data byte. Source 0 is standby.
 */
public enum CanAudioCommandS7 implements CanAudioCommand {
    SRC(0x11, null),
    FAV(0x12, null),
    STANDBY(0x11, 0),
    VOLUME_SET(0x13, null);

    private final int cmd;
    private final Integer data;

    CanAudioCommandS7(int cmd, Integer data) {
        this.cmd = cmd;
        this.data = data;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    /** The fixed data byte, or null when the action sets it. */
    public Integer getData() {
        return data;
    }

    /** The first command that the command and data bytes of an action match, or null. */
    public static CanAudioCommandS7 getByCmd(int cmd, int data) {
        for (CanAudioCommandS7 c : values()) {
            if (c.cmd == cmd && (c.data == null || c.data == data)) {
                return c;
            }
        }
        return null;
    }
}
