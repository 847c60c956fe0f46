/*
 * Shows the project's devices as a tree in an explorer-mode window and serves as the entry point
 * for device wizards. refreshNode loads devices from DBAccess on a background thread and rebuilds
 * the root node through DeviceChildFactory. The static ExplorerManager, tree view, device list and
 * factory let static callers reach the window's state. Wizard requests from other modules, wired
 * setup-mode events and NFC reads end in NDWizardIterator creating and completing a wizard, while
 * the scan button runs a device search under a progress dialog. The Racom event listener is
 * attached in componentOpened and removed in componentClosed, so events arrive only while the
 * window is open.
 */
package com.dradelio.deviceviewer;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.action.RActionSetupEntered;
import com.dradelio.action.REventBase;
import com.dradelio.devicewizard.NDWizardIterator;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceNfc;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.NfcAdopter;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.TransferFailException;
import com.dradelio.raapi.events.REventNfc;
import com.dradelio.raapi.models.NfcFoundDevice;
import com.dradelio.raapi.models.NfcInfo;
import com.dradelio.raapi.models.NfcLostDevice;
import com.dradelio.raapi.structures.NfcDeviceInfo;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.rasoft.DeviceViewer;
import com.dradelio.rasoft.DeviceWizard;
import com.dradelio.rasoft.TopComponentExtras;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressUtils;
import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.WizardDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.Mnemonics;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The annotations register the window in the explorer mode, open it at startup, persist it always,
 * and add an open action under Menu/Window; the same preferredID is later used to look it up by
 * name.
 */
