package com.dradelio.deviceeditor;

/**
 * The settings of a relay module.
 */
public class DP_RelayModule extends DP_Locations {

    public DP_RelayModule() {
        super("RELAY_MODULE");
    }
}
