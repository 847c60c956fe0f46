package com.dradelio.raapi.structures;

/**
 * The alternative group master of a device, byte 0: its number, 0 for none.
 */
@StructureAnnotation(length = 1)
public class AltGroupMaster extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public int getGroupMaster() {
        return getInt(0);
    }

    public void setGroupMaster(int groupMaster) {
        setInt(0, groupMaster);
    }
}
