package com.dradelio.raapi;

import com.dradelio.action.RActionAk;

/**
 * The acknowledgement of a control device (a bridge) itself on the bus.
 */
public class RActionAkBridge extends RActionAk {

    public RActionAkBridge(int devType, int devSubType, int uniqueId, byte[] version) {
        super(devType, devSubType, uniqueId, version);
    }
}
