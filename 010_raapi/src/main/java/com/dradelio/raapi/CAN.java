package com.dradelio.raapi;

import java.io.IOException;

/**
 * Helpers for the wired bus: device type codes and the setup message.
 */
public final class CAN {

    /** The command that gives a device in setup mode its room, channel and unique ID. */
    public static final int CMD_SETUP = 0xF0;

    private CAN() {
    }

    /** The type a device reports with these codes, or null when no type has them. */
    public static CanType translateType(int devType, int devSubType) {
        for (CanType t : CanType.values()) {
            if (t.matches(devType, devSubType)) {
                return t;
            }
        }
        return null;
    }

    /** The name of the type a device reports with these codes, as {@link Device#isType} takes it. */
    public static String translateTypeString(int devType, int devSubType) {
        CanType t = translateType(devType, devSubType);
        return t == null ? String.format("Unknown type %d/%d", devType, devSubType) : t.name();
    }

    /** The bus type of a device, or null when it is of none. */
    public static CanType getType(Device d) {
        for (CanType t : CanType.values()) {
            if (d.isType(t.name())) {
                return t;
            }
        }
        return null;
    }

    /** Gives the device with the unique ID, in setup mode, its room and channel. */
    public static void setupDevice(ControlDeviceWired wired, int channel, int room, int uniqueID) throws IOException {
        byte[] data = {(byte) (uniqueID >> 8), (byte) uniqueID, (byte) (room >> 8), (byte) room, (byte) channel};
        wired.sendCommand(room, channel, CMD_SETUP, data);
    }
}
