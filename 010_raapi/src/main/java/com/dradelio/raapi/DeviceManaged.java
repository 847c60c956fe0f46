package com.dradelio.raapi;

/**
 * A device that is managed through its parent device (a circuit of a link's box): it is
 * made and found through the parent, never added to the project on its own.
 */
public interface DeviceManaged {
}
