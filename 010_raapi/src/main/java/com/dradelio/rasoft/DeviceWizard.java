package com.dradelio.rasoft;

import com.dradelio.raapi.Channel;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Room;

/**
 * The new device wizard of the Devices window, as the other windows start it. A room and
 * channel given (null: none) are the new device's first choice.
 */
public interface DeviceWizard {

    void newDeviceWizard(Room room, Channel channel);

    void newDeviceWizard(Room room, Channel channel, boolean insetup);

    void newDeviceWizard(int room, int channel, boolean insetup);

    /** Runs the wizard for a device the project has, from the given panel. */
    void createWizard(Device device, int panel, boolean inSetup);

    /** Gives the device the room and channel through the wizard. */
    void assignDeviceWizard(Device device, Room room, Channel channel);

    /** Swaps the room, channel and unique ID of the two devices. */
    void swapDeviceWizard(Device d1, Device d2);

    /** The wizard that starts with the choice of the device type. */
    void createDeviceSelectWizard(Room room, Channel channel);
}
