package com.dradelio.raapi;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of box on a link device's bus. A box reports its kind as a product code: the
 * constant's position in this list.
 */
public enum RakBoxType {
    RAK4UNKNOWN(RakBoxRange.RAK4, 4), RAK4R(RakBoxRange.RAK4, 4), RAK4T(RakBoxRange.RAK4, 4), RAK4L(RakBoxRange.RAK4, 4),
    RAK4F(RakBoxRange.RAK4, 4), RAK4PLM(RakBoxRange.RAK4, 4), RAK8(RakBoxRange.RAK8, 8), RAK_DIN_DB(RakBoxRange.DIN, 8),
    DIN_DLI(RakBoxRange.DIN, 4);

    private final RakBoxRange range;
    private final int boxCircuits;

    RakBoxType(RakBoxRange range, int boxCircuits) {
        this.range = range;
        this.boxCircuits = boxCircuits;
    }

    public RakBoxRange getRange() {
        return range;
    }

    /** The number of circuits of the box. */
    public int getBoxCircuits() {
        return boxCircuits;
    }

    /** True for a motherboard whose circuits are mini modules that report their own kind. */
    public boolean isMbType() {
        return this == RAK8 || this == RAK_DIN_DB;
    }

    /** True for a box whose circuits are each addressed on the bus (a room and channel of their own). */
    public boolean isRequiresRwnAddress() {
        return this == DIN_DLI || this == RAK4PLM;
    }

    /** The kinds of box of the family. */
    public static RakBoxType[] getByRange(RakBoxRange range) {
        List<RakBoxType> types = new ArrayList<>();
        for (RakBoxType t : values()) {
            if (t.range == range) {
                types.add(t);
            }
        }
        return types.toArray(new RakBoxType[0]);
    }

    /** The kind with the given product code, or null when no kind has it. */
    public static RakBoxType fromCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : null;
    }
}
