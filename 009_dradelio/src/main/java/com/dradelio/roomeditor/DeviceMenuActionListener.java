/*
 * Handles clicks on a channel row's device menu by branching on the clicked item's action command.
 * Depending on the command, it starts the new-device or assign wizard, opens the swap wizard,
 * detaches devices, or deletes one after the user confirms. It also selects devices in the viewer
 * or editor windows, which it looks up by their identifier strings on each click. The commands
 * "device" and "delete" end in a number that indexes into the channel's attached devices. Unless a
 * delete finds no matching device, the row's device list is then reloaded from its channel.
 */
package com.dradelio.roomeditor;

import com.dradelio.devicemanager.DMWizardIterator;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.rasoft.DeviceViewer;
import com.dradelio.rasoft.DeviceWizard;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Action Listener for device menu bar
 */
public class DeviceMenuActionListener implements ActionListener {

    /**
     * The row this listener serves; its room, its channel and its sibling rows supply the data for
     * every command.
     */
    private final ChannelRow row;

    public DeviceMenuActionListener(ChannelRow outer) {
        this.row = outer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast assumes every event comes from a JMenuItem; any other source throws
        // ClassCastException.
        JMenuItem item = (JMenuItem)e.getSource();
        String cmd = item.getActionCommand();
        
        if (cmd.equals("new")) {
            // The viewer window must implement DeviceWizard for a new device to be started;
            // otherwise the user sees an error message instead.
            TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DVTopComponent");
            if (findTopComponent instanceof DeviceWizard) {
                DeviceWizard dw = (DeviceWizard)findTopComponent; 
                dw.newDeviceWizard(row.room, row.getChan());
            } else {
                RMessagePopup.showMessageDialog(row, "Can't talk to the Device Viewer");
            }
            
        } else if (cmd.startsWith("device")) {
            
            // The text after "device" is a zero-based index into the attached devices, so
            // "device2" selects the third one. A non-numeric suffix throws NumberFormatException,
            // and an index past the end throws IndexOutOfBoundsException from get.
            Integer valueOf = Integer.valueOf(cmd.substring(6));
            List<DeviceBasic> findAttachedDevices = row.getChan().findAttachedDevices();
            if (findAttachedDevices != null) {
                TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DVTopComponent");
                if (findTopComponent instanceof DeviceViewer) {
                    ((DeviceViewer)findTopComponent).selectDevices(Collections.singletonList(findAttachedDevices.get(valueOf)));
                }
            }
            
        } else if (cmd.equals("ignore")
                || cmd.equals("fade")
                || cmd.equals("profile")
                || cmd.equals("powerup")
                || cmd.equals("all")) {
            DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
            List<DeviceBasic> allChanDevices;
            // Without a database service or a room id, the list is built from the attached devices
            // of every row's channel rather than from a database query.
            if (dba==null || row.room==null || row.room.getRoomId()==null) {
                allChanDevices = new ArrayList<>();
                for (ChannelRow acr : row.rows) {
                    if (acr!=null && acr.getChan()!=null) {
                        List<DeviceBasic> findAttachedDevice = acr.getChan().findAttachedDevices();
                        if (findAttachedDevice != null) {
                            for (DeviceBasic ad : findAttachedDevice) {
                                allChanDevices.add(ad);
                            }
                        }
                    }
                }
            } else {
                allChanDevices = new ArrayList<>();
                allChanDevices.addAll( dba.findDevices(row.room.getRoomId(), 0, true) );
            }
            List<DeviceBasic> fallChanDevices = new ArrayList<>();
            // Virtual devices are always dropped. Other devices are kept only if they have the
            // ability named by the command, so "fade" keeps FADE_RATES devices. "all" keeps any
            // device with at least one of five abilities.
            for (DeviceBasic d : allChanDevices) {
                if (d.isVirtual()) {
                    continue;
                }
                if (cmd.equals("fade")) {
                    if (d.isCapable(Ability.FADE_RATES)) {
                        fallChanDevices.add(d);
                    }
                } else if (cmd.equals("ignore")) {
                    if (d.isCapable(Ability.IGNORE)) {
                        fallChanDevices.add(d);
                    }
                } else if (cmd.equals("powerup")) {
                    if (d.isCapable(Ability.POWER_UP)) {
                        fallChanDevices.add(d);
                    }
                } else if (cmd.equals("profile")) {
                    if (d.isCapable(Ability.PROFILE)) {
                        fallChanDevices.add(d);
                    }
                } else if (cmd.equals("all")) {
                    if (d.isCapable(Ability.FADE_RATES)
                            || d.isCapable(Ability.IGNORE)
                            || d.isCapable(Ability.GROUP_MASTER_MASK)
                            || d.isCapable(Ability.PROFILE)
                            || d.isCapable(Ability.RATES_PER_SCENE)) {
                        fallChanDevices.add(d);
                    }
                }
            }
            // When nothing passes the filter, the unfiltered list is selected anyway and the user
            // is told no devices are available.
            if (fallChanDevices.isEmpty()) {
                fallChanDevices = allChanDevices;
                RMessagePopup.showMessageDialog(null, "There are no available devices");
            }
            final String fcmd = cmd;
            final List<DeviceBasic> devices = fallChanDevices;
            // The window updates run later on the event queue, after this handler has finished and
            // the row has been refreshed. The command and the list are held in final locals so the
            // anonymous Runnable can read them.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
                    TopComponent viewerComponent = WindowManager.getDefault().findTopComponent("DVTopComponent");
                    if (viewerComponent instanceof DeviceViewer) {
                        ((DeviceViewer)viewerComponent).selectDevices(devices);
                    }
                    if (findTopComponent instanceof DeviceEditor) {
                        ((DeviceEditor)findTopComponent).requestTab(fcmd);
                    }
                }
            });

        } else if (cmd.equals("goto")) {
            // Only the first attached device is opened in the editor; an empty list makes get(0)
            // throw IndexOutOfBoundsException.
            List<DeviceBasic> findAttachedDevices = row.getChan().findAttachedDevices();
            if (findAttachedDevices != null) {
                TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
                if (findTopComponent instanceof DeviceEditor) {
                    ((DeviceEditor)findTopComponent).selectDevices(Collections.singletonList(findAttachedDevices.get(0)), null);
                }
            }
            
            
        } else if (cmd.equals("assign")) {
            
            DMWizardIterator.createAssign(row.room, row.getChan());
            
        } else if (cmd.equals("swap")) {
            List<DeviceBasic> findAttachedDevices = row.getChan().findAttachedDevices();
            if (findAttachedDevices != null && findAttachedDevices.size()>0 ) {
                // Swap needs at least one attached device and casts the first one to Device.
                DMWizardIterator.createSwap((Device) findAttachedDevices.get(0));
            }

        } else if (cmd.equals("detach")) {
            List<DeviceBasic> findAttachedDevices = row.getChan().findAttachedDevices();
            if (findAttachedDevices != null) {
                // Each device loses its channel and room and becomes virtual, so the virtual check
                // in the ability filters above will skip it from then on.
                for (DeviceBasic d : findAttachedDevices) {
                    d.setChannel(null);
                    d.setRoom(null);
                    d.setVirtual(true);
                }
            }

            
        } else if (cmd.startsWith("delete")) {

            // As with "device", the suffix is an index, but it counts only attached devices that
            // also appear in the database's device list. For example, with attached devices A, B
            // and C where the database holds A and C, "delete1" gives A index 0 and C index 1, so
            // C is chosen.
            Integer valueOf = Integer.valueOf(cmd.substring(6));
            List<DeviceBasic> findAttachedDevices = row.getChan().findAttachedDevices();
            if (findAttachedDevices != null) {
                List<DeviceBasic> devs = findAttachedDevices;
                DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
                int i = 0;
                DeviceBasic dev = null;
                // only devices held by the database can be chosen for deletion
                List<Device> devices = dba.getDevices();
                for (DeviceBasic d : devs) {
                    if (devices.contains(d)) {
                        if (i==valueOf) {
                            dev = d;
                        }
                        i++;
                    }
                }
                // An index with no matching device returns at once, which skips the row refresh at
                // the end.
                if (dev == null) {
                    return;
                }

                // A real title is appended after " : " only when present; otherwise the prompt
                // shows just the display type.
                String title = dev.getRealTitle();
                if (title == null) {
                    title = "";
                } else {
                    title = " : " + title;
                }
                int showConfirmDialog = RMessagePopup.showConfirmDialog(null,
                       "Delete: " + dev.getDisplayType() + title + "?",
                        "Delete device?",
                        JOptionPane.YES_NO_OPTION);                
                // The device is deleted only when the user answers Yes; No or closing the dialog
                // leaves it in place.
                if (showConfirmDialog==JOptionPane.YES_OPTION) {
                    dba.deleteDevice( (Device) dev);
                }
            }

            
        } else {
            // Any unrecognised command only echoes its name back to the user.
            RMessagePopup.showMessageDialog(row, cmd+" was selected.");
        }

        // The attached devices are fetched again from the channel field, so the row shows any
        // changes made by detach, delete or the wizards.
        if (this.row.chan != null) {
            List<DeviceBasic> dev = this.row.chan.findAttachedDevices();
            this.row.setDevices(dev);
        }
        
    }
    
    
}
