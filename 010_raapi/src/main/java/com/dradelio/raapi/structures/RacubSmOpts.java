package com.dradelio.raapi.structures;

/**
 * The options of a blinds module. Byte 0 what each switch input does: input 0 stops (bit 0),
 * 1 opens (bit 1), 2 opens (bit 2), 3 stops (bit 3), 4 closes (bit 4), and louvre mode
 * (bit 5); byte 1 the tilt offset; byte 2 the tilt full scale.
 */
@StructureAnnotation(length = 3)
public class RacubSmOpts extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public boolean isS0Stop() {
        return getBit(0, 0);
    }

    public void setS0Stop(boolean value) {
        setBit(0, 0, value);
    }

    public boolean isS1Open() {
        return getBit(0, 1);
    }

    public void setS1Open(boolean value) {
        setBit(0, 1, value);
    }

    public boolean isS2Open() {
        return getBit(0, 2);
    }

    public void setS2Open(boolean value) {
        setBit(0, 2, value);
    }

    public boolean isS3Stop() {
        return getBit(0, 3);
    }

    public void setS3Stop(boolean value) {
        setBit(0, 3, value);
    }

    public boolean isS4Close() {
        return getBit(0, 4);
    }

    public void setS4Close(boolean value) {
        setBit(0, 4, value);
    }

    public boolean isLouvre() {
        return getBit(0, 5);
    }

    public void setLouvre(boolean louvre) {
        setBit(0, 5, louvre);
    }

    public int getTiltOffset() {
        return getInt(1);
    }

    public void setTiltOffset(int tiltOffset) {
        setInt(1, tiltOffset);
    }

    public int getTiltFSD() {
        return getInt(2);
    }

    public void setTiltFSD(int tiltFSD) {
        setInt(2, tiltFSD);
    }
}
