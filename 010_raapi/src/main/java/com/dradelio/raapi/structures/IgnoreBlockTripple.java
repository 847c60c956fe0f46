package com.dradelio.raapi.structures;

import com.dradelio.raapi.IgnoreType;

/**
 * The three {@link IgnoreBlock}s of a record: direct at byte 0, group at byte 3, house at
 * byte 6.
 */
@StructureAnnotation(length = 9)
public class IgnoreBlockTripple extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    private static final int BLOCK = 3;

    /** A copy of one block; store changes with {@link #setBlock}. */
    public IgnoreBlock getBlock(IgnoreType type) {
        IgnoreBlock block = new IgnoreBlock();
        for (int i = 0; i < BLOCK; i++) {
            block.setInt(i, getInt(type.ordinal() * BLOCK + i));
        }
        return block;
    }

    /** Writes one block; a missing block is written as nothing ignored. */
    public void setBlock(IgnoreType type, IgnoreBlock block) {
        for (int i = 0; i < BLOCK; i++) {
            setInt(type.ordinal() * BLOCK + i, block == null ? 0 : block.getInt(i));
        }
    }
}
