package com.dradelio.rasoft;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.ControlDeviceWired;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;

import java.text.MessageFormat;

/**
 * Completes the address of a device that joins the project: a unique ID when it has none,
 * and, in its room, a channel of its own. A channel that another device of the project
 * has is replaced by a free one: the lowest for a device of visible channels, the highest
 * for others (keypads, sensors). The caller shows the warnings.
 */
public abstract class CalculateRoomChannel {

    /** The highest channel of a room. */
    private static final int MAX_CHANNEL = 15;

    public abstract void showWarning(String message);

    /** The wired bus is the one the device is on (null when not connected); the project is dba's. */
    public void calculateRoomChannel(Device device, ControlDeviceWired wired, DBAccess dba) {
        if (dba == null || dba.getDevices() == null) {
            return;
        }
        if (device.getUniqueID() == null) {
            device.setUniqueID(freeUniqueId(device, dba));
        }
        if (device.getRoom() == null) {
            return;
        }
        Device other = takenBy(device, device.getRoom(), device.getChannel(), dba);
        if (device.getChannel() != null && other == null) {
            return;
        }
        boolean up = device.isCapable(Ability.VISIBLE_CHANNEL);
        Integer free = null;
        for (int i = 1; i <= MAX_CHANNEL && free == null; i++) {
            int ch = up ? i : MAX_CHANNEL + 1 - i;
            if (takenBy(device, device.getRoom(), ch, dba) == null) {
                free = ch;
            }
        }
        if (free == null) {
            showWarning(MessageFormat.format("Room {0} has no free channel for {1}.", device.getRoom(), device.getTitle()));
            return;
        }
        if (other != null) {
            showWarning(MessageFormat.format("Room {0} channel {1} is taken by {2}.\n{3} gets channel {4}.",
                    device.getRoom(), device.getChannel(), other.getTitle(), device.getDisplayType(), free));
        }
        device.setChannel(free);
    }

    /** The other device of the project (or inside one) at the room and channel, or null. */
    private static Device takenBy(Device device, int room, Integer channel, DBAccess dba) {
        if (channel == null) {
            return null;
        }
        for (Device d : dba.findDevices(room, channel, true)) {
            if (d != device && d != device.getParentDevice() && d.getParentDevice() != device) {
                return d;
            }
        }
        return null;
    }

    private static int freeUniqueId(Device device, DBAccess dba) {
        int id = 1;
        for (Device d : dba.getDevices()) {
            if (d != device && d.getUniqueID() != null && d.getUniqueID() >= id) {
                id = d.getUniqueID() + 1;
            }
        }
        return id;
    }
}
