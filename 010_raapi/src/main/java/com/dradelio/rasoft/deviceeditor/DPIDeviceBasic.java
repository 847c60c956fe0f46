package com.dradelio.rasoft.deviceeditor;

import com.dradelio.raapi.DeviceBasic;

/**
 * A device panel for devices that only have the basic device properties (hub devices).
 */
public interface DPIDeviceBasic {

    /**
     * @return whether the panel can show the device
     */
    boolean setDevice(DeviceBasic d);
}
