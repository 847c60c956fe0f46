package com.dradelio.deviceeditor;

/**
 * The binary export of a device (expert).
 */
public class DP_BinaryExport extends DP_Locations {

    public DP_BinaryExport() {
        super("BINARY_EXPORT");
    }
}
