package com.dradelio.raapi.models;

import com.dradelio.action.REventBase;

/**
 * The NFC device left the range of the reader.
 */
public class NfcLostDevice implements REventBase {

    private final String uid;

    public NfcLostDevice(String uid) {
        this.uid = uid;
    }

    /** The UID of the device that left, or null when it is not known. */
    public String getUid() {
        return uid;
    }
}
