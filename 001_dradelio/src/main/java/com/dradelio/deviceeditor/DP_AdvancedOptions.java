package com.dradelio.deviceeditor;

/**
 * What a device does at power up: its start mode.
 */
public class DP_AdvancedOptions extends DP_Locations {

    public DP_AdvancedOptions() {
        super("StartMode");
    }
}
