package com.dradelio.deviceeditor;

/**
 * The settings of an NFC PIR.
 */
public class DP_PirNfc extends DP_Locations {

    public DP_PirNfc() {
        super("PIR_NFC");
    }
}
