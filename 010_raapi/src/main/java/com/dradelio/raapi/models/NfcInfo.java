package com.dradelio.raapi.models;

/**
 * What an NFC reader reports of the NFC device held near it.
 */
public class NfcInfo {

    private final String uid;
    private final String deviceType;

    public NfcInfo(String uid, String deviceType) {
        this.uid = uid;
        this.deviceType = deviceType;
    }

    /** The UID of the NFC chip, 16 hex digits. */
    public String getUid() {
        return uid;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
