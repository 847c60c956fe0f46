package com.dradelio.raapi.structures;

/**
 * A mapping of a wired relay module: the relay states that run the wired action. Byte 0:
 * active (bit 7), deleted (bit 6), mask enabled (bit 5), direction (bit 4), power (bit 3),
 * direction counts (bit 2), power counts (bit 1); the wired action from byte 1.
 */
@StructureAnnotation(length = 1 + ActionStructure.ACTION_LENGTH)
public class WiCUBStructure extends ActionStructure {

    private static final long serialVersionUID = 1L;

    @Override
    public int getActionStart() {
        return 1;
    }

    public boolean isMaskEnabled() {
        return getBit(0, 5);
    }

    public void setMaskEnabled(boolean maskEnabled) {
        setBit(0, 5, maskEnabled);
    }

    public boolean isDirection() {
        return getBit(0, 4);
    }

    public void setDirection(boolean direction) {
        setBit(0, 4, direction);
    }

    public boolean isPower() {
        return getBit(0, 3);
    }

    public void setPower(boolean power) {
        setBit(0, 3, power);
    }

    public boolean isDirectionMask() {
        return getBit(0, 2);
    }

    public void setDirectionMask(boolean directionMask) {
        setBit(0, 2, directionMask);
    }

    public boolean isPowerMask() {
        return getBit(0, 1);
    }

    public void setPowerMask(boolean powerMask) {
        setBit(0, 1, powerMask);
    }
}
