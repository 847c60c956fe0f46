package com.dradelio.raapi.structures;

/**
 * A typed view over the bytes of one device memory area (or one record of it).
 * {@link #getData()} is the live backing array: changes through the view are in it.
 */
public interface RaStructure {

    byte[] getData();

    void setData(byte[] data);

    /** The unsigned byte at the offset. */
    int getInt(int offset);

    /** Sets the byte at the offset to the low 8 bits of the value. */
    void setInt(int offset, int value);

    void setByte(int offset, byte value);

    boolean getBit(int offset, int bit);

    void setBit(int offset, int bit, boolean value);
}
