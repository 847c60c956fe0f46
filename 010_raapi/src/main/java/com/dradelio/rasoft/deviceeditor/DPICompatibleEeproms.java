package com.dradelio.rasoft.deviceeditor;

/**
 * A device panel that shows memory locations of the device: the editor saves and uploads
 * these locations when the panel changed.
 */
public interface DPICompatibleEeproms {

    CompatibleEeprom[] getCompatibleEeproms();
}
