package com.dradelio.rasoft;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;

/**
 * The device list window ("DVTopComponent"), as the other windows reach it.
 */
public interface DeviceViewer {

    /** Selects the devices in the list. */
    void selectDevices(Iterable<DeviceBasic> devices);

    void clearSelection();

    /** Starts the setup of a virtual device. */
    void setupDevice(Device device);

    /** Starts the wizard that clones the device at the panel; false when the clone failed. */
    boolean createCloneWizard(Device device, int panel, boolean inSetup, Integer room, Integer channel);
}