@ConvertAsProperties(dtd = "-//com.dradelio.deviceviewer//DV//EN", autostore = false)
@TopComponent.Description(preferredID = "DVTopComponent", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "explorer", openAtStartup = true)
@ActionID(category = "Window", id = "com.dradelio.deviceviewer.DVTopComponent")
@ActionReference(path = "Menu/Window")
@TopComponent.OpenActionRegistration(displayName = "#CTL_DVAction", preferredID = "DVTopComponent")
public final class DVTopComponent extends TopComponent implements DeviceViewer, TopComponentExtras,
        ExplorerManager.Provider, LookupListener, DeviceWizard {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle");
    private static final long serialVersionUID = 1L;
    /**
     * Holds the Racom event result between componentOpened and componentClosed; it stays null if
     * the Racom lookup was not available when the window opened.
     */
    private Lookup.Result<REventBase> rActionResult = null;
    /**
     * Replaced on each refreshNode run, and set to an empty list when DBAccess returns none; the
     * scan and the NFC uid lookup read it.
     */
    private static List<Device> devices;
    /**
     * Synchronized because the same list is handed to both the child factory and the scan
     * runnable; the scan button clears it before each scan starts.
     */
    protected static final List<CanAcknowledgeRoomChannel> newDevices = Collections.synchronizedList(new ArrayList<CanAcknowledgeRoomChannel>());
    /**
     * Stays null until refreshNode finds a device list, which is why refreshList checks it before
     * use.
     */
    private static DeviceChildFactory dcf;
    /**
     * Static so the background task in refreshNode can expand nodes without an instance; the
     * constructor assigns it.
     */
    private static BeanTreeView btv;

    /**
     * constructor, initializes the TopComponent
     */
    public DVTopComponent() {
        initComponents();
        // The scroll pane is created as a BeanTreeView in initComponents, so this cast holds.
        btv = (BeanTreeView) this.jScrollPane1;
        setName(NbBundle.getMessage(DVTopComponent.class, "CTL_DVTopComponent"));
        setToolTipText(NbBundle.getMessage(DVTopComponent.class, "HINT_DVTopComponent"));

        // Closing, dragging, sliding and maximizing are all turned off, so the window stays docked
        // where it was registered.
        putClientProperty(TopComponent.PROP_CLOSING_DISABLED, Boolean.TRUE);
        putClientProperty(TopComponent.PROP_DRAGGING_DISABLED, Boolean.TRUE);
        putClientProperty(TopComponent.PROP_SLIDING_DISABLED, Boolean.TRUE);
        putClientProperty(TopComponent.PROP_MAXIMIZATION_DISABLED, Boolean.TRUE);

        // refreshNode only posts a background task, so the placeholder root set next is what shows
        // until that task replaces it with the device tree.
        refreshNode();
        mgr.setRootContext(new AbstractNode(Children.LEAF) {

            @Override
            public String getDisplayName() {
                return ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("NO PROJECT LOADED..");
            }
        });

        ActionMap map = this.getActionMap();

        // Provide "delete" support
        map.put("delete", ExplorerUtils.actionDelete(mgr, true));
        // The lookup built from the explorer manager carries the selected nodes and the delete
        // action to the rest of the application.
        this.associateLookup(ExplorerUtils.createLookup(mgr, map));
    }
 
    @Override
    public void clearData() {
        refreshNode();
    }

    /**
     * external interface to start a new device wizard, a room and channel may be preset
     *
     * @param room  Room to preset
     * @param channel   Channel to preset
     */
    @Override
    public void newDeviceWizard(Room room, Channel channel) {
        newDeviceWizard(room, channel, false);
    }

    /**
     * external interface for starting the wizard.
     *
     * @param room Room to preset
     * @param channel Channel to preset
     * @param insetup Flag if the device wizard will start in setup mode
     */
    @Override
    public void newDeviceWizard(Room room, Channel channel, boolean insetup) {
        // Panel 0 with no device starts a fresh wizard; a null room or channel is passed on as
        // null rather than as an id.
        WizardDescriptor wiz = NDWizardIterator.createWizard(null, 0, insetup, (room == null ? null : room.getRoomId()), (channel == null ? null : channel.getChannelId()));
        NDWizardIterator.completeWizard(wiz);
    }

    /**
     * Overrides method to allow integer arguments
     *
     * @param room Room to preset
     * @param channel Channel to preset
     * @param insetup Flag if the device wizard will start in setup mode
     */
    @Override
    public void newDeviceWizard(int room, int channel, boolean insetup) {
        WizardDescriptor wiz = NDWizardIterator.createWizard(null, 0, insetup, room, channel);
        NDWizardIterator.completeWizard(wiz);
    }

    @Override
    public void assignDeviceWizard(Device dt, Room room, Channel channel) {
        // Starts the wizard for an existing device at panel index 3 with the given room and
        // channel preset.
        WizardDescriptor wiz = NDWizardIterator.createWizard(dt, 3, false, room == null ? null : room.getRoomId(), channel == null ? null : channel.getChannelId());
        NDWizardIterator.completeWizard(wiz);
    }

    @Override
    public void swapDeviceWizard(Device d1, Device d2) {
        //Remember the old room, channel and ID.
        Integer oldRoom = d1.getRoom();
        Integer oldChannel = d1.getChannel();
        Integer oldId = d1.getUniqueID();
        //Swap them with device 2
        d1.setRoom(d2.getRoom());
        d1.setChannel(d2.getChannel());
        d1.setUniqueID(d2.getUniqueID());
        //Give device 2 the old values of device 1
        d2.setRoom(oldRoom);
        d2.setChannel(oldChannel);
        d2.setUniqueID(oldId);
    }
    /**
     * Refresh the device list node
     */
    public static void refreshNode() {
        // Runs on the RequestProcessor so the database read does not block the caller.
        RequestProcessor.getDefault().post(
            () -> {
                DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
                if (!dba.checkLoaded()) {
                    // Without a loaded project a placeholder root is shown, but the device list is
                    // still read below and can replace it.
                    mgr.setRootContext(new AbstractNode(Children.LEAF) {

                        @Override
                        public String getDisplayName() {
                            return ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("NO PROJECT LOADED...");
                        }
                    });
                }
                devices = dba.getDevices();
                if (devices == null) {
                    devices = new ArrayList<>();
                } else {
                    // The factory is rebuilt for the current house, and the same newDevices list
                    // is passed in that the scan fills.
                    dcf = new DeviceChildFactory(dba.getHouse(), newDevices);
                    mgr.setRootContext(new DeviceRootNode(dcf));
                    // The expansion and reselection run on the event thread after a 500 ms pause;
                    // any exception there is dropped, so at worst the tree stays collapsed.
                    SwingUtilities.invokeLater(() -> {
                        try {
                            Thread.sleep(500);
                            btv.expandNode(dcf.getDBRootNode());

                            // The editor's current devices are selected again so the tree matches
                            // what the editor shows after a rebuild.
                            TopComponent tc = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
                            if (tc != null) {
                                DeviceEditor de = (DeviceEditor) tc;
                                dcf.selectDevices(de.getCurrentDevices());
                            }

                        } catch (Exception ex) {
                        }
                    });
                }
            }
        );
    }

    /**
     * Lets other code re-query the tree's children without rebuilding the factory; it returns
     * quietly before a project has been loaded.
     */
    public static void refreshList() {
        if (dcf == null) {
            return;
        }
        dcf.refreshMe();
    }

    @Override
    public void clearSelection() {

    }

    /**
     * Builds the UI: the tree fills the center and the scan button sits above it.
     */
    private void initComponents() {

        jScrollPane1 = new BeanTreeView();
        jButton1 = new JButton();

        setLayout(new BorderLayout());
        add(jScrollPane1, BorderLayout.CENTER);

        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(DVTopComponent.class, "DVTopComponent.jButton1.text")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        add(jButton1, BorderLayout.PAGE_START);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        // Both a loaded project and a CAN bus connection are required before a scan is offered.
        if (!dba.checkLoaded()) {

            RMessagePopup.showMessageDialog(jButton1, "No project open");
            return;
        }
        if (RacomHelper.get().notConnected(ControlDeviceAbility.CAN_BUS)) {
            return;
        }
        String CANCEL = "Cancel";
        String FAST_SCAN = "Fast Scan";
        String EXTENDED_SCAN = "Extended Scan";

        // Return values follow the order of the options array: 0 is Extended Scan, 1 is Fast Scan,
        // 2 is Cancel, and -1 means the dialog was closed.
        int response = RMessagePopup.showOptionDialog(null, BUNDLE.getString("SCAN_WIRED"),
                BUNDLE.getString("SCAN WIRED NETWORK"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
                null, new String[]{EXTENDED_SCAN, FAST_SCAN, CANCEL}, FAST_SCAN);
        if (response == -1 || response == 2) {
            return;
        }

        // For example, choosing Extended Scan returns 0, so fastScan is false and true is passed
        // to the runnable as its extended-scan flag.
        boolean fastScan = (response == 1);

        // Results from a previous scan are cleared so only devices found by this run are held in
        // the shared list.
        newDevices.clear();
        ProgressUtils.showProgressDialogAndRun(new FindDevicesProgressRunnable(devices, newDevices, dcf, btv, !fastScan),
                java.util.ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("FINDING DEVICES"), true);

    }


    @Override
    public void selectDevices(Iterable<DeviceBasic> deviceSelection) {
        if (deviceSelection == null) {
            return;
        }
        try {
            // The factory maps the requested devices to their tree nodes.
            List<Node> nodelist = dcf.selectDevices(deviceSelection);
            Node[] nodes = nodelist.toArray(new Node[nodelist.size()]);
            Node[] currentNodes = mgr.getSelectedNodes();
            // If the tree already shows exactly these nodes, the device editor window is brought
            // forward instead of selecting them again.
            boolean areTheSame = Arrays.equals(nodes, currentNodes);
            if (!areTheSame) {
                for (Node node : nodelist) {
                    // Each call sets the whole node array as the selection; the explored context
                    // ends up being the last node in the list.
                    mgr.setExploredContextAndSelection(node, nodes);
                }
            } else {

                TopComponent w = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
                if (!(w instanceof DeviceEditor)) {
                    return;
                }
                w.requestActive();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * resultChanged reacts to events received from the Racom lookup:
     * a wired device entering setup mode starts a device wizard, NFC devices
     * found or lost are handed to the NFC handlers and refresh the DeviceEditor
     *
     * @param le the event that has been fired
     */
    @Override
    public void resultChanged(LookupEvent le) {
        // Only events from the Racom result registered in componentOpened are handled.
        if (le.getSource() != rActionResult) {
            return;
        }
        Collection<? extends REventBase> data = rActionResult.allInstances();
        if (data.isEmpty()) {
            return;
        }
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        // Every pending event is processed in turn; a missing project stops the loop after showing
        // its message, so later events in the same batch are skipped.
        for (REventBase pack : data) {
            if (pack instanceof RActionSetupEntered) {
                RActionSetupEntered cd = (RActionSetupEntered) pack;
                if (dba.getHouse() == null) {
                    RMessagePopup.showMessageDialog(null, BUNDLE.getString("WIRED DEVICE FOUND BUT NO PROJECT OPEN"));
                    return;
                }
                // A running wizard gets the first chance to accept the setup-mode device; only
                // when it declines is a new wizard built from the device's CAN type and subtype.
                if (!NDWizardIterator.tellWizardSetupMode(cd)) {
                    WizardDescriptor wiz = NDWizardIterator.createWizardWithCanType(cd.getDevType(), cd.getDevSubType(), true);
                    if (wiz == null){
                        return;
                    }
                    // The wired flag tells the wizard this device was detected over the wired bus.
                    wiz.putProperty("wired", true);
                    NDWizardIterator.completeWizard(wiz);
                }
            }
            if (pack instanceof NfcFoundDevice) {

                if (dba.getHouse() == null) {
                    RMessagePopup.showMessageDialog(null, BUNDLE.getString("NFC DEVICE FOUND BUT NO PROJECT OPEN"));
                    return;
                }

                boolean handled = false;
                Collection<? extends REventNfc> nfcPlugins = Lookup.getDefault().lookupAll(REventNfc.class);
                // Every plugin is offered the event even after one has handled it; the built-in
                // handling runs only when none of them returns true.
                for (REventNfc plugin : nfcPlugins) {
                    if (plugin.handleNfc((NfcFoundDevice) pack)) {
                        handled = true;
                    }
                }
                if (!handled) {
                    handleNFCDevice((NfcFoundDevice) pack);
                }
                continue;
            }
            if (pack instanceof NfcLostDevice) {
                Collection<? extends REventNfc> nfcPlugins = Lookup.getDefault().lookupAll(REventNfc.class);
                for (REventNfc plugin : nfcPlugins) {
                    // Plugins are told about the lost device by a null argument, after which the
                    // editor's status and the wizard are updated.
                    plugin.handleNfc(null);
                }
                refreshOnlineStatus(pack);
                NDWizardIterator.tellWizardLostDevice((NfcLostDevice) pack);
            }
        }

    }

    @Override
    public void componentOpened() {
        // The Racom lookup is obtained as an Object and cast here; when it is null no listener is
        // registered.
        Object o = RacomHelper.get().getLookupAsObject();
        if (o != null) {
            Lookup l = (Lookup) o;
            rActionResult = l.lookupResult(REventBase.class);
            rActionResult.addLookupListener(this);
        }

    }

    @Override
    public void componentClosed() {
        // Removes the listener added in componentOpened.
        if (rActionResult != null) {
            rActionResult.removeLookupListener(this);
        }
    }

    /**
     * Called by the window system to persist state through ConvertAsProperties; only a version
     * entry is written.
     */
    public void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    public void readProperties(Properties p) {
        p.getProperty("version");
    }

    /**
     * External interface to start a device wizard for an existing device.
     * This method creates and runs the wizard.
     *
     * @param dt the device for which to create a wizard
     * @param panel the panel to set active in the wizard
     * @param inSetup flag to indicate if the device is ready to be configured
     */
    @Override
    public void createWizard(Device dt, int panel, boolean inSetup) {
        WizardDescriptor wiz = NDWizardIterator.createWizard(dt, panel, inSetup);
        NDWizardIterator.completeWizard(wiz);
    }

    @Override
    public boolean createCloneWizard(Device dt, int panel, boolean inSetup, Integer room, Integer channel) {
        WizardDescriptor wiz = NDWizardIterator.createWizard(dt, panel, inSetup, room, channel);
        // The cloning flag is set before completion, and the result of completeWizard is returned
        // to the caller.
        wiz.putProperty("cloning", true);
        return NDWizardIterator.completeWizard(wiz);
    }


    // TopComponent extras
    @Override
    public void setupDevice(Device dev) {
        staticSetupDevice(dev);
    }
    // end TopComponent extras

    public static void staticSetupDevice(Device dev) {
        // Without a primary Racom device, the user must confirm before setup goes on; any answer
        // other than Yes aborts.
        if (RacomHelper.get().getPrimaryDevice() == null) {
            int answer = RMessagePopup.showConfirmDialog(null, BUNDLE.getString("NOT_CONNECTED"),
                    BUNDLE.getString("CONTINUE?"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }
        }
        WizardDescriptor wiz;
        // Panel 1 is chosen when a needed room or channel is missing: a device without HIDDEN_ROOM
        // needs a room, and a device with VISIBLE_CHANNEL needs a channel. For example, a device
        // with room 4, VISIBLE_CHANNEL and no channel starts at panel 1; otherwise it starts at
        // panel 3.
        if ((!dev.isCapable(Ability.HIDDEN_ROOM) && dev.getRoom() == null) || (dev.isCapable(Ability.VISIBLE_CHANNEL) && dev.getChannel() == null)) {
            wiz = NDWizardIterator.createWizard(dev, 1, false, dev.getRoom(), dev.getChannel());
        } else {
            wiz = NDWizardIterator.createWizard(dev, 3, false, dev.getRoom(), dev.getChannel());
        }
        NDWizardIterator.completeWizard(wiz);
    }

    /**
     * External interface to start a device choice wizard
     *
     * @param r the desired room for the new device
     * @param c the desired channel for the new device
     */
    public void createDeviceSelectWizard(Room r, Channel c) {
        WizardDescriptor wiz = NDWizardIterator.createDeviceSelectWizard(r, c);
        NDWizardIterator.completeWizard(wiz);
    }

    /**
     * handle an event which originated in the NFC reader. This either opens a device wizard
     * for an unknown device or activates that device's selection in the tree if it is a
     * known device.
     *
     * @param inv an event with the NfcInfo of the device read
     */
    private void handleNFCDevice(NfcFoundDevice inv) {
        NfcInfo nfcInfo = inv.getNfcInfo();
        String uid = nfcInfo.getUid();
        // Only uids of exactly 16 characters are handled; anything else is ignored before the
        // window is activated.
        if (uid == null || uid.length() != 16) {
            return;
        }
        requestActive();
        Device d = null;
        // search for device in project
        if (devices != null) {
            // Project devices are matched by their NFC uid, and the first NfcAdopter with an equal
            // uid wins.
            for (Device dev : devices) {
                if (dev instanceof NfcAdopter) {
                    NfcAdopter candidate = (NfcAdopter) dev;
                    if (uid.equals(candidate.getNfcUid())) {
                        d = dev;
                        break;
                    }
                }
            }
        }
        if (d == null) {
            // show new device wizard
            openWizard(inv, false);
        } else {
            // if the wizard is open for this device class, hand the NFC uid to it,
            // otherwise close the wizard and select the device in the tree
            final Device dref = d;
            final DVTopComponent self = this;
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // When the running wizard is for this device's class, the NFC uid is handed to
                    // it through openWizard; otherwise the wizard is closed and the known device
                    // is selected and shown in the editor.
                    if (dref.getClass().equals(NDWizardIterator.getDeviceClass())) {
                        openWizard(inv, true);
                    } else {
                        NDWizardIterator.closeWizard();
                        selectDevices(Collections.singletonList(dref));
                        self.requestAttention(true);

                        TopComponent tc = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
                        if (tc == null || !(tc instanceof DeviceEditor)) {
                            return;
                        }
                        DeviceEditor de = (DeviceEditor) tc;
                        de.statusRefreshWithEvent(inv);
                    }
                }
            });
        }
    }

    private void openWizard(NfcFoundDevice inv, boolean forceInProject) {
        // The cancel flag is created here and not set again in this method, so the read runs to
        // completion or failure.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        RacomInterface racom = RacomHelper.get();
        final ControlDeviceNfc capableDevice = racom.getConnectedNfcDevice();
        byte[] data;
        try {
            // A failed transfer or null data ends handling without a message.
            data = capableDevice.readNfcEeprom(32, 10, cancelled);
        } catch (TransferFailException ex) {
            return;
        }
        if (data == null) {
            return;
        }
        NfcDeviceInfo devInfo = new NfcDeviceInfo();
        devInfo.setData(data);

        // A running wizard that accepts the EEPROM data, or a forced call for a known device, only
        // receives the uid as the nfcUid property, and no new wizard is opened.
        if (NDWizardIterator.tellWizardSetupMode(devInfo) || forceInProject) {
            // a running wizard takes the device: pass it the NFC uid
            WizardDescriptor wizard = NDWizardIterator.getWizard();
            NfcInfo nfcInfo = inv.getNfcInfo();
            wizard.putProperty("nfcUid", nfcInfo.getUid());
        } else {
            // start a new wizard for the device type read from the EEPROM
            int idt = devInfo.getDeviceType();
            int idst = devInfo.getDeviceSubType();
            // Type and subtype both read as 0xff are treated as missing type information, and the
            // user is asked to power-cycle the device.
            if (idt == 0xff && idst == 0xff) {
                RMessagePopup.showMessageDialog(null, "Device deteced but type information was missing.\nTry removing power (or battery), reinserting and pressing a button (or action).");
                return;
            }
            CanType translateType = devInfo.getTranslatedType();
            // The wizard is built from the translated CAN type in setup mode; a null result means
            // no wizard could be made, and nothing more happens.
            WizardDescriptor wiz = NDWizardIterator.createWizard(translateType, true);
            if (wiz == null) {
                return;
            }
            NfcInfo nfcInfo = inv.getNfcInfo();
            wiz.putProperty("nfcUid", nfcInfo.getUid());
            NDWizardIterator.completeWizard(wiz);
        }
    }

    private void refreshOnlineStatus(final REventBase event) {
        // The editor lookup and refresh run on the event thread, and nothing happens if no
        // DeviceEditor window is found.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                TopComponent tc = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
                if (tc == null || !(tc instanceof DeviceEditor)) {
                    return;
                }
                DeviceEditor de = (DeviceEditor) tc;
                de.statusRefreshWithEvent(event);
            }
        });
    }
    private javax.swing.JButton jButton1;
    private javax.swing.JScrollPane jScrollPane1;

    /**
     * Static and final, so every instance and the static refreshNode share one explorer manager
     * and one tree root.
     */
    private final static ExplorerManager mgr = new ExplorerManager();

    @Override
    public ExplorerManager getExplorerManager() {
        return mgr;
    }

}
