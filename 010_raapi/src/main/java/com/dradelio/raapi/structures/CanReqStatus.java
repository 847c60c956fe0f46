package com.dradelio.raapi.structures;

import com.dradelio.raapi.QueryReturnState;

/**
 * The live status of a device: its state byte (0) and, from byte 1, what its type reports
 * (the levels of a dimmer, the inputs of a contact device).
 */
@StructureAnnotation(length = 8)
public class CanReqStatus extends CanReq {

    private static final long serialVersionUID = 1L;

    public int getState() {
        return getInt(0);
    }

    /** The state as one of the known states (its position), or null for another value. */
    public DevState getDeviceState() {
        int state = getState();
        return state < DevState.values().length ? DevState.values()[state] : null;
    }

    @Override
    public QueryReturnState getWarnState() {
        return good();
    }
}
