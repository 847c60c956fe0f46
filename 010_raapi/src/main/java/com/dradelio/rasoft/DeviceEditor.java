package com.dradelio.rasoft;

import com.dradelio.raapi.TransferItem;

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
}
