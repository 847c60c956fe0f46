package com.dradelio.rasoft.deviceeditor;

import com.dradelio.raapi.Device;

/**
 * A device panel that is given the (first) edited device.
 */
public interface DPIDeviceOptional {

    /**
     * @return whether the panel can show the device
     */
    boolean setDevice(Device d);
}
