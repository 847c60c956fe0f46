package com.dradelio.roomeditor;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner that shows a level (a byte, 0-255) as a percentage, or as the level itself
 * when levels are used.
 */
public class PercentSpinner extends JSpinner {

    private static final long serialVersionUID = 1L;
    private boolean useLevels;

    public PercentSpinner() {
        super(new SpinnerNumberModel(0, 0, 100, 1));
    }

    public void setUseLevels(boolean useLevels) {
        byte level = getByteValue();
        this.useLevels = useLevels;
        ((SpinnerNumberModel) getModel()).setMaximum(useLevels ? 255 : 100);
        setByteValue(level);
    }

    public void setByteValue(byte level) {
        int val = level & 0xFF;
        setValue(useLevels ? val : Math.round(val * 100f / 255));
    }

    public byte getByteValue() {
        int val = ((Number) getValue()).intValue();
        return (byte) (useLevels ? val : Math.round(val * 255f / 100));
    }

    /** One step up or down, within the range. */
    public void nudgeLevel(boolean increase) {
        Object next = increase ? getNextValue() : getPreviousValue();
        if (next != null) {
            setValue(next);
        }
    }
}
