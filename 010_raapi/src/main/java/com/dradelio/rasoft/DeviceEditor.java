package com.dradelio.rasoft;

import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.TransferItem;

import java.util.List;

/**
 * The Device editor window, as the other windows and menus reach it.
 */
public interface DeviceEditor {

    /** Shows the edited devices again, as their data now is. */
    void reloadDevice();

    /** Shows the dip switch settings of a room; the house number may be null. */
    void showDipSwitchHelp(Integer houseId, Integer roomId);

    /** A queued download finished: shows the data again if it is of the edited devices. */
    void downloadComplete(TransferItem item);

    /** The user cancelled a queued upload: marks the panels of its locations as not sent. */
    void uploadCancelled(TransferItem item);

    /** Shows the devices, at the tab named (null: the one shown). */
    void selectDevices(List<DeviceBasic> devices, String tab);

    /** Shows the tab named. */
    void requestTab(String tabName);

    /** Selects the entry of the tab shown, and its sub-entry when one is given. */
    void requestMultiSelect(int mainPos, Integer subPos);
}
