/*
 * Imports devices that answered on the CAN bus into the project by reading their memory from the
 * hardware. A caller builds it with one acknowledgement or with a list, then calls start. start
 * first sums the expected download size into progressAmount and then, if the CAN bus is connected,
 * runs DownloadData inside a progress dialog. DownloadData walks the items in order and picks a
 * device class for each, asking the user when several fit. It stamps room, channel and unique id
 * on the device, downloads and applies each memory location, sets the title from the Name location
 * and adds the device to the project.
 */
package com.dradelio.deviceviewer;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.raapi.CAN;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceManaged;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.SkippedTranferException;
import com.dradelio.raapi.TransferFailException;
import com.dradelio.raapi.TransferOption;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rmessages.RMessagePopup;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.util.Cancellable;

public class ImportDevice {

    /**
     * Total work units for the progress bar; progressCalc sets it before the dialog opens and
     * DownloadData reads it to make the bar determinate.
     */
    private int progressAmount = 0;
    /**
     * The acknowledgements to import, in import order. The single-item constructor wraps its
     * argument in an unmodifiable list; the list constructor keeps the caller's list itself.
     */
    private final List<CanAcknowledgeRoomChannel> items;

    ImportDevice(CanAcknowledgeRoomChannel canAk) {

        items = Collections.singletonList(canAk);
    }

    ImportDevice(List<CanAcknowledgeRoomChannel> canAk) {

        items = canAk;
    }

    private void progressCalc() {
        // Reset first so that a repeated start does not add to an earlier total.
        progressAmount = 0;
        for (CanAcknowledgeRoomChannel ra : items) {
            // Sizes come from the default class for each type without asking the user, so with
            // several candidate classes the total follows the first one. Items with no known type
            // or class add nothing.
            Device createDevice = createDevice(ra, false);
            if (createDevice == null) {
                continue;
            }
            progressAmount += RacomHelper.get().totalSize(createDevice);
        }
    }

    /**
     * Maps the acknowledgement's type and subtype to a CAN type and instantiates a matching device
     * class. It returns null when the type is unknown, when no class is registered, when the user
     * makes no choice or when the class is a managed device.
     */
    private Device createDevice(CanAcknowledgeRoomChannel ak, boolean askUser) {      
        CanType ctype = CAN.translateType(ak.getCanAK().getDevType(), ak.getCanAK().getDevSubType());

        if (ctype == null) {
            return null;
        }
        
        Map<String, Class<? extends Device>> cts = DeviceHelper.getDevicesForType(ctype);
        if (cts == null || cts.isEmpty()) {
            return null;
        }

        Device newInstance;
        String[] keys = cts.keySet().toArray(new String[cts.size()]);
        // A prompt appears only when askUser is set and more than one class fits; otherwise the
        // map's first key is used, so its iteration order decides the default.
        if (askUser && cts.size() != 1) {
            int showOptionDialog = RMessagePopup.showOptionDialog(null, 
                    "Please select type",
                    "Device Type",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, keys, null);
            // A negative answer is treated as no choice and drops this item; otherwise the answer
            // indexes keys, so 1 picks the second listed name.
            if (showOptionDialog < 0) {
                return null;
            }
            newInstance = DeviceHelper.createDeviceFromClass(cts.get(keys[showOptionDialog]));
        } else {
            newInstance = DeviceHelper.createDeviceFromClass(cts.get(keys[0]));
        }

        // Managed devices are refused with a notice and are never returned from here.
        if (newInstance instanceof DeviceManaged) {
            RMessagePopup.showMessageDialog(null,
                    "Managed devices must be discovered through the LINK device.");
            return null;
        }

        return newInstance;
    }

    public void start() {
        // The size total is computed before the connection check; the dialog is shown only when
        // the CAN bus is connected.
        progressCalc();
        if (RacomHelper.get().notConnected(ControlDeviceAbility.CAN_BUS)) {
            return;
        }

        // The final true requests a detail label, which the per-location progress text fills.
        ProgressUtils.showProgressDialogAndRun(new DownloadData(),
                ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("DOWNLOADING DEVICE DATA"), true);
    }

    private void processDevice() {
    }

