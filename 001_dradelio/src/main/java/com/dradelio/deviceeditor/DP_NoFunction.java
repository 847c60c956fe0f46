package com.dradelio.deviceeditor;

/**
 * A sub device without a function of its own: it has no memory location to edit.
 */
public class DP_NoFunction extends DP_Locations {

    public DP_NoFunction() {
        super();
    }
}
