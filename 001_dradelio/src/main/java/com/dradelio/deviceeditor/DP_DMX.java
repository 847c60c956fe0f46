package com.dradelio.deviceeditor;

/**
 * The DMX setup of a device.
 */
public class DP_DMX extends DP_Locations {

    public DP_DMX() {
        super("DMX");
    }
}
