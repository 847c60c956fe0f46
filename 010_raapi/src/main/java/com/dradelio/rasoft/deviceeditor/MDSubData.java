package com.dradelio.rasoft.deviceeditor;

import com.dradelio.raapi.Device;

import java.beans.PropertyChangeEvent;

/**
 * A record panel that has records of its own (the steps of a macro).
 */
public interface MDSubData extends MDData {

    /**
     * Saves the sub record being edited, asking the user first.
     * @return whether it was saved
     */
    boolean trySave();

    /**
     * @return whether the sub record was saved
     */
    boolean save();

    void devicePropertyChange(Device d, PropertyChangeEvent pe);

    /** Selects a sub record. */
    void requestSelect(int subPos);
}
