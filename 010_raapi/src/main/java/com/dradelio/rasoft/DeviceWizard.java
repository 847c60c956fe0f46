package com.dradelio.rasoft;

import com.dradelio.raapi.Channel;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Room;

/**
 * The device wizards of the device list window ("DVTopComponent"), as the other windows
 * start them; a room and channel, when given, are preset.
 */
public interface DeviceWizard {

    void newDeviceWizard(Room room, Channel channel);

    void newDeviceWizard(Room room, Channel channel, boolean inSetup);

    void newDeviceWizard(int room, int channel, boolean inSetup);

    /** Starts the wizard for an existing device at the panel. */
    void createWizard(Device device, int panel, boolean inSetup);

    /** Starts the wizard that chooses a device for the room and channel. */
    void createDeviceSelectWizard(Room room, Channel channel);

    /** Gives the device the room and channel. */
    void assignDeviceWizard(Device device, Room room, Channel channel);

    /** Swaps the room, channel and unique ID of the two devices. */
    void swapDeviceWizard(Device device1, Device device2);
}
