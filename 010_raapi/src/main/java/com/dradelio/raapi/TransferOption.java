package com.dradelio.raapi;

/**
 * The route a transfer takes to a device: chosen automatically, over the wired bus,
 * over the air, through an NFC reader, or through the control device itself.
 */
public enum TransferOption {
    AUTO,
    WIRED,
    WIRELESS,
    NFC,
    CONTROL
}
