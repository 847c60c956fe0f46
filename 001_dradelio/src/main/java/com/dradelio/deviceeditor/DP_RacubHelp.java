package com.dradelio.deviceeditor;

/**
 * The wiring diagrams of a relay module: it has no memory location to edit.
 */
public class DP_RacubHelp extends DP_Locations {

    public DP_RacubHelp() {
        super();
    }
}
