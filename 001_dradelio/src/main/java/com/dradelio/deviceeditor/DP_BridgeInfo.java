package com.dradelio.deviceeditor;

/**
 * The advanced settings of a bridge.
 */
public class DP_BridgeInfo extends DP_Locations {

    public DP_BridgeInfo() {
        super("BRIDGE_INFO");
    }
}
