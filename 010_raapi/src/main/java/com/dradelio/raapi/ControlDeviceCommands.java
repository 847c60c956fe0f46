package com.dradelio.raapi;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A control device that sends commands and levels to the devices of a room and channel
 * (channel 0: the whole room), over the air or the bus.
 */
public interface ControlDeviceCommands extends ControlDevice {

    void sendCommand(Integer room, Integer channel, int command) throws IOException;

    void sendLevel(Integer room, Integer channel, int level) throws IOException;

    /** Sends a command with a data byte and a second value. */
    void sendSubCommand(int room, int channel, int command, byte data, int data2) throws IOException;

    /** Writes device memory over the air. */
    void uploadWirelessEEProm(int room, int channel, int address, byte[] data, AtomicBoolean cancelled) throws IOException;
}
