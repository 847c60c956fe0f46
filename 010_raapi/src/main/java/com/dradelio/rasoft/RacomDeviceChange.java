package com.dradelio.rasoft;

import java.util.List;
import java.util.Map;

/**
 * Told by the comms code when the devices that the hubs report change. A service.
 */
public interface RacomDeviceChange {

    /** The hubs' devices now; the types map the hub's device type names to the program's. */
    void updateRasoftHubDevices(Map<String, String> rasoftDeviceTypes, List<HubRasoftDevice> rasoftDevices);

    /** No hub reports devices any more. */
    void clearRasoftHubDevices();
}
