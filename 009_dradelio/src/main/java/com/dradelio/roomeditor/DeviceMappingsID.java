package com.dradelio.roomeditor;

import com.dradelio.raapi.Device;

/**
 * A mapping of a device whose action goes to the room, as the diagnostics list it.
 */
public class DeviceMappingsID {

    private Device device;
    private int map;
    private String description;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setMap(int map) {
        this.map = map;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return String.format("%s %d: %s", device.getDisplayType(), map + 1, description);
    }
}
