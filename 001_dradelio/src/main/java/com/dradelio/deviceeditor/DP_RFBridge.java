package com.dradelio.deviceeditor;

/**
 * The options of an RF bridge.
 */
public class DP_RFBridge extends DP_Locations {

    public DP_RFBridge() {
        super("RF_BRIDGE_OPTIONS");
    }
}
