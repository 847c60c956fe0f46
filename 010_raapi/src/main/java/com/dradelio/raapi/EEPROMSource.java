package com.dradelio.raapi;

/**
 * Which memory a location is in: the device's own memory, the external memory of a
 * link box, the memory behind an NFC tag, or the live channel status of a link box.
 */
public enum EEPROMSource {
    Internal,
    External,
    NFCInternal,
    NFCReal,
    ReadChannelStatus
}
