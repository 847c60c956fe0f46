package com.dradelio.rasoft;

import com.dradelio.action.REventBase;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.TransferItem;
import com.dradelio.rasoft.deviceeditor.DPItem;

import java.util.List;

/**
 * The Device editor window, as the other windows and menus reach it.
 */
public interface DeviceEditor {

    /** Shows the edited devices again, as their data now is. */
    void reloadDevice();

    /** Shows the dip switch settings of a room; the house number may be null. */
    void showDipSwitchHelp(Integer houseId, Integer roomId);

    /** Edits these devices, asking first whether unsaved changes are to be saved. */
    void selectDevices(List<DeviceBasic> devices);

    /** Edits these devices and brings the tab whose title holds the given text (or null) to the front. */
    void selectDevices(List<DeviceBasic> devices, String tab);

    /** The devices being edited, or null. */
    List<DeviceBasic> getCurrentDevices();

    /** Stores the changes into the project, and queues them for the devices when asked. */
    void forceSave(boolean addToTransferQueue);

    /** Brings the tab to the front. */
    void requestTab(DPItem tab);

    /** Brings the first tab whose title holds the text (spaces and case aside) to the front. */
    void requestTab(String tabName);

    /** Selects a record (and a step of it, or null) in the record list of the tab in front. */
    void requestMultiSelect(int mainPos, Integer subPos);

    /** Shows what an event of the bridge (an NFC device found or lost) says of the edited device. */
    void statusRefreshWithEvent(REventBase event);

    /** Sends a device just made or cloned what it needs, then selects it. */
    void deviceCreated(DeviceBasic newDev, boolean cloned, boolean forceUpload, boolean importExisting);

    /** An upload was cancelled: the tabs of its locations are marked changed again. */
    void uploadCancelled(TransferItem item);

    /** A download finished: the edited devices among its devices are shown again. */
    void downloadComplete(TransferItem item);
}
