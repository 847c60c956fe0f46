package com.dradelio.rasoft.deviceeditor;

import java.util.Set;

/**
 * A device panel that edits the records of a location one by one and keeps which of them
 * changed: the editor uploads the changed records only.
 */
public interface DPIMultiChange extends DPICompatibleEeproms {

    /**
     * Called before the save.
     * @return whether the panel is ready to be saved
     */
    boolean preSave();

    /**
     * Stores the record being edited into the device.
     * @return whether there was a record to store
     */
    boolean save();

    /**
     * @return the changed records of the location, or null when the panel does not show it;
     * the editor clears the set once it queued them
     */
    Set<Integer> getChangedRows(String eeDescription);

    /** A record of an edited device changed outside the panel. */
    void valueChangedMulti(DeviceDataChange data);
}
