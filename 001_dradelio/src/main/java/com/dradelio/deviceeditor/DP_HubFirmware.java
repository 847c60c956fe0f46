package com.dradelio.deviceeditor;

/**
 * The firmware of a hub.
 */
public class DP_HubFirmware extends DP_Locations {

    public DP_HubFirmware() {
        super("HUB_FIRMWARE");
    }
}
