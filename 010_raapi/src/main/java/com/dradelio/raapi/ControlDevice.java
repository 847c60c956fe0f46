package com.dradelio.raapi;

import java.io.IOException;

/**
 * A device through which the program reaches the installation: a bridge or an NFC reader.
 */
public interface ControlDevice {

    boolean isConnected();

    boolean isCapable(ControlDeviceAbility ability);

    /** The firmware version of the control device (major, minor, patch), asked of the device. */
    byte[] getCommsVersion() throws IOException;
}
