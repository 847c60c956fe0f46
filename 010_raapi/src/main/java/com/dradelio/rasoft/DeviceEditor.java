package com.dradelio.rasoft;

/**
 * The Device editor window, as the other windows and menus reach it.
 */
public interface DeviceEditor {

    /** Shows the edited devices again, as their data now is. */
    void reloadDevice();

    /** Shows the dip switch settings of a room; the house number may be null. */
    void showDipSwitchHelp(Integer houseId, Integer roomId);
}
