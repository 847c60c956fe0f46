/*
 * A Devices menu action that restores factory defaults for the devices selected in the device list
 * window and can queue an upload of the result. The first selected device decides which EEPROM
 * locations are used. Other devices are only checked for locations it lacks, which are reported
 * but never sent. After the confirmations the first device loads its factory settings. Then either
 * the device editor is reloaded, or the locations other than Profile are queued as one upload to
 * every selected room and channel, with Profile optionally queued as a second transfer.
 */
package com.dradelio.menuactions;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.QueueException;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferType;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@ActionID(category = "Devices", id = "com.dradelio.menuactions.ResetDefaults")
@ActionRegistration(displayName = "#RESET_DEFAULTS")
@ActionReference(path = "Menu/Devices", position = 200)
public final class ResetDefaults implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent ev) {
        
        TopComponent dv = WindowManager.getDefault().findTopComponent("DVTopComponent");
        
        // The devices come from the list window's lookup, so the selection shown there is what
        // gets restored.
        Collection<? extends Device> deviceCollection = dv.getLookup().lookupAll(Device.class);
        if (deviceCollection == null || deviceCollection.isEmpty() ) {
            RMessagePopup.showMessageDialog(null, "There is no device selected. Make sure it is selected in the 'Device List'");
        } else {
            //get the eeproms in the selected it should use the first one in the selection
            //and alert if more eeproms are in other selected one  
            Device d = null;
            Set<String> activeEEProms = new LinkedHashSet<String>();
            Set<String> missingEEproms = new LinkedHashSet<String>();
             // The first device fills activeEEProms with its location descriptions. For each later
             // device, any description missing from that set goes into missingEEproms. With
             // first-device locations A and B and another device with B and C, missingEEproms is
             // {C}. The linked sets drop duplicates and keep first-seen order for the warning.
             for (Device ad : deviceCollection) {
                 if (d == null){
                     d = ad;
                     for (TransferLocation ee : d.getEPROMlocs()) {
                         activeEEProms.add(ee.getDescription());
                     }
                 } else {
                     for (TransferLocation ee : ad.getEPROMlocs()) {
                         if (!activeEEProms.contains(ee.getDescription())) { //eeprom not in current device selection
                             missingEEproms.add(ee.getDescription());
                         }
                     } 
                 }
             }
            // A single device skips this question. With several devices, any answer other than yes
            // ends the action before anything changes.
            if (deviceCollection.size() > 1){
                int showConfirmDialog = RMessagePopup.showConfirmDialog(null, "Are you sure you wish to restore " + deviceCollection.size() + " devices");
                if (showConfirmDialog != JOptionPane.YES_OPTION){
                    // user does not wish to continue
                    return;
                }
            } 
            
            // This is only a warning: the action goes on and uses the first device's locations for
            // every device.
            if (!missingEEproms.isEmpty()){ //additional eeproms selected not in the same device
                StringBuilder sb = new StringBuilder();
                sb.append("Different device types selected. Please note some sections won't be uploaded including: ");
                for (String me : missingEEproms) {
                    sb.append('\n');
                    sb.append(me);
                }
                RMessagePopup.showMessageDialog(null,sb.toString());
            }

            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
            // entries are removed. Removal goes through the iterator because removing from the
            // list inside the loop would throw ConcurrentModificationException. Descriptions match
            // Profile ignoring case, and if several match, all are removed and the last one is
            // kept.
            List<TransferLocation> eepromsSelected = new ArrayList<TransferLocation>(Arrays.asList(d.getEPROMlocs()));
            TransferLocation profile = null;
            // if profile exists remove for upload
            Iterator<TransferLocation> it = eepromsSelected.iterator();
            while (it.hasNext()) {
                TransferLocation ee = it.next();
                if (ee.getDescription().equalsIgnoreCase("Profile")) {
                    profile = ee;
                    it.remove(); // to avoid concurrent exception
                }
            }



            // The dialog returns the chosen text, so answers are compared as strings. null or
            // options[0] does nothing, options[1] restores only, and options[2] restores and
            // uploads.
            final String[] options = {"Cancel", "Restore", "Restore and Upload"};
            StringBuilder sb = new StringBuilder();
            sb.append("Restore Factory Defaults to ");
            sb.append(d.toString());
            for (Device ad : deviceCollection) {
                sb.append("\n Ro:");
                sb.append(ad.getRoom());
                sb.append(" Ch:");
                sb.append(ad.getChannel());
            }
            String showOptionDialog = RMessagePopup.showOptionsDialog(sb.toString(),
                            "Are you sure?",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.INFORMATION_MESSAGE,
                            options,
                            0);



            if (showOptionDialog != null && !options[0].equals(showOptionDialog)) {
                TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
                DeviceEditor de = (DeviceEditor) findTopComponent;

                // Factory settings are loaded into the first device only, whichever branch
                // follows.
                d.loadFactorySettings(true);

                // For Restore only, the editor is reloaded to show the new values and nothing is
                // queued.
                if (options[1].equals(showOptionDialog)) {
                    de.reloadDevice();
                    return;
                }


                    // make a list of room Channels
                    List<RoomChannel> devices = new ArrayList<RoomChannel>(deviceCollection);
                                //get a reference to upload queue
                    final QueuedTransfer queueTransfer = Lookup.getDefault().lookup(QueuedTransfer.class);
                                    
                    // A QueueException is printed and the action continues, so the profile
                    // question can still appear after the main upload failed to queue.
                    try {
                        TransferItem ti = new TransferItem();
                        ti.setRoomChannels(devices);
                        ti.setLocations(eepromsSelected);
                        ti.setTransferType(TransferType.UPLOAD_NORMAL);
                        queueTransfer.addToQueue(ti);
                    } catch (QueueException qe) {
                        Exceptions.printStackTrace(qe);
                    }

                    
                    // upload profile separately
                    if (profile != null) {
                        // Asked only when a Profile location was found and Restore and Upload was
                        // chosen. Profile goes in its own transfer item to the same room channels.
                        int showConfirmDialog = RMessagePopup.showConfirmDialog(null, "Upload Profile Data? (Data is being restored)",
                                "Profile Restore", JOptionPane.ERROR_MESSAGE);
                        if (showConfirmDialog == JOptionPane.YES_OPTION) {
                            // YES send profile data
                            try {
                                TransferItem ti = new TransferItem();
                                ti.setRoomChannels(devices);
                                ti.setLocations(Arrays.asList(profile));
                                ti.setTransferType(TransferType.UPLOAD_NORMAL);
                                queueTransfer.addToQueue(ti);
                            } catch (QueueException qe) {
                                Exceptions.printStackTrace(qe);
                            }
                        }
                    }
                    
                    
                    
                }
            
        }
    }
}
