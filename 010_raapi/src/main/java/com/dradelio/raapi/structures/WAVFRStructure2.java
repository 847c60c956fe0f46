package com.dradelio.raapi.structures;

/**
 * A contact mapping with two more options in byte 2: or mode (bit 0) and only on if off
 * (bit 1). The rest is laid out as {@link VFRStructure}.
 */
@StructureAnnotation(length = 8 + ActionStructure.ACTION_LENGTH)
public class WAVFRStructure2 extends VFRStructure {

    private static final long serialVersionUID = 1L;

    public boolean isOrMode() {
        return getBit(2, 0);
    }

    public void setOrMode(boolean orMode) {
        setBit(2, 0, orMode);
    }

    public boolean isOnlyOnIfOff() {
        return getBit(2, 1);
    }

    public void setOnlyOnIfOff(boolean onlyOnIfOff) {
        setBit(2, 1, onlyOnIfOff);
    }
}
