package com.dradelio.raapi;

/**
 * Whether a device answered when asked: it did, it did not, or more than one device
 * answered at its address.
 */
public enum DeviceStatusType {
    ONLINE,
    OFFLINE,
    CONFLICT
}
