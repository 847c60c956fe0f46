package com.dradelio.deviceeditor;

/**
 * The output options of an RLED device.
 */
public class DP_RledOptions extends DP_Locations {

    public DP_RledOptions() {
        super("RLED_OPTIONS");
    }
}
