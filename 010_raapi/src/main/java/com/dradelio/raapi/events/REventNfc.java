package com.dradelio.raapi.events;

import com.dradelio.raapi.models.NfcFoundDevice;

/**
 * A handler of NFC devices found by the reader, registered as a service. Each handler is
 * given the found device, or null when the device left.
 */
public interface REventNfc {

    /** True when the handler took the device. */
    boolean handleNfc(NfcFoundDevice device);
}
