package com.dradelio.raapi.structures;

/**
 * The address a device keeps in its memory: bytes 0-3 its unique id, bytes 4-5 its room,
 * byte 6 its channel.
 */
@StructureAnnotation(length = 7)
public class DeviceAddress extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public int getUid() {
        return (getWord(0) << 16) | getWord(2);
    }

    public int getRoom() {
        return getWord(4);
    }

    public int getChannel() {
        return getInt(6);
    }
}
