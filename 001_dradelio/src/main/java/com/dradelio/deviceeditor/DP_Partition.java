package com.dradelio.deviceeditor;

/**
 * The partition setup of a device.
 */
public class DP_Partition extends DP_Locations {

    public DP_Partition() {
        super("PARTITION");
    }
}
