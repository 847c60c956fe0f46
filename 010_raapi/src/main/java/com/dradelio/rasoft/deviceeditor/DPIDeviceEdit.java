package com.dradelio.rasoft.deviceeditor;

import com.dradelio.raapi.Device;

/**
 * A device panel that edits the device object itself rather than its memory: on save, the
 * editor has it write its values into each edited device.
 */
public interface DPIDeviceEdit extends DPIDeviceRequired {

    /**
     * Writes the panel's values into the device.
     * @return whether the device took them
     */
    boolean pullDevice(Device d);
}
