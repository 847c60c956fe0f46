package com.dradelio.raapi.structures;

/**
 * The infrared (RC5) address of a device, byte 0: the base address (bits 4-0), 24 room mode
 * (bit 5), room increment 14 (bit 6), room increment 18 (bit 7).
 */
@StructureAnnotation(length = 1)
public class RC5Address extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public int getRc5Address() {
        return getBits(0, 0, 5);
    }

    public void setRc5Address(int address) {
        setBits(0, 0, 5, address);
    }

    public boolean isRoommode24() {
        return getBit(0, 5);
    }

    public void setRoommode24(boolean roommode24) {
        setBit(0, 5, roommode24);
    }

    public boolean isRoomIncrement14() {
        return getBit(0, 6);
    }

    public void setRoomIncrement14(boolean increment14) {
        setBit(0, 6, increment14);
    }

    public boolean isRoomIncrement18() {
        return getBit(0, 7);
    }

    public void setRoomIncrement18(boolean increment18) {
        setBit(0, 7, increment18);
    }
}
