package com.dradelio.raapi.structures;

/**
 * The group masters a device follows, byte 0: a bit per group master, bit 0 the default one.
 */
@StructureAnnotation(length = 1)
public class GroupMask extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    private static final int SIZE = 8;

    /** The number of group masters in the mask. */
    public static int getSizeStatic() {
        return SIZE;
    }

    public int getSize() {
        return SIZE;
    }

    public boolean isGroupMaster(int index) {
        return getBit(0, index);
    }

    public void setGroupMaster(int index, boolean follows) {
        setBit(0, index, follows);
    }
}
