package com.dradelio.raapi.structures;

/**
 * The audio commands for a Sonos player: the command byte and, where it is fixed, the data byte.
 */
public enum CanAudioCommandSonos implements CanAudioCommand {
    SET_MUTE(0, 1),
    CLEAR_MUTE(0, 0),
    VOLUME_SET(5, null);

    private final int cmd;
    private final Integer data;

    CanAudioCommandSonos(int cmd, Integer data) {
        this.cmd = cmd;
        this.data = data;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    /** The command that the command and data bytes of an action make, or null. */
    public static CanAudioCommandSonos getByCmd(int cmd, int data) {
        for (CanAudioCommandSonos c : values()) {
            if (c.cmd == cmd && (c.data == null || c.data == data)) {
                return c;
            }
        }
        return null;
    }
}