    private class DownloadData implements ProgressRunnable<Void>, Cancellable {

        private final AtomicBoolean cancelled = new AtomicBoolean(false);

        @Override
        public Void run(ProgressHandle handle) {

            handle.start();
            // The bar spans progressAmount units, and the download code reports against this same
            // handle through the adapter installed next.
            handle.switchToDeterminate(progressAmount);
            RacomHelper.get().setProgressMonitor(RProgressHelper.convertFromProgressHandle(handle));

            int itemPos = 0;
            for (CanAcknowledgeRoomChannel ak : items) {
                // Counted before any skip, so the n/total text also counts skipped items.
                itemPos++;

                // Checked before each item; returning here keeps the devices already added.
                if (cancelled.get()) {
                    return null;
                }

                int deviceType = ak.getCanAK().getDevType();
                int deviceSubType = ak.getCanAK().getDevSubType();
                int uniqueId = ak.getUniqueid();
                int room = ak.getRoom();
                int channel = ak.getChannel();

                CanType ctype = CAN.translateType(deviceType, deviceSubType);
                if (ctype == null) {
                    continue;
                }

                String stype = ctype.toString();

                // In a batch, bridges are skipped silently; a lone bridge shows a notice instead.
                if (stype.equals("WIRED_BRIDGE")) {
                    if (items.size() != 1) {
                        continue;
                    }

                    RMessagePopup.showMessageDialog(null,
                            "Bridges Cannot be imported. Only Added.");
                }

                // Here the user may be asked to pick a class; null means no usable class, and the
                // item is skipped.
                Device dtp = createDevice(ak, true);

                if (dtp == null) {
                    continue;
                }

                // Room, channel and unique id come from the acknowledgement, and the device is
                // marked as real hardware rather than virtual.
                dtp.setChannel(channel);
                dtp.setUniqueID(uniqueId);
                dtp.setVirtual(false);
                dtp.setRoom(room);

                Device fdtp = dtp;

                try {
                    for (EEPROMloc ee : fdtp.getEPROMlocs()) {
                        try {
                            // A skipped location gets neither processDataImport nor a progress
                            // message; other failures leave this device through the catches below.
                            RacomHelper.get().downloadDevice(fdtp, ee, TransferOption.AUTO, cancelled);
                        } catch (SkippedTranferException ex) {
                            continue;
                        }
                        fdtp.processDataImport(ee);
                        // For example, the second of three items shows "Downloading 2/3".
                        handle.progress("Downloading " + itemPos + "/" + items.size());
                    }

                    //try and add title
                    if (fdtp.getEPROMloc("Name") != null) {
                        RaStructure data = fdtp.getData(fdtp.getEPROMloc("Name"), -1, false);

                        byte[] data1 = data.getData();

                        // A leading 0xFF byte clears the title. Otherwise the title runs to the
                        // first zero byte or to the end, decoded as windows-1252, so the bytes
                        // 'K','i','t',0 give "Kit".
                        if (data1[0] == (byte) 0xFF) {
                            fdtp.setTitle(null);
                        } else {
                            int i;
                            for (i = 0; i < data1.length && data1[i] != 0x00; ++i) {
                            }
                            fdtp.setTitle(new String(data1, 0, i, "windows-1252"));
                        }
                    }

                    // Only a device whose download succeeded reaches this point; the last flag is
                    // true only for a single-item import.
                    DVDeviceCreation.addDevice(fdtp, true, false, true, items.size() == 1);
                } catch (IOException ex) {
                    // Either failure drops this device with a notice and a log entry, and the loop
                    // goes on to the next item.
                    RMessagePopup.showMessageDialog(null, "A Device Download Failed. It was not imported!");
                    Logger.getAnonymousLogger().log(Level.INFO, "Download Fail", ex);

                } catch (TransferFailException ex) {
                    RMessagePopup.showMessageDialog(null, "A Device Download Failed. It was not imported!");
                    Logger.getAnonymousLogger().log(Level.INFO, "Download Fail", ex);
                }
            }
            return null;
        }

        @Override
        public boolean cancel() {
            // Only sets the flag; run checks it before each item, and downloadDevice receives the
            // same flag.
            cancelled.set(true);
            return true;
        }
    }
}
