package com.dradelio.deviceeditor;

/**
 * The type supplied by the wizard when it closes.
 *
 */
public enum UpgradeWizardType {

    /**
     * NFC.
     */
    NFC,
    /**
     * Copy NFC data from one device to another.
     */
    NFC_COPY,
    /**
     * Rako Link.
     */
    RAK_LINK,
    /**
     * Din Rail Iso.
     */
    DIN_LINK_ISO,
    /**
     * Wired.
     */
    WIRED;
}
