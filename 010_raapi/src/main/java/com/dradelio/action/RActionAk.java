package com.dradelio.action;

/**
 * The acknowledgement a device sends back when asked whether it is there: its bus type
 * and sub-type, its unique ID and its firmware version.
 */
public class RActionAk {

    private final int devType;
    private final int devSubType;
    private final int uniqueId;
    private final byte[] version;

    public RActionAk(int devType, int devSubType, int uniqueId, byte[] version) {
        this.devType = devType;
        this.devSubType = devSubType;
        this.uniqueId = uniqueId;
        this.version = version;
    }

    public int getDevType() {
        return devType;
    }

    public int getDevSubType() {
        return devSubType;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    /** The firmware version: major, minor, patch. */
    public byte[] getVersion() {
        return version;
    }
}
