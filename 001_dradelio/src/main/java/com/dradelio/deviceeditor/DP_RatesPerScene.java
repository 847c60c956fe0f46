package com.dradelio.deviceeditor;

/**
 * The fade rates per scene of a device.
 */
public class DP_RatesPerScene extends DP_Locations {

    public DP_RatesPerScene() {
        super("RATES_PER_SCENE");
    }
}
