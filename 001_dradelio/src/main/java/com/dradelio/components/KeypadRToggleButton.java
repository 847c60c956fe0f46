package com.dradelio.components;

/**
 * A key of a keypad picture: a toggle button that knows whether the user changed it since
 * the program last set it.
 */
public class KeypadRToggleButton extends RToggleButton {

    private static final long serialVersionUID = 1L;
    private boolean setSelected;

    @Override
    public void setSelected(boolean b) {
        setSelected = b;
        super.setSelected(b);
    }

    /** @return whether the key is other than the program last set it */
    public boolean isChanged() {
        return isSelected() != setSelected;
    }
}
