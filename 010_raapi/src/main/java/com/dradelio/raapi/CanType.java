package com.dradelio.raapi;

/**
 * The types of device that report themselves on the bus, each with its type byte and
 * sub-type byte (null when the type has no sub-type). A device type class says which of
 * these it is through {@link Device#isType(String)} with the constant's name.
 */
public enum CanType {
    WIRED_BRIDGE(0x01, 0),
    WIRED_WALLPLATE_LEGACY(0x02, 0),
    WIRED_WALLPLATE(0x02, 1),
    WCM2B(0x03, null),
    WIRED_WCMD(0x04, 0),
    WIRED_WCMD2(0x04, 1),
    WIRED_PIR_MINI(0x05, 0),
    WIRED_WIVFR(0x06, 0),
    WIRED_WIVFR2(0x06, 1),
    WIRED_MOTOR(0x07, 0),
    WIRED_CANLINK(0x08, 0),
    WIRED_CANLINK_45K80(0x08, 1),
    WIRED_DINLINK_MAIN(0x09, 0),
    DIN_RAK_DB(0x0A, null),
    WIRED_DLI(0x0B, 0),
    WIRED_DLI_MR(0x0B, 1),
    WIRED_WANEX(0x0C, 0),
    WIRED_RAAM_MOTOR(0x19, 0),
    WIRED_RACUB2(0x1A, 0),
    WIRED_WICUB(0x1B, 0),
    WIRED_VIR(0x1C, 0),
    WIRED_MB1(0x1D, 0),
    NFC_PLATE(0x20, 0);

    private final int type;
    private final Integer subType;

    CanType(int type, Integer subType) {
        this.type = type;
        this.subType = subType;
    }

    public int getType() {
        return type;
    }

    /** The sub-type byte, or null when the type has none. */
    public Integer getSubType() {
        return subType;
    }

    /** True when a device that reports this type and sub-type is of this type. */
    public boolean matches(int devType, int devSubType) {
        return type == devType && (subType == null || subType == devSubType);
    }
}
