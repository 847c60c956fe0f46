package com.dradelio.raapi.structures;

import com.dradelio.raapi.ControlDevice;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A control device whose own firmware can be upgraded from the program.
 */
public interface UpgradeableControlDevice extends ControlDevice {

    /** The parts that can be upgraded, such as "FIRMWARE" and "WEBPAGES". */
    String[] getUpgradeSections();

    /** The product type the device reports, or null. */
    String getDeviceType();

    /** Sends the firmware file to the device. */
    void upgradeSelf(File firmware, AtomicBoolean cancelled) throws IOException;
}
