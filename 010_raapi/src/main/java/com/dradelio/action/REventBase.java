package com.dradelio.action;

/**
 * An event that the comms code reports from the bus or an NFC reader: a device entering
 * setup mode, an NFC device found or lost. The events arrive in the lookup of
 * {@code RacomInterface.getLookupAsObject()}.
 */
public interface REventBase {
}
