package com.dradelio.rasoft.deviceeditor;

import com.dradelio.raapi.Device;

import java.util.List;

/**
 * A device panel that is given every edited device.
 */
public interface DPIDeviceMultiOptional {

    /**
     * @return whether the panel can show the devices
     */
    boolean setDevices(List<Device> devices);
}
