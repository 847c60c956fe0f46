package com.dradelio.raapi;

import java.io.IOException;

/**
 * A commands device that can be told how many times to transmit a command.
 */
public interface ControlDeviceCommandsTxCount extends ControlDeviceCommands {

    void sendSubCommand(int room, int channel, int command, byte data, int data2, int txCount) throws IOException;
}
