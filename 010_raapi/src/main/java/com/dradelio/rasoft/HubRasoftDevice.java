package com.dradelio.rasoft;

import com.dradelio.raapi.DeviceBasic;

/**
 * A device that a hub on the network reports, shown with the project's devices.
 */
public interface HubRasoftDevice extends DeviceBasic {

    /** True when the device's room and channel are the two parts of one Rakom address. */
    boolean isRakomAddress();

    /** The address of the device's web page on the hub. */
    String getFullUrl();
}
