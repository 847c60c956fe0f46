package com.dradelio.raapi;

/**
 * The kind of mini module a circuit of a box holds. A box reports it as a device type and
 * sub type: type 1 is a dimmer (sub type 0 leading edge, 1 trailing edge, 2 fluorescent),
 * type 2 a switch, type 3 a dual relay.
 */
public enum RakCircuitType {
    MM_UNKNOWN, MM_LEADING, MM_TRAILING, MM_FLOURESENT, MM_SWITCH, MM_DUALRELAY;

    /** The kind a box reports; MM_UNKNOWN for one it does not know. */
    public static RakCircuitType fromTypeSubtype(int type, int subType) {
        switch (type) {
            case 1:
                return subType == 0 ? MM_LEADING : subType == 1 ? MM_TRAILING : subType == 2 ? MM_FLOURESENT : MM_UNKNOWN;
            case 2:
                return MM_SWITCH;
            case 3:
                return MM_DUALRELAY;
            default:
                return MM_UNKNOWN;
        }
    }
}
