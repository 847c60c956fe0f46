package com.dradelio.raapi.structures;

import com.dradelio.raapi.TriStatePin;

/**
 * A mapping of a wireless input module with four inputs. Byte 0: the inputs that count
 * (bits 3-0) and those that count when inverted (bits 7-4); byte 1: and logic (bit 0),
 * trigger on high (bit 1), trigger on low (bit 2); the wireless action from byte 2.
 */
@StructureAnnotation(length = 2 + WirelessActionStructure.ACTION_LENGTH)
public class NfcPillStructure extends WirelessActionStructure {

    private static final long serialVersionUID = 1L;

    private static final int INPUTS = 4;

    @Override
    public int getActionStart() {
        return 2;
    }

    public TriStatePin[] getOutputs() {
        TriStatePin[] pins = new TriStatePin[INPUTS];
        for (int i = 0; i < INPUTS; i++) {
            boolean counts = getBit(0, i);
            pins[i] = !counts ? TriStatePin.IGNORE : getBit(0, i + 4) ? TriStatePin.INVERTED : TriStatePin.NORMAL;
        }
        return pins;
    }

    public void setOutputs(TriStatePin[] pins) {
        for (int i = 0; i < INPUTS; i++) {
            TriStatePin pin = i < pins.length ? pins[i] : null;
            setBit(0, i, pin != null && pin != TriStatePin.IGNORE);
            setBit(0, i + 4, pin == TriStatePin.INVERTED);
        }
    }

    /** Sets which inputs count, each in its normal level. */
    public void setRequireds(boolean[] requireds) {
        TriStatePin[] pins = new TriStatePin[requireds.length];
        for (int i = 0; i < pins.length; i++) {
            pins[i] = requireds[i] ? TriStatePin.NORMAL : TriStatePin.IGNORE;
        }
        setOutputs(pins);
    }

    /** True when all counting inputs must match (and logic), false when any may (or logic). */
    public boolean isUseLogic() {
        return getBit(1, 0);
    }

    public void setUseLogic(boolean useLogic) {
        setBit(1, 0, useLogic);
    }

    public boolean isHigh() {
        return getBit(1, 1);
    }

    public void setHigh(boolean high) {
        setBit(1, 1, high);
    }

    public boolean isLow() {
        return getBit(1, 2);
    }

    public void setLow(boolean low) {
        setBit(1, 2, low);
    }
}
