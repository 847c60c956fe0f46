package com.dradelio.rasoft;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;

/**
 * The Devices window, as the other windows reach it.
 */
public interface DeviceViewer {

    /** Selects the devices in the list. */
    void selectDevices(Iterable<DeviceBasic> deviceSelection);

    void clearSelection();

    /** Starts the wizard that sets up a (virtual) device of the project. */
    void setupDevice(Device device);

    /** Runs the wizard for a copy of the device at the room and channel; false when no copy was made. */
    boolean createCloneWizard(Device device, int panel, boolean inSetup, Integer room, Integer channel);
}
