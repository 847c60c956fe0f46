package com.dradelio.deviceeditor;

/**
 * The general settings of a bridge: its name.
 */
public class DP_BridgeGeneral extends DP_Locations {

    public DP_BridgeGeneral() {
        super("Name");
    }
}
