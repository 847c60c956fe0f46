package com.dradelio.raapi.structures;

import java.util.ArrayList;
import java.util.List;

/**
 * A button mapping of a wireless keypad: which inputs must be pressed, and how, to send the
 * wireless action. The first bytes hold one bit per input (input i in byte i / 8, bit i % 8);
 * the byte after them: send stop on release (bit 0), trigger on release (bit 1), input
 * shorter than (bit 2); the next byte the input length in tenths of a second; then the action.
 */
public abstract class NfcRcmStructure extends WirelessActionStructure {

    private static final long serialVersionUID = 1L;

    /** The number of inputs the keypad has. */
    public abstract int getInputs();

    private int options() {
        return (getInputs() + 7) / 8;
    }

    @Override
    public int getActionStart() {
        return options() + 2;
    }

    public boolean[] getRequireds() {
        boolean[] requireds = new boolean[getInputs()];
        for (int i = 0; i < requireds.length; i++) {
            requireds[i] = getBit(i / 8, i % 8);
        }
        return requireds;
    }

    /** The letters of the inputs that must be pressed (A the first). */
    public List<String> getRequiredInputs() {
        List<String> inputs = new ArrayList<>();
        boolean[] requireds = getRequireds();
        for (int i = 0; i < requireds.length; i++) {
            if (requireds[i]) {
                inputs.add(String.valueOf((char) ('A' + i)));
            }
        }
        return inputs;
    }

    /** Sets the inputs that must be pressed; values beyond the keypad's inputs are left out. */
    public void setRequireds(boolean[] requireds) {
        for (int i = 0; i < getInputs(); i++) {
            setBit(i / 8, i % 8, i < requireds.length && requireds[i]);
        }
    }

    public boolean isSendStopOnRelease() {
        return getBit(options(), 0);
    }

    public void setSendStopOnRelease(boolean sendStop) {
        setBit(options(), 0, sendStop);
    }

    public boolean isTriggerOnRelease() {
        return getBit(options(), 1);
    }

    public void setTriggerOnRelease(boolean triggerOnRelease) {
        setBit(options(), 1, triggerOnRelease);
    }

    public boolean isInputShorterThan() {
        return getBit(options(), 2);
    }

    public void setInputShorterThan(boolean shorterThan) {
        setBit(options(), 2, shorterThan);
    }

    /** The input length in seconds. */
    public float getInputLength() {
        return getInt(options() + 1) / 10f;
    }

    public void setInputLength(float seconds) {
        setInt(options() + 1, Math.round(seconds * 10));
    }
}
