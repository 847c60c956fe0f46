package com.dradelio.deviceeditor;

/**
 * The configuration of a smart remote.
 */
public class DP_RAHConfig extends DP_Locations {

    public DP_RAHConfig() {
        super("RAH_CONFIG");
    }
}
