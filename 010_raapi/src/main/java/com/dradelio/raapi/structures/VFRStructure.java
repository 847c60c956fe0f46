package com.dradelio.raapi.structures;

import com.dradelio.raapi.TriStatePin;

/**
 * A contact mapping: which states of up to ten inputs run the wired action. Byte 0: active
 * (bit 7), deleted (bit 6), mask enabled (bit 5), send stop on release (bit 4), trigger on
 * release (bit 3), input shorter than (bit 2), no previous (bit 1); byte 1 the input length
 * in tenths of a second; byte 2 the options of {@link WAVFRStructure2}; byte 3 is not used
 * (the panel clears its bit 0); bytes 4-5 the inputs that count (bit per input), bytes 6-7
 * the inputs that count when inverted; the wired action from byte 8.
 */
@StructureAnnotation(length = 8 + ActionStructure.ACTION_LENGTH)
public class VFRStructure extends ActionStructure {

    private static final long serialVersionUID = 1L;

    private static final int INPUTS = 10;

    @Override
    public int getActionStart() {
        return 8;
    }

    public void setMaskEnabled(boolean maskEnabled) {
        setBit(0, 5, maskEnabled);
    }

    public boolean isSendStopOnRelease() {
        return getBit(0, 4);
    }

    public void setSendStopOnRelease(boolean sendStop) {
        setBit(0, 4, sendStop);
    }

    public boolean isTriggerOnRelease() {
        return getBit(0, 3);
    }

    public void setTriggerOnRelease(boolean triggerOnRelease) {
        setBit(0, 3, triggerOnRelease);
    }

    public boolean isInputShorterThan() {
        return getBit(0, 2);
    }

    public void setInputShorterThan(boolean shorterThan) {
        setBit(0, 2, shorterThan);
    }

    public boolean isNoPrev() {
        return getBit(0, 1);
    }

    public void setNoPrev(boolean noPrev) {
        setBit(0, 1, noPrev);
    }

    /** The input length in seconds. */
    public float getInputLength() {
        return getInt(1) / 10f;
    }

    public void setInputLength(float seconds) {
        setInt(1, Math.round(seconds * 10));
    }

    public TriStatePin[] getOutputs() {
        TriStatePin[] pins = new TriStatePin[INPUTS];
        for (int i = 0; i < INPUTS; i++) {
            boolean counts = (getWord(4) & (1 << i)) != 0;
            boolean inverted = (getWord(6) & (1 << i)) != 0;
            pins[i] = !counts ? TriStatePin.IGNORE : inverted ? TriStatePin.INVERTED : TriStatePin.NORMAL;
        }
        return pins;
    }

    public void setOutputs(TriStatePin[] pins) {
        int mask = 0;
        int inverted = 0;
        for (int i = 0; i < INPUTS && i < pins.length; i++) {
            if (pins[i] != null && pins[i] != TriStatePin.IGNORE) {
                mask |= 1 << i;
            }
            if (pins[i] == TriStatePin.INVERTED) {
                inverted |= 1 << i;
            }
        }
        setWord(4, mask);
        setWord(6, inverted);
    }
}
