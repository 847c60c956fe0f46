package com.dradelio.deviceeditor;

/**
 * The contact closures of a volt free device or PIR.
 */
public class DP_VoltFree_PIR extends DP_Locations {

    public DP_VoltFree_PIR() {
        super("VOLTFREE_PIR");
    }
}
