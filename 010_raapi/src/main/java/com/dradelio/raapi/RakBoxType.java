package com.dradelio.raapi;

/**
 * The kinds of box on a link device's bus. A box reports its kind as a product code: the
 * constant's position in this list.
 */
public enum RakBoxType {
    RAK4UNKNOWN, RAK4R, RAK4T, RAK4L, RAK4F, RAK4PLM, RAK8, RAK_DIN_DB, DIN_DLI;

    /** The kind with the given product code, or null when no kind has it. */
    public static RakBoxType fromCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : null;
    }
}
