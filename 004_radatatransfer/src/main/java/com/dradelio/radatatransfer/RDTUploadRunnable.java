/*
 * Uploads each selected memory section of a transfer item to its devices and reports progress
 * through a NetBeans progress handle. run() first sizes the job. Then, for each section, it sends
 * either one combined copy on channel 0, when canWeUseChannelZero finds matching data across the
 * room, or falls back to processMulti, which uploads device by device grouped by room. Both paths
 * end in uploadSection, which calls the Racom interface and sets the inherited success and
 * progress fields. cancel() sets a shared cancelled flag that is checked between devices and
 * passed into the Racom upload call. Sections that need a restart trigger one device restart after
 * all uploads.
 */
package com.dradelio.radatatransfer;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.ControlDevice;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.EEPROMSource;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.NfcAdopter;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.RacomInterfaceExtra;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.SkippedTranferException;
import com.dradelio.raapi.TransferFailException;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferOption;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.util.Versions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.Cancellable;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RDTUploadRunnable extends TransferRunnable implements Cancellable {

    private final static Logger LOG = LoggerFactory.getLogger(RDTUploadRunnable.class);
    /**
     * Atomic so that a cancel() issued from another thread is seen by the transfer loop; the same
     * object is also handed to racom.uploadDevice.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    RDTUploadRunnable(TransferItem item) {
        super(item);
    }

    /**
     * Upload a given section of a device
     *
     * @param tl Transfer Location to upload
     * @param device device to upload data to
     * @param racom
     * @return true if the transfer succeeded
     */
    private boolean uploadSection(TransferLocation tl, RoomChannel device, RacomInterface racom, ProgressHandle handle) {

        try {

            try {

                try {
                    if (item.getTransferOption() == TransferOption.NFC) {
                        // NFC transfers need the user to hold the device at the reader, so the
                        // prompt is shown before the upload call.
                        handle.progress("Hold device near the NFC reader");
                    }
                    racom.uploadDevice((Device) device, tl, item.getTransferOption(), cancelled);

                } catch (SkippedTranferException ex) {
                    // A skipped section still counts toward the bar: a section of length 16 with
                    // count 4 adds 64 to progress, the amount run() budgeted for it.
                    progress += (tl.getLength() * tl.getCount());
                    success = true;
                    // The exception message says why the section was skipped; a skip counts as
                    // success, so run() still marks the section as uploaded.
                    handle.progress("Skipped: " + tl.getDescription() + " (" + ex.getMessage() + ")");

                    if (device instanceof NfcAdopter && ((NfcAdopter) device).isAssigned()) {
                        // Pause for assigned NFC devices
                        Thread.sleep(1000L);
                    }

                    return true;
                }

                success = true;
                return true;
            } catch (TransferFailException te) {
                handle.progress(te.getMessage());
                // The one-second pause keeps the failure message visible on the handle before the
                // caller moves on.
                Thread.sleep(1000L);

                success = false;

                // The reason names the section and keeps the exception, and returning false makes
                // processMulti stop and return the section position.
                item.setFailureReason("Upload Section Failed " + tl.getDescription(), te);
                return false;
            }
        } catch (InterruptedException ex) {
            return true;
        }
    }

    /**
     * For devices which behave like single channel devices
     *
     * @param tl
     * @param mtPos The position of the section within the multithread group, 1
     * indexed
     * @return true if the upload succeeded
     * @throws TransferFailException
     */
    private boolean uploadAllChannel(TransferLocation tl, ProgressHandle handle, int mtPos) throws TransferFailException {

        RacomInterface racom = RacomHelper.get();
        List<? extends RoomChannel> roomChannels = item.getRoomChannels();
        Device device = null;
        //TODO: review this logic here
        // Prefer a device that has data for this section
        for (RoomChannel rc : roomChannels) {
            // The loop keeps the last device that holds this section, but stops at the first one
            // whose data for mtPos is non-null, so a device with data is preferred.
            if (rc instanceof Device && ((Device) rc).getEPROMloc(tl.getAddress()) != null) {
                device = (Device) rc;
                RaStructure data = device.getData(tl, mtPos, false);
                if (data != null && data.getData() != null) {
                    break;
                }
            }
        }

        // Reached when no Device in the item holds this section, so there is nothing to copy from.
        if (device == null) {
            throw new IllegalArgumentException("One device must be real");
        }
        RaStructure raStruct = device.getData(tl, -1, false);
        DeviceBasic fakeDevice = null;
        try {
            // The upload goes out through a clone, so that the channel can be forced to 0 on a
            // separate object rather than on the chosen device.
            fakeDevice = (DeviceBasic) device.clone();
        } catch (CloneNotSupportedException ex) {
            Exceptions.printStackTrace(ex);
            return false;
        }
        // Only a Device clone can hold section data; it is given the section read with position -1
        // and the chosen device's parent.
        if (fakeDevice instanceof Device) {
            ((Device) fakeDevice).setData(tl, raStruct.getData());
            ((Device) fakeDevice).setParentDevice(device.getParentDevice());
        }
        //Copy the room.
        fakeDevice.setRoom(device.getRoom());
        // Channel 0 matches the "C All" progress text, and one upload then covers the room, which
        // is why run() sizes such a section once rather than per channel.
        fakeDevice.setChannel(0);

        handle.progress(String.format("R %d, C All, Uploading section: %S", fakeDevice.getRoom(), tl.getDescription()));

        return uploadSection(tl, fakeDevice, racom, handle);
    }

    /**
     * Uploads a section device by device, grouped by room, and returns -1 when the queue is
     * emptied, 0 when cancelled, or mtPos when an upload fails. Each outer pass takes the head of
     * the queue as the reference device, then walks the whole queue, uploading to it and to every
     * device in its room and removing them, so each room is handled in one pass.
     */
    private int processMulti(TransferLocation tl, ProgressHandle handle, int mtPos) throws TransferFailException {

        RacomInterface racom = RacomHelper.get();

        // Handle upload the section to all devices that have the section (Multi)
        List<RoomChannel> toProcess = new ArrayList<>(item.getRoomChannels());

        while (!toProcess.isEmpty()) {

            // Cancellation is checked only between reference devices, so the uploads for a room
            // already started run to the end of the inner loop.
            if (cancelled.get()) {
                return 0;
            }
            RoomChannel rc = toProcess.get(0);
            // Entries that are not devices or lack this section's address are dropped without an
            // upload.
            if (!(rc instanceof Device) || (((Device) rc).getEPROMloc(tl.getAddress()) == null)) {
                toProcess.remove(0);
                continue;
            }
            Device device = (Device) rc;
            handle.progress(String.format("R %d, C %d, Uploading section: %S", device.getRoom(), device.getChannel(), tl.getDescription()));

            if (handleExtra(tl, device, racom)) {
                return mtPos;
            }

            // A device with no data for the section is reported, held for half a second so the
            // warning can be read, and dropped; the other devices in its room stay queued for
            // later passes.
            RaStructure raStruct = device.getData(tl, -1, false);
            if (raStruct == null) {
                handle.progress(String.format("Warning: R %d, C %d, has no section: %S", device.getRoom(), device.getChannel(), tl.getDescription()));
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
                toProcess.remove(0);
                continue;
            }

            // Upload to every device in the same room
            Iterator<RoomChannel> it = toProcess.iterator();
            Device checkDevice;

            // The reference device is still in the queue, so it is uploaded and removed in this
            // same loop.
            while (it.hasNext()) {
                RoomChannel next = it.next();
                if (!(next instanceof Device)) {
                    continue;
                }
                checkDevice = (Device) next;
                // Devices in other rooms, and devices with no room other than the reference
                // itself, stay queued for a later pass.
                if (checkDevice != device && (checkDevice.getRoom() == null || !checkDevice.getRoom().equals(device.getRoom()))) {
                    continue;
                }

                handle.progress(String.format("R %d, C %d, Uploading section: %S", checkDevice.getRoom(), checkDevice.getChannel(), tl.getDescription()));

                // Devices without a location of this description are removed without an upload.
                if (checkDevice.getEPROMloc(tl.getDescription()) != null) {
                    if (!uploadSection(tl, checkDevice, racom, handle)) {
                        return mtPos; //ON error
                    }
                }
                it.remove();
            }
        }
        // -1 means no section position failed, which run() treats as success.
        return -1;
    }

    /**
     * Work out if we can use single channel upload instead of multi-ch.
     *
     * @param toProcess The list of channels of this item
     * @return True if we can use single channel upload
     */
    private boolean canWeUseChannelZero(List<? extends RoomChannel> toProcess, TransferLocation eepLoc) {

        if (toProcess.size() == 1) {
            return false; // No point in using the shortcuts if we only have one item
        }

        // Get the room
        Integer room = null;
        // Takes the first non-null room; if no channel has one, room stays null and is passed to
        // the database lookup as it is.
        for (RoomChannel d : toProcess) {
            room = d.getRoom();
            if (room != null) {
                break;
            }
        }

        // Check no wired devices (RAK-P, Etc)
        for (RoomChannel d : toProcess) {
            // A single wired device that is not SUB_DEVICE_ONLY rules out the shortcut for the
            // whole list.
            if (d instanceof Device
                    && ((Device) d).isCapable(Ability.WIRED)
                    && !((Device) d).isCapable(Ability.SUB_DEVICE_ONLY)) {
                return false;
            }
        }

        // Verify the section matches between all drivers, as well as ones on the bus we havn't got in out list
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        List<Device> missingDevices = dba.findDevices(room, 0, true);

        // Keep only devices not in our list that have this section
        for (Iterator<Device> it = missingDevices.iterator(); it.hasNext();) {
            Device d = it.next();
            // Database devices already in the item are discarded here, because their data is
            // compared in the loop over toProcess.
            if (!toProcess.contains(d) && d.hasEPROMloc(eepLoc)) {
                continue;
            }
            it.remove();
        }

        int startAddress = eepLoc.getAddress();
        // The end is exclusive: address 100, count 4 and length 8 give 132, so a location at 120
        // with count 1 and length 8 ends at 128 and counts as inside.
        int endAddress = startAddress + eepLoc.getCount() * eepLoc.getLength();

        // Keep only devices with a location inside the section's address range
        for (Iterator<Device> it = missingDevices.iterator(); it.hasNext();) {
            Device d = it.next();

            boolean inRange = false;
            for (TransferLocation deviceLoc : d.getEPROMlocs()) {
                if (deviceLoc.getAddress() >= startAddress
                        && (deviceLoc.getAddress() + deviceLoc.getCount() * deviceLoc.getLength() <= endAddress)) {
                    inRange = true;
                    break;
                }
            }
            if (!inRange) {
                it.remove();
            }
        }

        for (Device d : missingDevices) {

            // Any remaining database device without a location of this description blocks the
            // shortcut.
            if (d.getEPROMloc(eepLoc.getDescription()) == null) {
                return false;
            }
        }

        //TODO: Verify each device block is identical (excluding device address and name)

        // Look for difference in sections
        Device wantedDevice;

        boolean first = true;

        RaStructure firstData = null;
        RaStructure otherData;

        for (RoomChannel rc : toProcess) {

            if (!(rc instanceof Device)) {
                continue;
            }

            wantedDevice = (Device) rc;

            if (first) {
                // The first Device's data is the reference; if it has none, the shortcut is
                // refused.
                firstData = wantedDevice.getData(eepLoc, -1, false);
                if (firstData == null) {
                    return false;
                }
                first = false;
                continue;
            }
            otherData = wantedDevice.getData(eepLoc, -1, false);
            // Later devices with no data for the section do not block the shortcut; only differing
            // bytes do.
            if (otherData == null) {
                continue;
            }

            if (Arrays.equals(otherData.getData(), firstData.getData())) {
                continue;
            }
            return false;
        }

        // Reached when the list holds no Device at all.
        if (firstData == null) {
            return false;
        }

        // Database devices in the room are held to the same byte-for-byte match, again ignoring
        // those with no data.
        for (RoomChannel device : missingDevices) {
            otherData = ((Device) device).getData(eepLoc, -1, false);
            if (otherData == null) {
                continue;
            }

            if (Arrays.equals(otherData.getData(), firstData.getData())) {
                continue;
            }
            return false;
        }

        return true;
    }

    @Override
    public void run() {

        // anyFail collects failures across all sections, and success is only taken from it at the
        // end, replacing the per-section values.
        boolean anyFail = false;
        long startTime = System.currentTimeMillis();
        int mt;
        List<? extends RoomChannel> roomChannels = item.getRoomChannels();
        RacomInterface racom = RacomHelper.get();
        boolean restart = false;

        try {
            // Racom's own progress reports go to this runnable's handle.
            racom.setProgressMonitor(RProgressHelper.convertFromProgressHandle(handle));
            // Compute the total bytes
            int totalSize = 0;

            for (TransferLocation location : item.getLocations()) {

                // Shortcut sections count once and others once per channel: count 2 and length 16
                // with three channels give 32 with the shortcut and 96 without. The check, with
                // its database lookup, runs again when the section is uploaded.
                boolean canWeUseChannel0 = canWeUseChannelZero(roomChannels, location);

                if (canWeUseChannel0) {
                    totalSize += location.getCount() * location.getLength();
                } else {
                    totalSize += location.getCount() * location.getLength() * roomChannels.size();
                }
            }

            // TODO: Should we allow the device/driver to init this? or config
            handle.start();
            handle.switchToDeterminate(totalSize);

            for (TransferLocation tl : item.getLocations()) {

                // progress starts again at zero for each section.
                progress = 0;
                mt = 1;

                // Check whether any device requires a restart
                for (RoomChannel rc : roomChannels) {
                    // Once any device needs a restart for any section, the flag stays set and
                    // later checks are skipped.
                    if (!restart && rc instanceof Device) {
                        restart = requireRestart((Device) rc, tl);
                    }
                }

                if (canWeUseChannelZero(roomChannels, tl)) {
                    success = uploadAllChannel(tl, handle, mt);
                } else {
                    int failedSection = processMulti(tl, handle, mt++);
                    success = (failedSection == -1);
                }

                // Only a successful section refreshes each device's DeviceAddress data through
                // sectionUploaded.
                if (success) {
                    for (RoomChannel rc : roomChannels) {
                        sectionUploaded(rc, tl);
                    }
                } else {
                    anyFail = true;
                }
            }

            // One restart for all channels follows the last section, with short pauses around it;
            // an IOException there is shown for two seconds and does not set anyFail.
            if (restart) {
                Thread.sleep(150L);
                handle.progress("Restarting");

                // Restart is not critical
                try {
                    racom.restartDevice(roomChannels);
                } catch (IOException e) {
                    handle.progress("Restart Failed " + e.getMessage());
                    Thread.sleep(2000L);
                }

                Thread.sleep(250L);
            }

        } catch (InterruptedException e) {
            // An interrupt while run() sleeps is recorded as a user cancel.
            anyFail = true;
            item.setFailureReason("User cancelled", e);
        } catch (Exception e) {
            anyFail = true;
            // Other exceptions count as a user cancel once the cancelled flag is set; otherwise
            // the stack trace is shown and a generic failure is recorded.
            if (cancelled.get()) {
                item.setFailureReason("User cancelled", e);
            } else {
                Exceptions.printStackTrace(e);
                item.setFailureReason("Upload Run Failed", e);
            }

        }
        long timeDiff = System.currentTimeMillis() - startTime;
        // Pause just long enough for swing to update
        if (timeDiff < 450) {
            try {
                // A run that took 100 ms sleeps 400 ms more, so the handle stays visible for about
                // half a second; runs of 450 ms or more are not delayed.
                Thread.sleep(500 - timeDiff);
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        success = !anyFail;
        handle.finish();
    }

    @Override
    public boolean cancel() {
        // Returning true accepts the cancel; the flag stops processMulti between devices and is
        // passed into racom.uploadDevice.
        cancelled.set(true);
        item.userCancelled();

        // The device editor window is looked up by its ID and told which item was cancelled.
        DeviceEditor deviceEditor = (DeviceEditor) WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
        deviceEditor.uploadCancelled(item);
        return true;
    }

    /**
     * After an upload, sync the uploaded section in the internal cache of
     * devices that have a device address.
     *
     * @param rc
     * @param tl
     */
    private void sectionUploaded(RoomChannel rc, TransferLocation tl) {

        if (!(rc instanceof Device)) {
            return;
        }
        Device device = (Device) rc;

        // Only devices with a DeviceAddress location are touched: their DeviceAddress data is read
        // with the true flag and written back with setData, while the uploaded section itself is
        // not read again.
        TransferLocation deviceAddressEep = device.getEPROMloc("DeviceAddress");

        if (deviceAddressEep != null) {
            RaStructure deviceAddress = device.getData(deviceAddressEep, -1, true);
            device.setData(deviceAddressEep, deviceAddress.getData());

        }
    }

    /**
     * Return true if the uploaded section must trigger a restart after
     * upload.
     *
     * @param device the device to be considered
     * @param location the transfer location to be considered
     * @return true if we should restart, false otherwise
     */
    protected boolean requireRestart(Device device, TransferLocation location) {

        //If forced by the Transfer Location
        if (location instanceof EEPROMloc && ((EEPROMloc) location).isRequireRestart()) {
            return true;
        }

        //If going to wireless device via NFC
        ControlDevice capableConnectedDevice = RacomHelper.get().getCapableConnectedDevice(ControlDeviceAbility.SEND_COMMAND);

        try {
            // Without the location's own flag, a restart is needed only when all of these hold: a
            // control device able to send commands is connected, the device or its parent supports
            // NFC, the source is NFCInternal, NFCReal or Internal, the device is not
            // SUB_DEVICE_ONLY, and it is wired or wireless.
            return capableConnectedDevice != null
                    && (device.isCapable(Ability.NFC)
                    || (device.getParentDevice() != null && device.getParentDevice().isCapable(Ability.NFC)))
                    && (EEPROMSource.NFCInternal.equals(location.getSource())
                    || EEPROMSource.NFCReal.equals(location.getSource())
                    || EEPROMSource.Internal.equals(location.getSource()))
                    && !device.isCapable(Ability.SUB_DEVICE_ONLY)
                    && (device.isCapable(Ability.WIRED) || device.isCapable(Ability.WIRELESS));

        } catch (Exception e) {
            // An exception during the check is printed and treated as no restart.
            System.err.println(e);
        }

        return false;
    }

    private boolean handleExtra(TransferLocation tl, Device device, RacomInterface racom) throws TransferFailException {

        return false;
    }

    private boolean handleDirectUpload() throws TransferFailException {

        //If uploading room stuff on a hub, do the direct hub upload instead
        if (item.getRoomChannels().size() != 1) {
            return false;
        }
        RoomChannel rc = item.getRoomChannels().get(0);

        if (!(rc instanceof Device)) {
            return false;
        }

        Device device = (Device) rc;

        List<TransferLocation> locations = item.getLocations();
        List<String> items = new ArrayList<>();
        for (TransferLocation transferLocation : locations) {
            items.add(transferLocation.getDescription());
        }

        if (device.isCapable(Ability.DIRECT_ROOM_UPLOAD)) {

            UserPreferences userPreferences = Lookup.getDefault().lookup(UserPreferences.class);
            if (userPreferences.isDisableHubProtocol()) {
                return false;
            }

            if (Arrays.asList("RoomData", "SceneData", "ChannelData", "ChannelScene", "ChannelSceneInfo").containsAll(items)) {
                success = uploadRoomData(device);
                return true;
            }
        }
        return false;
    }

    /*
    Upload all room data directly to hub, fails if hub doesn't support, connection fails, etc
     */
    private boolean uploadRoomData(Device device) throws TransferFailException {

        RacomInterface racom = RacomHelper.get();
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);

        if (racom instanceof RacomInterfaceExtra) {

            //Find the hub
            ControlDevice findRealDevice = racom.findRealDevice(device);
            if (findRealDevice == null) {
                throw new TransferFailException(null, "HUB not found");
            }

            if (!findRealDevice.isConnected()) {
                throw new TransferFailException(null, "HUB not connected");
            }

            try {
                Versions.isHighEnough(findRealDevice.getCommsVersion(), 3, 5, 7);
            } catch (IOException ex) {
                throw new TransferFailException(null, "HUB failed to read version");
            }

            RacomInterfaceExtra racomExtra = (RacomInterfaceExtra) racom;
            racomExtra.uploadRoomData(device, dba.getHouse());
        } else {
            return false;
        }

        return true;
    }
}
