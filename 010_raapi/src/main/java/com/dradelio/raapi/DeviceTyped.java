package com.dradelio.raapi;

/**
 * A device whose product type is read from the device itself.
 */
public interface DeviceTyped {

    /** The product type, or null when it is not yet known. */
    String getType();
}
