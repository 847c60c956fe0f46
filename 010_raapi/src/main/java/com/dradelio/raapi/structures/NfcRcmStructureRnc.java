package com.dradelio.raapi.structures;

/**
 * A button mapping of a wireless keypad with up to 8 inputs, laid out as
 * {@link NfcRcmStructure}: byte 0 the inputs, byte 1 the options, byte 2 the input length,
 * the action from byte 3.
 */
@StructureAnnotation(length = 3 + WirelessActionStructure.ACTION_LENGTH)
public class NfcRcmStructureRnc extends NfcRcmStructure {

    private static final long serialVersionUID = 1L;

    @Override
    public int getInputs() {
        return 8;
    }
}
