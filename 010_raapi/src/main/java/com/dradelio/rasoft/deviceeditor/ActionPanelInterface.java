package com.dradelio.rasoft.deviceeditor;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;

/**
 * The panel of the action part of a record (what a mapping, event or macro step does).
 */
public interface ActionPanelInterface {

    /** Shows the action of the record of the device's location (the location may be null). */
    void setData(RaStructure ras, Device device, TransferLocation location);

    /** Writes the shown action into the record. */
    void getData(RaStructure ras);

    /** Shows the action of a blank record. */
    void setDefaultData();
}
