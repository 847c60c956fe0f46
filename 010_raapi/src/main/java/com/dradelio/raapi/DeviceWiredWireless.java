package com.dradelio.raapi;

/**
 * A device type that works either on the wired bus or over the air.
 */
public interface DeviceWiredWireless {

    /** True when the device is used wired, false when wireless, null when not set. */
    Boolean getWiredMode();

    void setWiredMode(Boolean wiredMode);
}
