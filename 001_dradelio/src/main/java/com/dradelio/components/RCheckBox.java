package com.dradelio.components;

/**
 * A check box of the device panels. Its change listeners hear when it is ticked or cleared,
 * not the pressing and rolling over of the mouse.
 */
public class RCheckBox extends javax.swing.JCheckBox implements RComponentFlag {

    private static final long serialVersionUID = 1L;
    private final RFlag flag = new RFlag(this, true);
    private boolean lastSelected;

    @Override
    public void setSelected(boolean b) {
        if (flag != null) {
            flag.set(b);
        }
        super.setSelected(b);
    }

    /** Ticks or clears the box without counting it as a difference between devices. */
    public void setSelectedNoConflict(boolean b) {
        flag.setNoConflict(b);
        super.setSelected(b);
    }

    @Override
    protected void fireStateChanged() {
        if (isSelected() != lastSelected) {
            lastSelected = isSelected();
            super.fireStateChanged();
        }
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
        return flag.isChanged(isSelected());
    }

    @Override
    public void resetFlagging() {
        flag.reset();
    }

    @Override
    public void forceChange() {
        flag.force();
        super.fireStateChanged();
    }
}
