package com.dradelio.raapi;

/**
 * A device type that comes in hardware versions, set by the user or read from the device.
 */
public interface DeviceVersionType {

    Integer getVersionType();

    void setVersionType(Integer versionType);
}
