package com.dradelio.raapi.structures;

import java.util.ArrayList;
import java.util.List;

/**
 * A macro: a record of a fixed number of steps of a fixed size, step i at byte
 * i * {@link #getMacroDataSize()}. Each kind of macro says how many steps it has and what
 * a step is.
 */
public abstract class MacroStructure extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public abstract int getMacroDataCount();

    /** The size of a step in bytes. */
    public abstract int getMacroDataSize();

    /** A blank step of this macro's kind. */
    protected abstract MacroStep newStep();

    /** A copy of a step; store changes with {@link #setStep}. */
    public MacroStep getStep(int index) {
        checkIndex(index);
        byte[] bytes = new byte[getMacroDataSize()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) getInt(index * bytes.length + i);
        }
        MacroStep step = newStep();
        step.setData(bytes);
        return step;
    }

    /** Copies of the steps, from the first. */
    public List<MacroStep> getSteps() {
        List<MacroStep> steps = new ArrayList<>();
        for (int i = 0; i < getMacroDataCount(); i++) {
            steps.add(getStep(i));
        }
        return steps;
    }

    /** Writes the bytes of a step into the macro; missing bytes are written as 0. */
    public void setStep(int index, RaStructure step) {
        checkIndex(index);
        byte[] bytes = step == null ? null : step.getData();
        int size = getMacroDataSize();
        for (int i = 0; i < size; i++) {
            setInt(index * size + i, bytes != null && i < bytes.length ? bytes[i] : 0);
        }
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= getMacroDataCount()) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }
}
