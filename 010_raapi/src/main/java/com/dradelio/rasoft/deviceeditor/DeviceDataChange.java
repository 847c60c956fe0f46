package com.dradelio.rasoft.deviceeditor;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;

/**
 * What changed in a device's data: the device, the location and the record (-1 for the
 * whole location). It is the new value of a device's "PROP_DATA" event.
 */
public class DeviceDataChange {

    private final Device device;
    private final TransferLocation loc;
    private final int index;

    public DeviceDataChange(Device device, TransferLocation loc, int index) {
        this.device = device;
        this.loc = loc;
        this.index = index;
    }

    public Device getDevice() {
        return device;
    }

    public TransferLocation getLoc() {
        return loc;
    }

    public int getIndex() {
        return index;
    }

    /** The data as the device now holds it: the record, or the whole location for -1. */
    public RaStructure getRealData() {
        return device.getData(loc, index, true);
    }

    public boolean isDescription(String description) {
        return loc != null && loc.isDescription(description);
    }
}
