package com.dradelio.raapi.models;

import com.dradelio.action.REventBase;

/**
 * An NFC device came into range of the reader.
 */
public class NfcFoundDevice implements REventBase {

    private final NfcInfo nfcInfo;

    public NfcFoundDevice(NfcInfo nfcInfo) {
        this.nfcInfo = nfcInfo;
    }

    public NfcInfo getNfcInfo() {
        return nfcInfo;
    }
}
