package com.dradelio.raapi.structures;

/**
 * The options of a trailing edge dimmer, byte 0: leading edge (bit 0), adaptive (bit 1),
 * reduced guard band (bit 2), 10 bit resolution off (bit 3), zero cross off (bit 4).
 */
@StructureAnnotation(length = 1)
public class IgbtOptions extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public boolean isLeading() {
        return getBit(0, 0);
    }

    public void setLeading(boolean leading) {
        setBit(0, 0, leading);
    }

    public void setAdaptive(boolean adaptive) {
        setBit(0, 1, adaptive);
    }

    public boolean isReduceGardband() {
        return getBit(0, 2);
    }

    public void setReduceGardband(boolean reduceGardband) {
        setBit(0, 2, reduceGardband);
    }

    public boolean isDisableResolution() {
        return getBit(0, 3);
    }

    public void setDisableResolution(boolean disableResolution) {
        setBit(0, 3, disableResolution);
    }

    public boolean isDisableZeroCross() {
        return getBit(0, 4);
    }

    public void setDisableZeroCross(boolean disableZeroCross) {
        setBit(0, 4, disableZeroCross);
    }
}
