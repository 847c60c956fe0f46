package com.dradelio.deviceeditor;

/**
 * The unlock code of a device.
 */
public class DP_UnlockCode extends DP_Locations {

    public DP_UnlockCode() {
        super("UNLOCK_CODE");
    }
}
