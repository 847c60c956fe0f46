package com.dradelio.raapi.structures;

/**
 * The commands of one kind (direct, group or house) that a device ignores. Bytes 0-1 the
 * scenes 0 (off) to 15, scene s at bit s of the word; byte 2: fades (bit 0), all group
 * commands (bit 1), all house commands (bit 2).
 */
@StructureAnnotation(length = 3)
public class IgnoreBlock extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public boolean getScene(int scene) {
        return (getWord(0) & (1 << scene)) != 0;
    }

    public void setScene(int scene, boolean ignore) {
        setWord(0, ignore ? getWord(0) | (1 << scene) : getWord(0) & ~(1 << scene));
    }

    public boolean isFade() {
        return getBit(2, 0);
    }

    public void setFade(boolean ignore) {
        setBit(2, 0, ignore);
    }

    public boolean isAllGroup() {
        return getBit(2, 1);
    }

    public void setAllGroup(boolean ignore) {
        setBit(2, 1, ignore);
    }

    public boolean isAllHouse() {
        return getBit(2, 2);
    }

    public void setAllHouse(boolean ignore) {
        setBit(2, 2, ignore);
    }
}
