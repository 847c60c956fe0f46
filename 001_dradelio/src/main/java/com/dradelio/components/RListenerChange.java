package com.dradelio.components;

import javax.swing.event.ChangeListener;

/**
 * A component that tells its change listeners when its value changes.
 */
public interface RListenerChange {

    void addChangeListener(ChangeListener l);

    void removeChangeListener(ChangeListener l);

    ChangeListener[] getChangeListeners();
}
