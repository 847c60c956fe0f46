/*
 * Runs the new-device wizard for the house model and turns its answers into a created device.
 * Static factory methods build a WizardDescriptor backed by a fresh iterator, and keep that
 * descriptor, the iterator and the active panel list in static fields. Setup-mode and lost-NFC
 * event handlers read those fields while the dialog is open. Navigation starts on a four-panel
 * general sequence, moves to a five-panel template sequence after the first panel for a keypad
 * with no room, and skips panels based on device abilities. When the dialog finishes,
 * completeWizard copies the wizard properties onto the device and passes it to
 * DVDeviceCreation.addDevice.
 */
package com.dradelio.devicewizard;

import com.dradelio.action.RActionSetupEntered;
import com.dradelio.action.REventBase;
import com.dradelio.deviceviewer.DVDeviceCreation;
import com.dradelio.deviceviewer.DeviceHelper;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CAN;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.DeviceManaged;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.EthernetDevice;
import com.dradelio.raapi.KeypadDevice;
import com.dradelio.raapi.KeypadLayoutsMap;
import com.dradelio.raapi.LinkCircuit;
import com.dradelio.raapi.LinkDevice;
import com.dradelio.raapi.NfcAdopter;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.TcpControlDevice;
import com.dradelio.raapi.Template_Profile;
import com.dradelio.raapi.models.NfcLostDevice;
import com.dradelio.raapi.structures.NfcDeviceInfo;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NDWizardIterator implements WizardDescriptor.InstantiatingIterator<WizardDescriptor> {

    private static final Logger LOG = LoggerFactory.getLogger(NDWizardIterator.class);
    /**
     * Property keys set by createWizardWithBoxCircuit; completeWizard reads the link device, box
     * and circuit back for DeviceManaged devices.
     */
    public static final String NEW_DEVICE_WIZARD_PROPERTY_LINK_DEVICE = "NEW_DEVICE_WIZARD_PROPERTY_LINK_DEVICE";
    public static final String NEW_DEVICE_WIZARD_PROPERTY_BOX = "box";
    public static final String NEW_DEVICE_WIZARD_PROPERTY_CIRCUIT = "circuit";
    public static final String NEW_DEVICE_WIZARD_PROPERTY_DEVICE_TYPE = "devType";
    public static final String NEW_DEVICE_WIZARD_PROPERTY_DEVICE_SUBTYPE = "devSubType";
    /**
     * Position within the active panels list, starting at 0 for each new iterator; one nextPanel
     * call can move it forward by up to three.
     */
    private int index;

    /**
     * Only one wizard is tracked at a time: createWizard cancels and replaces the previous one,
     * and closeWizard sets this to null.
     */
    private static WizardDescriptor wizard = null;
    /**
     * Active panel sequence, either generalPanelsSeq or templatePanelsSeq; uninitialize sets it to
     * null, and the static helpers then treat the wizard as closed.
     */
    private static List<WizardDescriptor.Panel<WizardDescriptor>> panels;
    /**
     * All five panels in creation order, used only to compute step names; the two sequence lists
     * share these same panel instances.
     */
    private static List<WizardDescriptor.Panel<WizardDescriptor>> allPanels = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();
    private static List<WizardDescriptor.Panel<WizardDescriptor>> generalPanelsSeq = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();
    private static List<WizardDescriptor.Panel<WizardDescriptor>> templatePanelsSeq = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();
    /**
     * Step-name arrays taken from allPanels; nextPanel writes one of them to the
     * WizardPanel_contentData property when it picks a sequence.
     */
    private static String[] generalSteps;
    private static String[] templateSteps;
    /**
     * Makes the device-type-not-found popup appear once, until the next createWizard(Device, ...)
     * call resets it.
     */
    private static boolean warnDeviceType = false;
    /**
     * The iterator behind the current wizard, kept so static methods can ask which panel is
     * showing.
     */
    private static WizardDescriptor.InstantiatingIterator<WizardDescriptor> arrayIterator;
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");

    @ActionID(category = "Devices", id = "com.dradelio.devicewizard.NDWizardIterator")
    @ActionRegistration(displayName = "#NEW_DEVICE")
    @ActionReference(path = "Menu/Devices", position = 10)
    public static ActionListener run() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The lookup result is used without a null check, so a DBAccess must be
                // registered; without a loaded house the action shows a message and stops.
                DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
                if (dba.getHouse()== null) {
                    RMessagePopup.showMessageDialog(null, BUNDLE.getString("MSG_HOUSE_LOADED"));
                    return;
                }
                // Starts with no device, on panel 0, outside setup mode and with no preset room or
                // channel; completeWizard then shows the dialog and creates the device.
                WizardDescriptor createWizard = createWizard(null,0,false,null,null);
                completeWizard(createWizard);
            }
        };
    }

    /**
     * Passes a setup mode event to the open wizard. An NfcDeviceInfo is only
     * accepted if it matches the wizard's selected device.
     *
     * @param pack the received event
     * @return true if the object was accepted
     */
    public static boolean tellWizardSetupMode(REventBase pack) {
        // A null panels list means the wizard was uninitialized, so the event is refused.
        if (wizard == null || panels == null) {
            return false;
        }
        // Recorded before the event is checked, so this flag is set even when the event is then
        // rejected.
        wizard.putProperty("started_setupmode", true);
        if (pack instanceof NfcDeviceInfo) {
            NfcDeviceInfo info = (NfcDeviceInfo) pack;
            Object od = wizard.getProperty("device");
            if (od == null) {
                return false;
            }
            // An NFC event is accepted only if its translated type string matches the type of the
            // device already chosen in the wizard.
            if (!(((Device) od).isType(info.getTranslatedTypeString()))) {
                return false;
            }
        } else if (!(pack instanceof RActionSetupEntered)) {
            return false;
        }
        // On the add panel the event goes straight to that panel and the wizard moves on by
        // itself; on any other panel only the setupmode and wired properties are set.
        if (arrayIterator.current() instanceof NDWizardDeviceAddPanel) {
            NDWizardDeviceAddPanel mwp2 = (NDWizardDeviceAddPanel) arrayIterator.current();
            mwp2.setupPacket(pack);
            wizard.doNextClick();
        } else {
            wizard.putProperty("setupmode", true);
            wizard.putProperty("wired", true);
        }
        return true;
    }

    public static void tellWizardLostDevice(NfcLostDevice pack) {
        if (wizard == null || panels == null || arrayIterator == null) {
            return;
        }
        // Setup mode is cleared even when the add panel is not showing; the lost device is passed
        // on only when it is.
        wizard.putProperty("setupmode", false);
        if (!(arrayIterator.current() instanceof NDWizardDeviceAddPanel)) {
            return;
        }
        NDWizardDeviceAddPanel mwp2 = (NDWizardDeviceAddPanel) arrayIterator.current();
        mwp2.lostNfc(pack);
    }

    public static WizardDescriptor getWizard() {
        return wizard;
    }

    public static void closeWizard() {
        if (wizard != null) {
            // Cancel is clicked only while the descriptor is valid and not yet uninitialized; the
            // static reference is cleared either way.
            if (wizard.isValid() && panels != null) {
                wizard.doCancelClick();
            }
            wizard = null;
        }
    } 
        
    /**
     * Only valid while a device wizard is open.
     * 
     * @return Will return null if no wizard is open or no device is selected.
     */
    public static Class<? extends Device> getDeviceClass() {
        if (wizard == null)
            return null;
        if (!wizard.isValid() || panels == null) {
            return null;
        }
        Object property = wizard.getProperty("device");
        if (!(property instanceof Device))
            return null;
        // Returns the runtime class of the selected device instance, not a declared type.
        return (Class<? extends Device>) ((Device)property).getClass();
    }
    
    /**
     * Used when the standard device creation wizard is opened without a device
     * selected.
     * @param room This preselected room will be added to the Device when the wizard finishes.
     * @param channel This preselected channel will be added to the Device when the wizard finishes.
     */
    public static WizardDescriptor createDeviceSelectWizard(Room room, Channel channel) {
        // Any open wizard is cancelled first, so the static fields then refer only to this new
        // one.
        closeWizard();
        arrayIterator = new NDWizardIterator();
        wizard = new WizardDescriptor(arrayIterator);
        // Room and channel are stored here as Room and Channel objects; completeWizardInternal
        // accepts these as well as the Integer forms set by createWizard.
        wizard.putProperty("device", null);
        wizard.putProperty("setupmode", true);
        wizard.putProperty("Virtual", false);
        wizard.putProperty("VisibleChannelOnly", true);
        wizard.putProperty("deviceid", -1);
        wizard.putProperty("room", room);
        wizard.putProperty("channel", channel);
        
        // With only the choose-device panel in the list, hasNext is false and the wizard never
        // moves past it.
        panels = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();

        panels.add(new NDWizardPanel1ChooseDevice());
        // Each step name is taken from its panel component's name, and every panel shares the same
        // steps array in its client properties.
        String[] steps = new String[panels.size()];
        for (int i = 0; i < panels.size(); i++) {
            Component c = panels.get(i).getComponent();
            // Default step name to component name of panel.
            steps[i] = c.getName();
            if (c instanceof JComponent) { // assume Swing components
                JComponent jc = (JComponent) c;
                // Sets step number of a component
                jc.putClientProperty("WizardPanel_contentSelectedIndex", i);
                // Sets steps names for a panel
                jc.putClientProperty("WizardPanel_contentData", steps);
                jc.putClientProperty("WizardPanel_autoWizardStyle", true);
                jc.putClientProperty("WizardPanel_contentDisplayed", true);
                // Turn on numbering of all steps
                jc.putClientProperty("WizardPanel_contentNumbered", true);
            }
        }
        // A format of just "{0}" shows the title text as given, with no extra wrapping.
        wizard.setTitleFormat(new MessageFormat("{0}"));
        wizard.setTitle(BUNDLE.getString("NEW DEVICE WIZARD"));
        return wizard;
    }

    public static WizardDescriptor createWizard(CanType deviceType, boolean inSetup) {
        // The result decides how much is preselected: no class means no wizard, one class means a
        // ready device instance, and several mean no device is chosen yet.
        List<Class<? extends Device>> deviceClasses = DeviceHelper.getDeviceClass(deviceType);
        int panel = 1;
        Device d = null;
        if (deviceClasses == null || deviceClasses.isEmpty()) {
            String error = BUNDLE.getString("DEVICE TYPE NOT FOUND");
            // The popup is shown later on the event thread and only once per reset of
            // warnDeviceType; the caller gets null each time.
            if (!warnDeviceType) {
                warnDeviceType = true;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        RMessagePopup.showMessageDialog(null, error);
                    }
                });
            }
            return null;
        } else if (deviceClasses.size() == 1) {
            Class<? extends Device> deviceClass = deviceClasses.get(0);
            d = DeviceHelper.createDeviceFromClass(deviceClass);
            if (d == null) {
                System.err.println(deviceClass + " failed to init");
                return null;
            }
            // Device classes marked NO_CREATE can be instantiated but are never offered in the
            // wizard.
            if (d.isCapable(Ability.NO_CREATE)) {
                System.err.println(d.getDisplayType() + " is set as no create");
                return null;
            }
        }
        // Starts at panel 1. With several matching classes d stays null, so no panel is skipped
        // and the wizard opens on index 1 with no device.
        WizardDescriptor createWizard = createWizard(d, panel, inSetup,null,null);
        if(createWizard == null)
            return null;
        createWizard.putProperty("deviceType", deviceType);
        return createWizard;
    }

    /**
     *
     * @param dt The device that was preselected. Its channel, room, id, etc.
     * are used as the wizard's starting values and can still be changed in the
     * wizard.
     * @param panel Which panel you want to start at, starting at 0. See the
     * panels list for which ones are available.
     * @param inSetup whether the wizard starts in setup mode
     */
    public static WizardDescriptor createWizard(Device dt, int panel, boolean inSetup) {       
        return createWizard(dt, panel, inSetup, null, null);
    }
    
    public static WizardDescriptor createWizard(Device dt, int panel, boolean inSetup, Integer room, Integer channel) {
        // Resets the one-time warning so a later unknown device type can show its popup again.
        warnDeviceType = false;
        if (wizard != null) {
            if (wizard.isValid() && panels != null) {
                // Errors while cancelling the old wizard are ignored, so they never stop the new
                // one from opening.
                try {
                    wizard.doCancelClick();
                } catch (Exception e) {
                }
            }
            wizard = null;
        }
        // A new iterator each time, so index starts at 0 and the cached bridge panel is dropped.
        arrayIterator = new NDWizardIterator();
        wizard = new WizardDescriptor(arrayIterator);
        wizard.putProperty("device", dt);
        wizard.putProperty("setupmode", inSetup);
        if (inSetup) {
            wizard.putProperty("started_setupmode", true);
        }
        if (dt != null) {
            // A device without a unique ID records -1 as its deviceid.
            wizard.putProperty("deviceid", (dt.getUniqueID() == null ? -1 : dt.getUniqueID()));
            wizard.putProperty("devicename", dt.getRealTitle());
            wizard.putProperty("room", dt.getRoom());
            wizard.putProperty("channel", dt.getChannelUsableStart()); 
        }
        // Explicit room and channel arguments override the values taken from the device.
        if(room != null){
            wizard.putProperty("room", room);
        }
        if(channel != null){
            wizard.putProperty("channel", channel);
        }
        // Rebuilds fresh panel instances and sequences; the step names below rely on it creating
        // exactly five panels.
        createPanels();

        String[] steps = new String[allPanels.size()];
        for (int i = 0; i < allPanels.size(); i++) {
            Component c = allPanels.get(i).getComponent();
            steps[i] = c.getName();
            if (c instanceof JComponent) { // assume Swing components
                JComponent jc = (JComponent) c;
                jc.putClientProperty("WizardPanel_contentSelectedIndex", i);
                jc.putClientProperty("WizardPanel_contentData", steps);
                jc.putClientProperty("WizardPanel_autoWizardStyle", true);
                jc.putClientProperty("WizardPanel_contentDisplayed", true);
                jc.putClientProperty("WizardPanel_contentNumbered", true);
            }
        }
        // The general steps are the first four names and the template steps are all five.
        generalSteps = new String[]{steps[0], steps[1], steps[2], steps[3]};
        templateSteps = new String[]{steps[0], steps[1], steps[2], steps[3], steps[4]};
        panels = generalPanelsSeq;
        wizard.putProperty("WizardPanel_contentData", generalSteps);

        try{
            // Moves forward with nextPanel so the same skip rules apply. For example, panel 1 with
            // a wireless device that lacks NO_AUTO_NAME goes 0 to 1 to 2, and on to 3 if it also
            // has TCP_TRANSFER.
            for (int i = 0; i < panel; i++) {
                arrayIterator.nextPanel();
            }
        }catch(NoSuchElementException e){
            System.out.println("Iterating too many panels");
        }
        wizard.setTitleFormat(new MessageFormat("{0}"));
        wizard.setTitle(BUNDLE.getString("NEW DEVICE WIZARD"));
        return wizard;
    }

    /**
     * Uses devicetype values to pick a device class and then creates a wizard.
     * Assumes you are starting at the beginning of the wizard panels.
     *
     * @param devType the CAN device type
     * @param devSubType the CAN device sub type
     * @param inSetup whether the wizard starts in setup mode
     */
    public static WizardDescriptor createWizardWithCanType(int devType, int devSubType, boolean inSetup) {
        // Type and subtype are turned into a CanType to choose the device class; the raw numbers
        // are stored afterwards for the panels.
        WizardDescriptor wizDescriptor = createWizard(CAN.translateType(devType, devSubType), inSetup);
        if (wizDescriptor == null) {
            return null;
        }
        wizDescriptor.putProperty("devType", devType);
        wizDescriptor.putProperty("devSubType", devSubType);
        return wizDescriptor;

    }
    
    public static WizardDescriptor createWizardWithBoxCircuit(LinkDevice LinkDevice, int box, int circuit, CanType canType){
        // Link-circuit devices always start in setup mode.
        boolean isSetup = true;
        WizardDescriptor wizDescriptor = createWizard(canType,isSetup);
        if(wizDescriptor == null)
            return null;
        wizDescriptor.putProperty(NEW_DEVICE_WIZARD_PROPERTY_LINK_DEVICE, LinkDevice);
        wizDescriptor.putProperty(NEW_DEVICE_WIZARD_PROPERTY_BOX, box);
        wizDescriptor.putProperty(NEW_DEVICE_WIZARD_PROPERTY_CIRCUIT, circuit);
        wizDescriptor.putProperty(NEW_DEVICE_WIZARD_PROPERTY_DEVICE_TYPE, canType.getType());
        wizDescriptor.putProperty(NEW_DEVICE_WIZARD_PROPERTY_DEVICE_SUBTYPE, canType.getSubType());
        return wizDescriptor;
    }

    public static boolean completeWizard(WizardDescriptor wiz) {
        // Stored statically so the event helpers reach the descriptor while notify is showing it.
        wizard = wiz;
        // notify blocks until the dialog closes, and anything other than Finish means no device is
        // created.
        Object notify = DialogDisplayer.getDefault().notify(wiz);
        if (notify != WizardDescriptor.FINISH_OPTION) {
            return false;
        }
        if (!(wiz.getProperty("device") instanceof Device)) {
            return false;
        }
        Device device = (Device) wiz.getProperty("device");
        
        // Link circuit devices get their box, circuit and parent link device
        if(device instanceof DeviceManaged){ 
            LinkDevice linkDevice = (LinkDevice) wiz.getProperty(NEW_DEVICE_WIZARD_PROPERTY_LINK_DEVICE);
            // These properties must have been set by createWizardWithBoxCircuit; a missing box or
            // circuit fails when unboxed to int.
            int box = ((int) wiz.getProperty(NEW_DEVICE_WIZARD_PROPERTY_BOX));
            int circuit = (int) wiz.getProperty(NEW_DEVICE_WIZARD_PROPERTY_CIRCUIT);
            ((LinkCircuit)device).setBox(box);
            ((LinkCircuit)device).setCircuit(circuit);
            device.setParentDevice(linkDevice);
        }
        try{
            
            // Must run before cloning and forceUpload are read, because it is what sets those two
            // properties.
            completeWizardInternal(wizard, device);
            Object isCloningObj = wizard.getProperty("cloning");
            boolean cloning = (isCloningObj != null && (boolean)isCloningObj);
            Object isForceUploadObj = wizard.getProperty("forceUpload");
            boolean forceUpload = (isForceUploadObj != null && (boolean)isForceUploadObj);
            
            // importExisting counts only when it is exactly Boolean.TRUE; a missing property means
            // false.
            DVDeviceCreation.addDevice(device, cloning, forceUpload, Boolean.TRUE.equals(wizard.getProperty("importExisting")), true);
            return true;
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Applies the wizard answers to the device in order: identity and virtual flag, then name,
     * room, channel, version type and finally the import or template choice.
     */
    public static void completeWizardInternal(WizardDescriptor wizard, Device dtp) {
        boolean nfcComplete = false;
        Object nfcUid = wizard.getProperty("nfcUid");
        // An NFC UID is applied only to NfcAdopter devices; when applied, the device is later
        // marked non-virtual and keeps its current ID.
        if (nfcUid != null && nfcUid instanceof String && dtp instanceof NfcAdopter) {
            NfcAdopter nfcDevice = (NfcAdopter) dtp;
            nfcDevice.setNfcUid((String) nfcUid);
            nfcComplete = true;
        }
        Object controlDevObj = wizard.getProperty("ControlDevice");
        // A TCP control device makes an Ethernet device real, copies its MAC address and sets
        // fixed ID, room and channel values.
        if (controlDevObj instanceof TcpControlDevice && dtp instanceof EthernetDevice) {
            TcpControlDevice cd = (TcpControlDevice) controlDevObj;
            EthernetDevice ed = (EthernetDevice) dtp;
            ed.setMacAddress(cd.getMacAddress());
            dtp.setVirtual(false);
            dtp.setUniqueID(1000);
            dtp.setRoom(1000);
            dtp.setChannel(1);
        } else if (nfcComplete) {
            dtp.setVirtual(false);
        } else if (wizard.getProperty("Virtual") == null || (boolean) wizard.getProperty("Virtual")) {//true or not set
            dtp.setUniqueID(-1);
            dtp.setVirtual(true);
        } else {
            dtp.setVirtual(false);
            // In the non-virtual case deviceid must hold an Integer, as createWizard stores it.
            dtp.setUniqueID((Integer) wizard.getProperty("deviceid"));
        }
        if (wizard.getProperty("devicename") != null) {
            dtp.setTitle(wizard.getProperty("devicename").toString());
        }
        // The room may be an Integer ID from createWizard or a Room object from
        // createDeviceSelectWizard; any other non-null type fails the cast.
        Object property = wizard.getProperty("room");
        if (property instanceof Integer) {
            dtp.setRoom((Integer) property);
        } else {
            Room room = (Room) wizard.getProperty("room");
            if (room == null) {
                dtp.setRoom(null);
            } else {
                dtp.setRoom(room.getRoomId());
            }
        }
        Integer channelRead = null;
        Object createNewChannel = wizard.getProperty("createnewchannel");
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        Room roomObj = null;
        Object channelProperty = wizard.getProperty("channel");
        // Looks up the Room object for the chosen room ID in the loaded house; it stays null
        // without a loaded house or a match.
        if (dba != null && dba.getHouse() != null) {
            for(Room r: dba.getHouse().getRoomList()){
                if(r.getRoomId().equals(dtp.getRoom())){
                    roomObj = r;
                    break;
                }
            }
        }

        //Find a usable channel if requested.
        boolean VisibleChannel = dtp.isCapable(Ability.VISIBLE_CHANNEL);
        // For devices without VISIBLE_CHANNEL in a room, looks for a free channel from 15 down to
        // 1. For example, if 15 and 14 hold devices, channel 13 is picked.
        if (dba != null && dba.checkLoaded() && dtp.getRoom() != null && !VisibleChannel) {
            for (int channels = 15; channels >= 1; channels--) {
                if (dba.findDevice(dtp.getRoom(), channels, true) == null) {
                    channelRead = channels; //Starts at 15, and moves down from there.
                    break;
                }
            }
        }

        // When a new channel is requested, channels 1 to 15 are scanned for the first one with no
        // attached devices, while the lowest missing channel ID is remembered. If channels 1 and 2
        // are in use, 3 is missing and 4 is empty, channel 4 is used; if 4 were also in use,
        // channel 3 would be created.
        if (roomObj != null && createNewChannel != null && (boolean) createNewChannel) {
            Channel usable = null;
            Integer channelNumber = null;
            for (int ch = 1; ch < 16; ch++) {
                Channel c = roomObj.getChannelByID(ch);
                if (c == null) {
                    if (channelNumber == null) {
                        channelNumber = ch;
                    }
                    continue;
                }
                List<DeviceBasic> findAttachedDevices = c.findAttachedDevices();
                if (findAttachedDevices != null && !findAttachedDevices.isEmpty()) {
                    continue;
                }
                usable = c;
                channelNumber = ch;
                break;
            }
            // No empty channel exists but a free ID does, so a channel with that ID is created,
            // titled from the bundle, saved and added to the room.
            if (channelNumber != null && usable == null && dba != null) {
                if (roomObj.getChannelByID(channelNumber) == null && channelNumber <= 15) {
                    Channel newChannel = roomObj.newChannel();
                    newChannel.setChannelId(channelNumber);
                    newChannel.setTitle(MessageFormat.format(BUNDLE.getString("CHANNEL {0}"), channelNumber));
                    dba.persist(newChannel);
                    usable = newChannel;
                    roomObj.addChannel(newChannel);
                }
                channelProperty = usable;
            } else if (usable != null) {
                channelProperty = usable;
            } else if (channelNumber != null) {
                channelProperty = channelNumber;
            }
        }

        // The chosen channel becomes a number here, taken from the property whether it holds an
        // Integer or a Channel.
        if (channelProperty == null) {
            channelRead = null;
        } else if (channelProperty instanceof Integer) {
            channelRead = (Integer) channelProperty;
        } else if (channelProperty instanceof Channel) {
            channelRead = ((Channel) channelProperty).getChannelId();
        }
        // A missing or non-positive channel clears the CHANNEL_OFFSET data on devices that have
        // it.
        if(channelRead == null || channelRead < 1){
            if (dtp.isCapable(Ability.CHANNEL_OFFSET)) {
                dtp.setData(dtp.getEPROMloc("CHANNEL_OFFSET"),(byte[]) null);
            }
        }else if (dtp.isCapable(Ability.CHANNEL_OFFSET)) {
            // Offset devices store channel minus one in a single byte, so channel 5 is stored as
            // 4; other devices get the channel set directly.
            dtp.setData(dtp.getEPROMloc("CHANNEL_OFFSET"), new byte[]{(byte) ((channelRead - 1) & 0xff)});
        } else {
            dtp.setChannel(channelRead);
        }

        // Devices with TCP_TRANSFER refresh their version type once their other values are set.
        if (dtp.isCapable(Ability.TCP_TRANSFER)) {
            dtp.updateVersionType();
        }

        Object importExisting = wizard.getProperty("importExisting");
        Object objMappingTemplate = wizard.getProperty("template");
        // Importing an existing device sets cloning, which completeWizard passes to addDevice; a
        // template is then ignored.
        if (importExisting != null && (boolean) importExisting) {
            wizard.putProperty("cloning", true);
        } else if (objMappingTemplate instanceof Template_Profile) {
            Template_Profile mappingTemplate = (Template_Profile) objMappingTemplate;
            EEPROMloc eproMloc = dtp.getEPROMloc("Mappings");
            // The template supplies exactly the byte count of the Mappings location, its length
            // times its count.
            dtp.setData(eproMloc, mappingTemplate.getData(eproMloc.getLength() * eproMloc.getCount()));
            
            String keypadLayoutName = mappingTemplate.getLinkedKeypadLayoutName();
            // A linked layout name assumes the device is a KeypadDevice; the layout is looked up
            // by name in the keypad layouts map.
            if(keypadLayoutName != null && !keypadLayoutName.isEmpty()){
                DBAccess dbaAccess = Lookup.getDefault().lookup(DBAccess.class);
                KeypadLayoutsMap keypadLayoutsMap = dbaAccess.getKeypadLayoutsMap();
                ((KeypadDevice) dtp).setKeypadLayout(keypadLayoutsMap.getKeypadLayoutByName(keypadLayoutName));
            }
            // Template data has to be written to the device, so completeWizard passes forceUpload
            // as true.
            wizard.putProperty("forceUpload", true);
        }

    }

    /**
     * Rebuilds all three lists from scratch with new panel instances; the index comments match the
     * positions that current and nextPanel test.
     */
    public static void createPanels() {
        NDWizardIterator.allPanels.clear();
        NDWizardIterator.generalPanelsSeq.clear();
        NDWizardIterator.templatePanelsSeq.clear();
        WizardDescriptor.Panel<WizardDescriptor> wPanel;

        wPanel = new NDWizardPanel1ChooseDevice(); //0
        NDWizardIterator.allPanels.add(wPanel);
        NDWizardIterator.generalPanelsSeq.add(wPanel);
        NDWizardIterator.templatePanelsSeq.add(wPanel);

        wPanel = new NDWizardPanel3DeviceName(); //1
        NDWizardIterator.allPanels.add(wPanel);
        NDWizardIterator.generalPanelsSeq.add(wPanel);
        NDWizardIterator.templatePanelsSeq.add(wPanel);

        wPanel = new NDWizardPanel4RoomChan(); //2
        NDWizardIterator.allPanels.add(wPanel);
        NDWizardIterator.generalPanelsSeq.add(wPanel);
        NDWizardIterator.templatePanelsSeq.add(wPanel);

        wPanel = new NDWizardDeviceAddPanel(); //3
        NDWizardIterator.allPanels.add(wPanel);
        NDWizardIterator.generalPanelsSeq.add(wPanel);
        NDWizardIterator.templatePanelsSeq.add(wPanel);

        // The template panel belongs only to the template sequence, which makes that sequence one
        // step longer.
        wPanel = new NDWizardPanel6Templates(); //4
        NDWizardIterator.allPanels.add(wPanel);
        NDWizardIterator.templatePanelsSeq.add(wPanel);
    }

    @Override
    public Set<?> instantiate() {
        // Returns nothing; the device is created by completeWizard after the dialog returns.
        return Collections.emptySet();
    }

    @Override
    public void initialize(WizardDescriptor wizard) {
        // Points the static reference at whichever descriptor the framework starts with this
        // iterator.
        NDWizardIterator.wizard = wizard;
    }

    @Override
    public void uninitialize(WizardDescriptor wizard) {
        // Static helpers check for null here to tell that the wizard has closed.
        panels = null;
    }
    /**
     * The bridge panel is created on first use and then reused for this iterator's lifetime.
     */
    private NDWizardDeviceBridgePanel devicePanel = null;

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        // On index 3 an Ethernet device gets the bridge panel in place of the add panel; it gets
        // the step-index and style client properties but no step-name list.
        if (index == 3 && wizard.getProperty("device") instanceof EthernetDevice) {
            if (devicePanel != null) {
                return devicePanel;
            }
            devicePanel = new NDWizardDeviceBridgePanel();
            NDDeviceBridgePanel c = devicePanel.getComponent();
            if (c instanceof JComponent) { // assume Swing components
                JComponent jc = (JComponent) c;
                // Sets step number of a component
                jc.putClientProperty("WizardPanel_contentSelectedIndex", index);
                jc.putClientProperty("WizardPanel_autoWizardStyle", true);
                jc.putClientProperty("WizardPanel_contentDisplayed", true);
                // Turn on numbering of all steps
                jc.putClientProperty("WizardPanel_contentNumbered", true);
            }
            return devicePanel;
        } else {
            return panels.get(index);
        }
    }

    @Override
    public String name() {
        // Shows a one-based position and the size of the active sequence, for example "2. from 4".
        return (index + 1) + ". from " + panels.size();
    }

    @Override
    public boolean hasNext() {
        if (panels == null) {
            return false;
        }
        // The last index of the active sequence is 3 for the general one and 4 for the template
        // one.
        return index < panels.size() - 1;
    }

    @Override
    public boolean hasPrevious() {
        if(panels == null)
            return false;
        return index > 0;
    }

    @Override
    public void nextPanel() {
        // A close property makes any Next press cancel the wizard instead.
        if (wizard.getProperty("close") != null) {
            wizard.doCancelClick();
            return;
        }
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // The sequence is chosen only when leaving panel 0, based on the device selected at that
        // point.
        if (index == 0 && wizard.getProperty("device") != null) {//check with specific type of device
            Device d = (Device) wizard.getProperty("device");
            if (isTemplateSteps(d)) {
                panels = NDWizardIterator.templatePanelsSeq;
                wizard.putProperty("WizardPanel_contentData", templateSteps);
            } else {
                panels = NDWizardIterator.generalPanelsSeq;
                wizard.putProperty("WizardPanel_contentData", generalSteps);
            }
        }
        
        
        index++;
        if (index == 1 && wizard.getProperty("device") != null) {
            Device d = (Device) wizard.getProperty("device");
            // Wireless devices that are named automatically skip the name panel, going from 0
            // straight to 2.
            if (d.isCapable(Ability.WIRELESS) && !d.isCapable(Ability.NO_AUTO_NAME)) {
                index++;
            }
        }
        if (index == 2 && wizard.getProperty("device") != null) {//check with specific type of device
            Device d = (Device) wizard.getProperty("device");
            // TCP_TRANSFER devices skip the room and channel panel, so from index 1 or 2 they land
            // on 3.
            if (d.isCapable(Ability.TCP_TRANSFER)) {
                index++;
            }
        }
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        index--;
        // Going back mirrors only the name-panel skip: from index 2 a wireless device returns to
        // 0. A TCP_TRANSFER device at index 3 goes back to 2.
        if (index == 1 && wizard.getProperty("device") != null) {
            Device d = (Device) wizard.getProperty("device");
            if (d.isCapable(Ability.WIRELESS) && !d.isCapable(Ability.NO_AUTO_NAME)) {
                index--;
            }
        }
    }

    /**
     * Listeners are not stored, so this iterator never fires change events.
     */
    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    private static boolean isTemplateSteps(Device d) {
        // Only a keypad with no room gets the template sequence; every other device keeps the
        // general one.
        if(!(d instanceof KeypadDevice))
            return false;
        return d.getRoom() == null;
    }
}
