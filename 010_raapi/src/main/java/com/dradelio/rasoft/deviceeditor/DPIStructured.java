package com.dradelio.rasoft.deviceeditor;

import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;

/**
 * A device panel that shows whole memory locations (not their records one by one): the
 * editor sets each location of each edited device into it, and gets them back on save.
 */
public interface DPIStructured extends DPICompatibleEeproms {

    /**
     * Shows the location's data.
     * @return false when the panel does not know the location
     */
    boolean setData(RaStructure ras, TransferLocation loc);

    /**
     * Writes the panel's values into the location's data.
     * @return false when the panel does not know the location
     */
    boolean getData(RaStructure ras, TransferLocation loc);

    /**
     * Called before the data is got for a save.
     * @return whether the panel is ready to be saved
     */
    boolean preSave();

    /** The data of an edited device changed outside the panel. */
    void valueChanged(DeviceDataChange data);
}
