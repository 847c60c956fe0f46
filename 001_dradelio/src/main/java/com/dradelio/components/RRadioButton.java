package com.dradelio.components;

/**
 * A radio button of the device panels. Its change listeners hear when it is selected or
 * deselected, not the pressing and rolling over of the mouse.
 */
public class RRadioButton extends javax.swing.JRadioButton implements RComponent {

    private static final long serialVersionUID = 1L;
    private boolean lastSelected;

    @Override
    protected void fireStateChanged() {
        if (isSelected() != lastSelected) {
            lastSelected = isSelected();
            super.fireStateChanged();
        }
    }
}
