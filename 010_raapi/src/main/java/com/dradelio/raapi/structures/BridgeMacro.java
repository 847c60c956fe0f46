/*
 * Lays out a bridge macro as 16 back-to-back steps of 11 bytes; count times size must equal the
 * annotated 176 bytes.
 */
package com.dradelio.raapi.structures;

/**
 * A macro of a bridge: 16 steps, each a {@link BridgeMacroStep}.
 */
@StructureAnnotation(length = 16 * ActionStructure.ACTION_LENGTH)
public class BridgeMacro extends MacroStructure {

    private static final long serialVersionUID = 1L;

    @Override
    public int getMacroDataCount() {
        return 16;
    }

    @Override
    public int getMacroDataSize() {
        return ActionStructure.ACTION_LENGTH;
    }

    @Override
    protected MacroStep newStep() {
        // Each step reads as an ActionStructure starting at byte 0.
        return new BridgeMacroStep();
    }
}
