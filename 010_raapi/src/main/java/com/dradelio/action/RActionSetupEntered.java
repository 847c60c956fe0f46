package com.dradelio.action;

/**
 * A wired device was put into setup mode: its bus type, sub-type and unique ID.
 */
public class RActionSetupEntered implements REventBase {

    private final int devType;
    private final int devSubType;
    private final int uniqueId;

    public RActionSetupEntered(int devType, int devSubType, int uniqueId) {
        this.devType = devType;
        this.devSubType = devSubType;
        this.uniqueId = uniqueId;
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
}
