package com.dradelio.raapi.structures;

/**
 * What a link box reports about one of its circuits: byte 0 the device type, byte 1 the sub type.
 */
@StructureAnnotation(length = 2)
public class RakChannelData extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public int getDeviceType() {
        return getInt(0);
    }

    public int getDeviceSubType() {
        return getInt(1);
    }
}
