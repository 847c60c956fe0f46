package com.dradelio.raapi.structures;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The shared byte mapping of the structures. Each structure extends it and declares its
 * record length with {@link StructureAnnotation}; its fields read and write bytes and
 * bits of the backing array through the methods here. Reads past the end of a short
 * image give 0, writes past its end are dropped.
 */
public class RaStructureImpl implements RaStructure, Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] data;

    public RaStructureImpl() {
        StructureAnnotation layout = getClass().getAnnotation(StructureAnnotation.class);
        data = new byte[layout == null ? 0 : layout.length()];
    }

    public RaStructureImpl(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public void setData(byte[] data) {
        this.data = data;
    }

    /** Replaces the data with a blank (all zero) record of the declared length. */
    public void allocate() {
        data = new byte[getLength()];
    }

    /** The record length that the structure declares, or the length of its data. */
    public int getLength() {
        StructureAnnotation layout = getClass().getAnnotation(StructureAnnotation.class);
        return layout == null ? (data == null ? 0 : data.length) : layout.length();
    }

    private boolean inside(int offset) {
        return data != null && offset >= 0 && offset < data.length;
    }

    @Override
    public int getInt(int offset) {
        return inside(offset) ? data[offset] & 0xFF : 0;
    }

    @Override
    public void setInt(int offset, int value) {
        if (inside(offset)) {
            data[offset] = (byte) value;
        }
    }

    @Override
    public void setByte(int offset, byte value) {
        setInt(offset, value);
    }

    @Override
    public boolean getBit(int offset, int bit) {
        return (getInt(offset) & (1 << bit)) != 0;
    }

    @Override
    public void setBit(int offset, int bit, boolean value) {
        int v = getInt(offset);
        setInt(offset, value ? v | (1 << bit) : v & ~(1 << bit));
    }

    /** An unsigned field of the given width in bits, starting at a bit of a byte. */
    protected int getBits(int offset, int firstBit, int width) {
        return (getInt(offset) >> firstBit) & ((1 << width) - 1);
    }

    protected void setBits(int offset, int firstBit, int width, int value) {
        int mask = ((1 << width) - 1) << firstBit;
        setInt(offset, (getInt(offset) & ~mask) | ((value << firstBit) & mask));
    }

    /** An unsigned 16 bit value, high byte first. */
    protected int getWord(int offset) {
        return (getInt(offset) << 8) | getInt(offset + 1);
    }

    protected void setWord(int offset, int value) {
        setInt(offset, value >> 8);
        setInt(offset + 1, value);
    }

    /** Two structures are equal when they hold the same bytes, whichever view reads them. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof RaStructure && Arrays.equals(data, ((RaStructure) obj).getData());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
