package com.dradelio.deviceeditor;

/**
 * The auto off timeouts of a device.
 */
public class DP_AutoOff_Timeout extends DP_Locations {

    public DP_AutoOff_Timeout() {
        super("AUTO_OFF_TIMEOUT");
    }
}
