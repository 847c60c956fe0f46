package com.dradelio.rasoft.deviceeditor;

import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.structures.RaStructure;

/**
 * A device panel that shows records of locations with several records (the locations
 * marked multi).
 */
public interface DPIStructuredMulti extends DPICompatibleEeproms {

    /** @return whether the record is shown by the panel */
    boolean isSetItemMulti(int itemNumber);

    /** @return whether the record is saved from the panel */
    boolean isGetItemMulti(int itemNumber);

    /**
     * Shows a record.
     * @return false when the panel does not know the record
     */
    boolean setDataMulti(RaStructure ras, int item, EEPROMloc loc);

    /**
     * Writes the panel's values into a record.
     * @return false when the panel does not know the record
     */
    boolean getDataMulti(RaStructure ras, int item, EEPROMloc loc);

    /** A record of an edited device changed outside the panel. */
    void valueChangedMulti(DeviceDataChange data);
}
