package com.dradelio.raapi;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An NFC reader: it reads and writes the memory of the NFC device held near it.
 */
public interface ControlDeviceNfc extends ControlDevice {

    /** The UID of the NFC device in range, or null when there is none. */
    String getCurrentUid();

    /** The type of the NFC device in range. */
    String getDeviceType();

    /** Reads memory of the NFC device in range; null when there is no device. */
    byte[] readNfcEeprom(int address, int length, AtomicBoolean cancelled) throws TransferFailException;

    /** Sends new firmware to the NFC device in range. */
    void upgradeNfcDevice(Device device, File firmware, AtomicBoolean cancelled) throws IOException;
}
