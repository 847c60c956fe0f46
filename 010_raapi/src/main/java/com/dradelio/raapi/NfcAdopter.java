package com.dradelio.raapi;

/**
 * A device type that can be set up through an NFC reader; the UID of its NFC chip binds
 * the project's device to the real one.
 */
public interface NfcAdopter {

    /** The UID of the device's NFC chip, or null when none is bound. */
    String getNfcUid();

    /**
     * Binds this device to the real one that has this chip UID.
     */
    void setNfcUid(String nfcUid);

    /** True when a real device is bound. */
    boolean isAssigned();
}
