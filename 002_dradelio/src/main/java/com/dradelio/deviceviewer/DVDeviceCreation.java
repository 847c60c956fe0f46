/*
 * Registers a newly created Device and tries to confirm it physically before adding it to
 * DBAccess's device list. addDevice brings the work onto the event thread. addDeviceThread then
 * calculates the device's room and channel, probes it over the wired CAN bus, the wireless link or
 * both, and sets the device's virtual flag from the replies. It then stores the device, refreshes
 * the viewer and may hand it to the device editor. A pending discovered device of the same type in
 * DVTopComponent.newDevices is removed once the device is stored. Problems are reported in a
 * dialog or on stderr, chosen by showWarn.
 */
package com.dradelio.deviceviewer;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.action.RActionAk;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CAN;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceException;
import com.dradelio.raapi.ControlDeviceWired;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceManaged;
import com.dradelio.raapi.NfcAdopter;
import com.dradelio.raapi.Racom;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.Room;
import com.dradelio.rasoft.CalculateRoomChannel;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.rmessages.RMessagePopup;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DVDeviceCreation {

    private final static Logger LOG = LoggerFactory.getLogger(DVDeviceCreation.class);
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");

    /**
     * Managed devices are rejected because they need a parent. Any other device is processed on
     * the event thread with warnings shown as dialogs, and a caller on another thread blocks until
     * that finishes. An IOException inside is wrapped in a RuntimeException, arrives as an
     * InvocationTargetException and is rethrown as an IOException. An interrupt is only printed.
     */
    public static void addDevice(final Device dtp, final boolean cloning, final boolean forceUpload, final boolean importExisting, final boolean selectDevice) throws IOException {
        if (dtp instanceof DeviceManaged) {
            throw new RuntimeException("Managed devices must have parent set");
        }
        if (SwingUtilities.isEventDispatchThread()) {
            addDeviceThread(dtp, cloning, forceUpload, importExisting, true, selectDevice);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            addDeviceThread(dtp, cloning, forceUpload, importExisting, true, selectDevice);
                        } catch (IOException ex) {
                            throw new RuntimeException(ex);
                        }
                    }
                });
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            } catch (InvocationTargetException ex) {
                throw new IOException(ex);
            }
        }
    }

    /**
     * cloning, forceUpload and importExisting are only passed on to the device editor. showWarn
     * picks dialog or stderr reporting, and selectDevice decides whether the editor is opened at
     * all.
     */
    public static void addDeviceThread(final Device dtp, final boolean cloning, final boolean forceUpload, final boolean importExisting, final boolean showWarn, final boolean selectDevice) throws IOException {
        RacomInterface racom = RacomHelper.get();
        if (racom == null) {
            throw new IOException("No Racom");
        }
        // Holds the first pending acknowledgement whose CAN type and subtype translate to this
        // device's type; it stays null when none match.
        CanAcknowledgeRoomChannel toremove = null;
        for (CanAcknowledgeRoomChannel ca : DVTopComponent.newDevices) {
            String stype = CAN.translateTypeString(ca.getCanAK().getDevType(), ca.getCanAK().getDevSubType());
            if (dtp.isType(stype)) {
                toremove = ca;
                break;
            }
        }

        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        ControlDeviceWired wiredCD = racom.getConnectedWiredDevice();
        // Fills in the device's room and channel from the connected wired device and the existing
        // database; warnings follow the showWarn setting.
        CalculateRoomChannel calculateRoomChannel = new CalculateRoomChannel() {
            @Override
            public void showWarning(String message) {
                if (showWarn) {
                    RMessagePopup.showMessageDialog(null, message);
                } else {
                    System.err.println(message);
                }
            }

        };
        calculateRoomChannel.calculateRoomChannel(dtp, wiredCD, dba);

        boolean isNFCSetup = false;
        // An NFC adopter that already has a UID is treated as set up. It is made non-virtual
        // before any probing, and a silent wired reply later does not mark it virtual.
        if (dtp instanceof NfcAdopter) {
            NfcAdopter nf = (NfcAdopter) dtp;
            if (nf.getNfcUid() != null) {
                isNFCSetup = true;
                dtp.setVirtual(false);
            }
        }

        // Virtual devices and devices still lacking a room or channel skip all communication and
        // are stored as they are.
        if (dtp.isVirtual() || dtp.getRoom() == null || dtp.getChannel() == null) { //Do nothing
        } else {
            // The wired probe applies only to WIRED or DIN_BUS_WIRED devices without the
            // CONTROL_DEVICE_TRANSFER ability.
            if (!dtp.isCapable(Ability.CONTROL_DEVICE_TRANSFER)
                    && (dtp.isCapable(Ability.WIRED) || dtp.isCapable(Ability.DIN_BUS_WIRED))) {
                // Check that a wired device is connected
                if (racom.notConnected(ControlDeviceAbility.CAN_BUS)) {
                    // Without a CAN bus connection the method returns early, so the device is
                    // neither stored nor removed from the pending list.
                    return;
                }
                ControlDeviceWired canBusDevice = racom.getConnectedWiredDevice();
                if (dtp.getRoom() == null) {
                    throw new IOException("No Device Room");
                }
                int uniqueID = dtp.getUniqueID();
                int device;
                if (dtp.getChannel() == null) {
                    device = 100;
                } else {
                    device = dtp.getChannel();
                }
                int room = (dtp.getRoom() == null) ? 0 : dtp.getRoom();

                if (dtp.isCapable(Ability.DIN_BUS_WIRED)) {
                    // DIN bus devices are refused here, after the room and channel have already
                    // been calculated.
                    throw new RuntimeException("DIN_BUS_WIRED devices must be configured through Link Discovery");
                } else {
                    // Sends the room, channel and unique ID to the device, then waits 250 ms
                    // before polling it. An interrupt during the wait is ignored.
                    CAN.setupDevice(canBusDevice, device, room, uniqueID);
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException ex) {
                    }
                }

                List<RActionAk> akPackets;
                try {
                    // An empty result means no reply. A communication error reports the problem
                    // and returns before the device is stored.
                    akPackets = racom.areYouThere(dtp);
                } catch (ControlDeviceException ex) {
                    Exceptions.printStackTrace(ex);
                    String err = "Comms Error\n" + ex.getMessage();
                    if (showWarn) {
                        RMessagePopup.showMessageDialog(null, err);
                    } else {
                        System.err.println(err);
                    }
                    return;
                }
                if (akPackets.isEmpty()) {
                    if (isNFCSetup) {
                        String err = "Device did not reply to setup message via Wired network \nbut NFC is configured.";
                        if (showWarn) {
                            RMessagePopup.showMessageDialog(null, err);
                        } else {
                            System.err.println(err);
                        }
                    } else {
                        String err = "Device did not reply to setup message.\nMarked as virtual.";
                        if (showWarn) {
                            RMessagePopup.showMessageDialog(null, err);
                        } else {
                            System.err.println(err);
                        }
                        dtp.setVirtual(true);
                    }
                } else {
                    // Only the first acknowledgement is checked, using the same CAN type mapping
                    // as the pending-list match.
                    RActionAk akPacket = akPackets.get(0);
                    String deviceType = CAN.translateTypeString(akPacket.getDevType(), akPacket.getDevSubType());
                    if (dtp.isType(deviceType)) {
                        dtp.setVirtual(false);
                    } else {
                        String err = "Device is wrong type.\n" + deviceType + "\nMarked as virtual.";
                        if (showWarn) {
                            RMessagePopup.showMessageDialog(null, err);
                        } else {
                            System.err.println(err);
                        }
                        dtp.setVirtual(true);
                    }
                }
            }
            // Send ident up to 3 times
            if (dtp.isCapable(Ability.WIRELESS) && !dtp.isCapable(Ability.CONTROL_DEVICE_TRANSFER)) {
                // This runs after the wired probe, so for a device with both abilities the
                // wireless outcome sets the final virtual flag. Up to three ident attempts are
                // made, and the first accepted one ends the loop.
                boolean success = false;
                for (int i = 0; i < 3; i++) {
                    if (!racom.sendCommand(dtp.getRoom(), dtp.getChannel(), Racom.CMD_IDENT)) {
                        continue;
                    }
                    if (dtp.isCapable(Ability.DUAL_RELAY_MODULE)) {
                        // Dual relay modules also receive scene 0 after a successful ident.
                        racom.sendScene(dtp.getRoom(), dtp.getChannel(), 0);
                    }
                    dtp.setVirtual(false);
                    success = true;
                    break;
                }
                if (!success) {
                    String err = "Failed to send Ident message.\nMarked as virtual.";
                    if (showWarn) {
                        RMessagePopup.showMessageDialog(null, err);
                    } else {
                        System.err.println(err);
                    }
                    dtp.setVirtual(true);
                }
            }
        }
        // The pending acknowledgement is removed and the device is appended to the database list.
        // It is appended only when the list exists and does not already contain it, so repeated
        // calls add no duplicates.
        DVTopComponent.newDevices.remove(toremove);
        List<Device> dbaDevices = dba.getDevices();
        if (dbaDevices != null && !dbaDevices.contains(dtp)) {
            dbaDevices.add(dtp);
        }
        // Refresh device list
        DVTopComponent.refreshList();
        dtp.setChannel(dtp.getChannel());
        // When no selection is requested, the method stops after the list refresh.
        if (!selectDevice) {
            return;
        }
        final Device dtpFinal = dtp;
        // The editor is entered later on the event thread; if the editor window is missing or is
        // not a DeviceEditor, nothing happens.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
                if (!(findTopComponent instanceof DeviceEditor)) {
                    return;
                }
                DeviceEditor de = (DeviceEditor) findTopComponent;
                // Enter editor
                de.deviceCreated(dtpFinal, cloning, forceUpload, importExisting);
            }
        });

    }

    /**
     * Returns without change when the room already has a channel with this ID. Otherwise it adds a
     * new channel bound to the room, with its title taken from the bundle's "CHANNEL {0}" pattern
     * filled with the channel number.
     */
    private static void ensureChannelExists(Room r, int channel) {
        Channel channelByID = r.getChannelByID(channel);
        if (channelByID != null) {
            return;
        }
        // Create a new channel with default settings
        Channel nc = r.newChannel();
        nc.setRoom(r);
        nc.setChannelId(channel);
        nc.setTitle(MessageFormat.format(BUNDLE.getString("CHANNEL {0}"), channel));
        r.addChannel(nc);
    }
}
