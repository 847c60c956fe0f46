package com.dradelio.deviceeditor;

/**
 * The inputs of a device that are disabled.
 */
public class DP_DisableInputs extends DP_Locations {

    public DP_DisableInputs() {
        super("DISABLE_INPUTS");
    }
}
