package com.dradelio.deviceeditor;

/**
 * The room range of a multi room device.
 */
public class DP_MultiRoom extends DP_Locations {

    public DP_MultiRoom() {
        super("MULTI_ROOM");
    }
}
