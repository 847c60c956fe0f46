package com.dradelio.deviceviewer.hub;

import com.dradelio.raapi.Device;
import com.dradelio.rasoft.HubRasoftDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The devices that the hubs report, as the comms code last told them, and their match with
 * the project's devices.
 */
public final class HubRasoftDevices {

    private static final List<HubRasoftDevice> DEVICES = new ArrayList<>();
    private static final Map<String, String> TYPES = new HashMap<>();

    private HubRasoftDevices() {
    }

    /** The types map the hub's device type names to the program's ones. */
    public static synchronized void update(Map<String, String> rasoftDeviceTypes, List<HubRasoftDevice> rasoftDevices) {
        TYPES.clear();
        if (rasoftDeviceTypes != null) {
            TYPES.putAll(rasoftDeviceTypes);
        }
        DEVICES.clear();
        if (rasoftDevices != null) {
            DEVICES.addAll(rasoftDevices);
        }
    }

    public static synchronized void clear() {
        TYPES.clear();
        DEVICES.clear();
    }

    public static synchronized List<HubRasoftDevice> getRasoftDevices() {
        return new ArrayList<>(DEVICES);
    }

    /** True when a hub reports the project's device. */
    public static synchronized boolean isHubDevice(Device device) {
        for (HubRasoftDevice hubD : DEVICES) {
            if (isEquals(hubD, device)) {
                return true;
            }
        }
        return false;
    }

    /** True when the hub's device is the project's one: the same room and channel, and type when the hub's type is known. */
    public static synchronized boolean isEquals(HubRasoftDevice hubDevice, Device device) {
        if (!Objects.equals(hubDevice.getRoom(), device.getRoom()) || !Objects.equals(hubDevice.getChannel(), device.getChannel())) {
            return false;
        }
        String type = TYPES.get(hubDevice.getDisplayType());
        return type == null || type.equals(device.getDisplayType());
    }
}
