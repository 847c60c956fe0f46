package com.dradelio.deviceeditor.keypadgen.core;

import javax.swing.JPanel;

/**
 * A view of the keypad editors: it tells its controller (a property change listener) what
 * the user did, and may hold views of its own.
 */
public abstract class ViewImpl extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Tells the listeners (the controller) of an event of the view. */
    protected void firePC(String propertyName, Object oldValue, Object newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    public void addSubView(ViewImpl view) {
        add(view);
    }

    public void removeSubView(ViewImpl view) {
        remove(view);
    }
}
