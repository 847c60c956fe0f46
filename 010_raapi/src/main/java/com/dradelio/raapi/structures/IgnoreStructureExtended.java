package com.dradelio.raapi.structures;

/**
 * The scenes 5 to 16 a device ignores: bytes 0-1 those sent to it directly, bytes 2-3 to its
 * group, bytes 4-5 to the house; scene s at bit s - 5 of the word.
 */
@StructureAnnotation(length = 6)
public class IgnoreStructureExtended extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    private boolean get(int offset, int scene) {
        return (getWord(offset) & (1 << (scene - 5))) != 0;
    }

    private void set(int offset, int scene, boolean ignore) {
        int mask = 1 << (scene - 5);
        setWord(offset, ignore ? getWord(offset) | mask : getWord(offset) & ~mask);
    }

    public boolean getDirectScene(int scene) {
        return get(0, scene);
    }

    public void setDirectScene(int scene, boolean ignore) {
        set(0, scene, ignore);
    }

    public boolean getGroupScene(int scene) {
        return get(2, scene);
    }

    public void setGroupScene(int scene, boolean ignore) {
        set(2, scene, ignore);
    }

    public boolean getHouseScene(int scene) {
        return get(4, scene);
    }

    public void setHouseScene(int scene, boolean ignore) {
        set(4, scene, ignore);
    }
}
