package com.dradelio.components;

import javax.swing.JSpinner;

/**
 * A spinner of the device panels; its change listeners hear its value change.
 */
public class RSpinner extends JSpinner implements RComponentFlag {

    private static final long serialVersionUID = 1L;
    private final RFlag flag = new RFlag(this, false);

    @Override
    public void setValue(Object value) {
        if (flag != null) {
            flag.set(value);
        }
        super.setValue(value);
    }

    /** Sets the value without counting it as a difference between devices. */
    public void setValueNoConflict(Object value) {
        flag.setNoConflict(value);
        super.setValue(value);
    }

    @Override
    public void setFlaggingDiffereneces(boolean flagging) {
        flag.setFlagging(flagging);
    }

    @Override
    public boolean isDifferencesFlagged() {
        return flag.isMarked();
    }

    @Override
    public boolean isChanged() {
        return flag.isChanged(getValue());
    }

    @Override
    public void resetFlagging() {
        flag.reset();
    }

    @Override
    public void forceChange() {
        flag.force();
        fireStateChanged();
    }
}
