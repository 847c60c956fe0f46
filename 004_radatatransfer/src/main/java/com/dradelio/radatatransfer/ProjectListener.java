/*
 * Reacts to project events as a service found through the Lookup. On load it first sets the
 * queue's transfer mode from the project's TransferMode option. It then takes the house's saved
 * transfer items, resolves each item's room channels to devices, checks its locations and queues
 * it. The order matters because each item is paused when the mode is LIVE. On close it clears the
 * queue, and a missing DBAccess, house or queue ends a call without error.
 */
package com.dradelio.radatatransfer;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.House;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.events.REventProject;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = REventProject.class)
public class ProjectListener implements REventProject {

    /**
     * Returns null, not an empty list, when no DBAccess service or no house is available; callers
     * treat null as nothing to load.
     */
    public List<TransferItem> getTransferItems() {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        if (dba == null) {
            return null;
        }
        House house = dba.getHouse();
        if (house == null) {
            return null;
        }
        return house.getTransferItems();
    }

    /**
     * On success, replaces the item's room channels with the distinct devices behind them and
     * returns true. It returns false and leaves the item untouched if a channel lacks a room or
     * channel, matches no device, or matches only devices with no EPROM location named by one of
     * the item's location descriptions. A device collected for an earlier channel counts as found,
     * so two channels on one device yield one device.
     */
    private boolean covertRoomChannelToDevices(DBAccess dba, TransferItem ti) {
        List<Device> devices = new ArrayList<>();
        for (RoomChannel rc : ti.getRoomChannels()) {
            if (rc.getRoom() == null || rc.getChannel() == null) {
                return false;
            }
            List<Device> findDevices = dba.findDevices(rc.getRoom(), rc.getChannel(), true);
            if (findDevices.isEmpty()) {
                return false;
            }
            boolean foundAny = false;
            for (Device fD : findDevices) {
                if (!devices.contains(fD)) {
                    for (TransferLocation tl : ti.getLocations()) {
                        if (fD.getEPROMloc(tl.getDescription()) != null) {
                            foundAny = true;
                            devices.add(fD);
                            break;
                        }
                    }
                } else {
                    foundAny = true;
                }
            }
            if (!foundAny) {
                return false;
            }
        }
        ti.setRoomChannels(devices);
        return true;
    }

    public void loadTransferItems(House project) {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        List<TransferItem> transferItems = getTransferItems();
        if (transferItems == null) {
            return;
        }
        QueuedTransfer qtt = Lookup.getDefault().lookup(QueuedTransfer.class);
        if (qtt == null) {
            return;
        }
        QueuedTransferService qt = (QueuedTransferService) qtt;
        UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
        if (prefs != null) {
            qtt.setBackgroundMode(prefs.isBackgroundMode());
        }
        itemLoop:
        for (final TransferItem ti : transferItems) {
            ti.setPaused(TransferMode.LIVE.equals(qt.getTransferMode())); //transfer items loaded in live mode need to be paused
            if (!covertRoomChannelToDevices(dba, ti)) {
                continue;
            }
            // check valid transfer item - all locations must be set
            for (TransferLocation tl : ti.getLocations()) {
                // A single zero-length or undescribed location rejects the whole item, and the
                // labelled continue skips queueing it.
                if (tl.getLength() == 0 || tl.getDescription() == null) {
                    continue itemLoop;
                }
            }
            try {
                qt.addToQueue(ti);
            } catch (Exception e) {
            }
        }
    }

    public void loadTransferState(House project) {
        QueuedTransfer qtt = Lookup.getDefault().lookup(QueuedTransfer.class);
        if (!(qtt instanceof QueuedTransferService)) {
            return;
        }
        QueuedTransferService qt = (QueuedTransferService) qtt;
        String projectOption = project.getProjectOption("TransferMode");
        if (projectOption == null) {
            qt.setTransferMode(TransferMode.LIVE);
            return ;
        }
        // Matches enum names exactly, so a stored value in another case or an unknown name falls
        // through to LIVE below.
        for (final TransferMode tm : TransferMode.values()) {
            if (projectOption.equals(tm.name())) {
                qt.setTransferMode(tm);
                return;
            }
        }
        qt.setTransferMode(TransferMode.LIVE);
    }

    @Override
    public void projectLoaded(House project) {
        loadTransferState(project);
        loadTransferItems(project);
    }

    @Override
    public void projectClosed() {
        QueuedTransfer qtt = Lookup.getDefault().lookup(QueuedTransfer.class);
        if (qtt == null) {
            return;
        }
        qtt.clearAll();
    }

}
