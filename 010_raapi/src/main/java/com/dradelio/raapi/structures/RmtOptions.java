package com.dradelio.raapi.structures;

/**
 * The options of a remote module, byte 0: aux input enabled (bit 0), no neutral (bit 1),
 * single edge (bit 2).
 */
@StructureAnnotation(length = 1)
public class RmtOptions extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public boolean isAuxInEn() {
        return getBit(0, 0);
    }

    public void setAuxInEn(boolean auxInEn) {
        setBit(0, 0, auxInEn);
    }

    public boolean isNoNeutral() {
        return getBit(0, 1);
    }

    public void setNoNeutral(boolean noNeutral) {
        setBit(0, 1, noNeutral);
    }

    public void setSignelEdge(boolean signelEdge) {
        setBit(0, 2, signelEdge);
    }
}
