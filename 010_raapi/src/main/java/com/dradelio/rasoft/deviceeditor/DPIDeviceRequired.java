package com.dradelio.rasoft.deviceeditor;

/**
 * A device panel that cannot work without the edited device.
 */
public interface DPIDeviceRequired extends DPIDeviceOptional {
}
