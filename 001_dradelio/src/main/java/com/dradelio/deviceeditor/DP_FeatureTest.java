package com.dradelio.deviceeditor;

/**
 * The feature test of a device tester.
 */
public class DP_FeatureTest extends DP_Locations {

    public DP_FeatureTest() {
        super("FEATURE_TEST");
    }
}
