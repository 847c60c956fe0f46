package com.dradelio.raapi.structures;

/**
 * A set of rooms, bytes 0-31: a bit per room (room r in byte r / 8, bit r % 8). As the
 * holiday exclusions, the rooms that holiday mode leaves alone.
 */
@StructureAnnotation(length = 32)
public class RoomExcludes extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    /** The number of rooms in the set. */
    public int getRoomCount() {
        return getLength() * 8;
    }

    public boolean isRoom(int room) {
        return getBit(room / 8, room % 8);
    }

    public void setRoom(int room, boolean set) {
        setBit(room / 8, room % 8, set);
    }
}
