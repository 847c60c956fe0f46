package com.dradelio.deviceeditor;

/**
 * The multi room mode of a device.
 */
public class DP_MultiRoomMode extends DP_Locations {

    public DP_MultiRoomMode() {
        super("MULTI_ROOM_MODE");
    }
}
