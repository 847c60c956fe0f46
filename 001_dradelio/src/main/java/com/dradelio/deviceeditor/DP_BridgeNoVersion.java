package com.dradelio.deviceeditor;

/**
 * A bridge whose type (version) is not set yet: it has no memory location to edit.
 */
public class DP_BridgeNoVersion extends DP_Locations {

    public DP_BridgeNoVersion() {
        super();
    }
}
