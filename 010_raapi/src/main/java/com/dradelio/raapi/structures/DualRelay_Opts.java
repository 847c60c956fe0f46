package com.dradelio.raapi.structures;

/**
 * The options of a dual relay (motor) module, byte 0: momentary (bit 0), fade (bit 1),
 * latching (bit 2), stop on change over (bit 3).
 */
@StructureAnnotation(length = 1)
public class DualRelay_Opts extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public boolean isMomEn() {
        return getBit(0, 0);
    }

    public void setMomEn(boolean momEn) {
        setBit(0, 0, momEn);
    }

    public boolean isFadeEn() {
        return getBit(0, 1);
    }

    public void setFadeEn(boolean fadeEn) {
        setBit(0, 1, fadeEn);
    }

    public boolean isLatch() {
        return getBit(0, 2);
    }

    public void setLatch(boolean latch) {
        setBit(0, 2, latch);
    }

    public boolean isStop() {
        return getBit(0, 3);
    }

    public void setStop(boolean stop) {
        setBit(0, 3, stop);
    }
}
