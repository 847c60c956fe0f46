package com.dradelio.raapi.structures;

import com.dradelio.raapi.RakBoxType;

/**
 * The identity a link box reports when polled: byte 0 its product code
 * ({@link RakBoxType#fromCode}), bytes 1-3 its version.
 */
@StructureAnnotation(length = 4)
public class RakId extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    /** The kind of box, or null when its product code is unknown. */
    public RakBoxType getProductType() {
        return RakBoxType.fromCode(getInt(0));
    }

    public void setProduct(RakBoxType type) {
        setInt(0, type.ordinal());
    }

    /** Sets the version, as major, minor and patch bytes. */
    public void setVersion(byte[] version) {
        for (int i = 0; i < 3; i++) {
            setInt(1 + i, i < version.length ? version[i] : 0);
        }
    }

    @Override
    public String toString() {
        RakBoxType type = getProductType();
        String name = type == null ? "Unknown " + getInt(0) : type.name();
        return name + " v" + getInt(1) + "." + getInt(2) + "." + getInt(3);
    }
}
