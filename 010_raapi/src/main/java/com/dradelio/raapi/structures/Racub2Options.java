package com.dradelio.raapi.structures;

/**
 * The options of a relay module, byte 0: retrigger (bit 0), double timeout (bit 1).
 */
@StructureAnnotation(length = 1)
public class Racub2Options extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public boolean isRetrigger() {
        return getBit(0, 0);
    }

    public void setRetrigger(boolean retrigger) {
        setBit(0, 0, retrigger);
    }

    public boolean isDoubleTimeout() {
        return getBit(0, 1);
    }

    public void setDoubleTimeout(boolean doubleTimeout) {
        setBit(0, 1, doubleTimeout);
    }
}
