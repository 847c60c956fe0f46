package com.dradelio.raapi.structures;

/**
 * A macro of a wireless (NFC) device: 16 steps, each an {@link NfcMacroStep}.
 */
@StructureAnnotation(length = 16 * NfcMacroStep.LENGTH)
public class NfcMacro extends MacroStructure {

    private static final long serialVersionUID = 1L;

    @Override
    public int getMacroDataCount() {
        return 16;
    }

    @Override
    public int getMacroDataSize() {
        return NfcMacroStep.LENGTH;
    }

    @Override
    protected MacroStep newStep() {
        return new NfcMacroStep();
    }
}
