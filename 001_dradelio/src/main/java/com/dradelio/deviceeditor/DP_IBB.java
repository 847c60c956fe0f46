package com.dradelio.deviceeditor;

/**
 * The pairing of the motors of a serial addressable device.
 */
public class DP_IBB extends DP_Locations {

    public DP_IBB() {
        super("IBB");
    }
}
