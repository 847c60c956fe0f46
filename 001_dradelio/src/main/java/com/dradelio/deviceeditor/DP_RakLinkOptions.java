package com.dradelio.deviceeditor;

/**
 * The settings of a link (expert).
 */
public class DP_RakLinkOptions extends DP_Locations {

    public DP_RakLinkOptions() {
        super("RAKLINK_OPTIONS");
    }
}
