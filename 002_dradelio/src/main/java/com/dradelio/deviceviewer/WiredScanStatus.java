package com.dradelio.deviceviewer;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceStatusType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the last scan of the wired bus (or a later status check) found of the project's
 * wired devices, which the device list shows as their icons.
 */
final class WiredScanStatus {

    private static final Map<Device, DeviceStatusType> STATUS = Collections.synchronizedMap(new WeakHashMap<>());

    private WiredScanStatus() {
    }

    static void clearAll() {
        STATUS.clear();
    }

    static void clear(List<Device> devices) {
        for (Device d : devices) {
            STATUS.remove(d);
        }
    }

    /** The devices a scan looks for (real wired devices with an address), each offline until it is found. */
    static Map<Device, DeviceStatusType> createResults(List<Device> devices) {
        Map<Device, DeviceStatusType> results = new HashMap<>();
        for (Device d : devices) {
            if (isScanned(d)) {
                results.put(d, DeviceStatusType.OFFLINE);
            }
        }
        return results;
    }

    static void publish(Map<Device, DeviceStatusType> results) {
        STATUS.putAll(results);
    }

    /** The device's status, or null when no scan told it. */
    static DeviceStatusType get(Device d) {
        return STATUS.get(d);
    }

    static String iconFor(DeviceStatusType status) {
        switch (status) {
            case ONLINE:
                return "com/dradelio/deviceviewer/bluechiptick.png";
            case CONFLICT:
                return "com/dradelio/deviceviewer/yellowchip.png";
            default:
                return "com/dradelio/deviceviewer/redchip.png";
        }
    }

    /** A status read from the device itself replaces what the scan found. */
    static void updateFromDeviceStatus(Device d, DeviceStatusType status) {
        if (status != null && isScanned(d)) {
            STATUS.put(d, status);
        }
    }

    private static boolean isScanned(Device d) {
        return d.isCapable(Ability.WIRED) && !d.isVirtual() && d.getRoom() != null && d.getChannel() != null;
    }
}
