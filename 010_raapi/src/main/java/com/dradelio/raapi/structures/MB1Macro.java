package com.dradelio.raapi.structures;

/**
 * A macro of an MB1 bridge: as a {@link BridgeMacro}, with 8 steps.
 */
@StructureAnnotation(length = 8 * ActionStructure.ACTION_LENGTH)
public class MB1Macro extends BridgeMacro {

    private static final long serialVersionUID = 1L;

    @Override
    public int getMacroDataCount() {
        return 8;
    }
}
