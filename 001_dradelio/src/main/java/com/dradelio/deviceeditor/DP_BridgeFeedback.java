package com.dradelio.deviceeditor;

/**
 * Whether a bridge sends feedback.
 */
public class DP_BridgeFeedback extends DP_Locations {

    public DP_BridgeFeedback() {
        super("BRIDGE_FEEDBACK");
    }
}
