package com.dradelio.raapi.structures;

/**
 * The cycle mode of a device, byte 0: enabled (bit 0), run from power up (bit 1), master
 * (bit 2), allow fade down (bit 3), upper scene limit (bits 7-4; 0 for no limit).
 */
@StructureAnnotation(length = 1)
public class CycleMode extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public boolean isEnable() {
        return getBit(0, 0);
    }

    public void setEnable(boolean enable) {
        setBit(0, 0, enable);
    }

    public boolean isRunFromPowerUp() {
        return getBit(0, 1);
    }

    public void setRunFromPowerUp(boolean runFromPowerUp) {
        setBit(0, 1, runFromPowerUp);
    }

    public boolean isMaster() {
        return getBit(0, 2);
    }

    public void setMaster(boolean master) {
        setBit(0, 2, master);
    }

    public boolean isAllowFadeDown() {
        return getBit(0, 3);
    }

    public void setAllowFadeDown(boolean allowFadeDown) {
        setBit(0, 3, allowFadeDown);
    }

    public int getSceneLimit() {
        return getBits(0, 4, 4);
    }

    public void setSceneLimit(int sceneLimit) {
        setBits(0, 4, 4, sceneLimit);
    }
}
