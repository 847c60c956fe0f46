package com.dradelio.deviceeditor;

/**
 * The address of an NFC device: its house, room and channel.
 */
public class DP_NfcGeneral extends DP_Locations {

    public DP_NfcGeneral() {
        super("House", "Room", "Channel");
    }
}
