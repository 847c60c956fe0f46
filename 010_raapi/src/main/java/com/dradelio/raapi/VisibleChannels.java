package com.dradelio.raapi;

/**
 * A device type whose channels are shown one by one in the device list.
 */
public interface VisibleChannels {
}
