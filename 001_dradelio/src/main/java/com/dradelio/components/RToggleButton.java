package com.dradelio.components;

/**
 * A toggle button of the device panels. Its change listeners hear when it is pressed in or
 * released, not the pressing and rolling over of the mouse.
 */
public class RToggleButton extends javax.swing.JToggleButton implements RComponent {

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
