package com.dradelio.raapi.structures;

/**
 * The cycle mode of older devices, byte 0: enabled (bit 0), run from power up (bit 1), 16
 * scene mode (bit 2).
 */
@StructureAnnotation(length = 1)
public class CycleModeLegacy extends RaStructureImpl {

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

    public void set16SceneMode(boolean sixteenScenes) {
        setBit(0, 2, sixteenScenes);
    }
}
