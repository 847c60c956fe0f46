package com.dradelio.deviceeditor;

/**
 * The relay inhibit of a device.
 */
public class DP_RelayInhibit extends DP_Locations {

    public DP_RelayInhibit() {
        super("RELAY_INHIBIT");
    }
}
