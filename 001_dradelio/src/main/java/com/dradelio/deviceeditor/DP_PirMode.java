package com.dradelio.deviceeditor;

/**
 * The mode of a PIR.
 */
public class DP_PirMode extends DP_Locations {

    public DP_PirMode() {
        super("PIR_MODE");
    }
}
