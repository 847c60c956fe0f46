package com.dradelio.raapi;

import java.io.IOException;

/**
 * The comms members beyond {@link RacomInterface}: colour commands, the upload of a
 * device's room data in one go, and re-reading what the control devices report of
 * themselves.
 */
public interface RacomInterfaceExtra extends RacomInterface {

    /** Asks the control devices again for their name, address and version. */
    void refreshExtraInformation();

    /** Writes the room, channel and scene data of the device in one go. */
    void uploadRoomData(Device device, House house) throws TransferFailException;

    void sendColorTemperature(Integer room, int channel, int kelvin) throws IOException;

    /** Sends a colour, 0xRRGGBB. */
    void sendRgb(Integer room, int channel, int rgb) throws IOException;
}
