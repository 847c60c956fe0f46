package com.dradelio.raapi.structures;

/**
 * A button mapping of a modular wireless keypad with up to 16 buttons, laid out as
 * {@link NfcRcmStructure}: bytes 0-1 the buttons, byte 2 the options, byte 3 the input
 * length, the action from byte 4.
 */
@StructureAnnotation(length = 4 + WirelessActionStructure.ACTION_LENGTH)
public class NfcRcmStructureModularButton extends NfcRcmStructure {

    private static final long serialVersionUID = 1L;

    @Override
    public int getInputs() {
        return 16;
    }
}
