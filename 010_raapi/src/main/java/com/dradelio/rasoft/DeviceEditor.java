package com.dradelio.rasoft;

import com.dradelio.action.REventBase;
import com.dradelio.raapi.DeviceBasic;

import java.util.List;

/**
 * The Device editor window, as the other windows and menus reach it.
 */
public interface DeviceEditor {

    /** Shows the edited devices again, as their data now is. */
    void reloadDevice();

    /** Shows the dip switch settings of a room; the house number may be null. */
    void showDipSwitchHelp(Integer houseId, Integer roomId);

    /** The devices being edited. */
    List<DeviceBasic> getCurrentDevices();

    /** A device was just added to the project (cloned, to be uploaded, or read from the real device). */
    void deviceCreated(DeviceBasic newDev, boolean cloned, boolean forceUpload, boolean importExisting);

    /** Shows the status that the event (from the bus or an NFC reader) tells of the edited device. */
    void statusRefreshWithEvent(REventBase event);
}
