/*
 * Shows the devices selected in the device viewer window as tabbed editing panels, tracks which
 * panels and header fields the user has changed, and on save writes the changes back into the
 * device objects and queues uploads. Selections arrive through lookup listeners on the viewer's
 * lookup or through direct selectDevices calls, and both routes end in setDevices, which rebuilds
 * the tabs through DeviceEditorHelper, resets the dirty state and moves property listeners onto
 * the new devices. Panel change events put panels in savedTabs, star their tab titles and expose
 * saveCookie, and forceSave drains savedTabs, saves through DeviceEditorHelper.saveData and hands
 * room, address and name locations to the transfer queue. A timer posts think() to the event
 * thread every 500 ms so panels can refresh, and device property changes are passed on to the
 * panels and header widgets. The titleChanging and settingDevice flags keep programmatic updates
 * from being taken as user edits.
 */
package com.dradelio.deviceeditor;

import com.dradelio.action.REventBase;
import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.DipSwitches;
import com.dradelio.menuactions.ControlDeviceUpgrade;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.DeviceStatus;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.EthernetDevice;
import com.dradelio.raapi.LinkDevice;
import com.dradelio.raapi.NfcAdopter;
import com.dradelio.raapi.QueueException;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.RakBox;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferType;
import com.dradelio.raapi.models.NfcFoundDevice;
import com.dradelio.raapi.models.NfcLostDevice;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.UpgradeableControlDevice;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.rasoft.DeviceViewer;
import com.dradelio.rasoft.TopComponentExtras;
import com.dradelio.rasoft.TransferService;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPICleanup;
import com.dradelio.rasoft.deviceeditor.DPICompatibleEeproms;
import com.dradelio.rasoft.deviceeditor.DPIDeviceEdit;
import com.dradelio.rasoft.deviceeditor.DPIDevicePropertyChange;
import com.dradelio.rasoft.deviceeditor.DPIMultiChange;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DPIStructuredMulti;
import com.dradelio.rasoft.deviceeditor.DPIThinkable;
import com.dradelio.rasoft.deviceeditor.DPItem;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.Lookup.Result;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Registered as an editor-mode window that opens at startup, is always persisted and is listed
 * under the Window menu; the constructor also turns off closing, dragging and sliding. As
 * DeviceEditor, ChangeListener, LookupListener and PropertyChangeListener it receives selection
 * requests, panel edits, viewer lookup changes and device property changes.
 */
@TopComponent.Description(
        preferredID = "DeviceEditorTopComponent",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS
)
@TopComponent.Registration(mode = "editor", openAtStartup = true)
@ActionID(category = "Window", id = "com.dradelio.deviceeditor.DeviceEditorTopComponent")
@ActionReference(path = "Menu/Window")
@TopComponent.OpenActionRegistration(displayName = "#CTL_DeviceEditorAction", preferredID = "DeviceEditorTopComponent")
public final class DeviceEditorTopComponent extends TopComponent implements DeviceEditor,
        TopComponentExtras,
        ChangeListener,
        LookupListener,
        PropertyChangeListener {

    /**
     * Localized texts; the "<AUTO TITLE>" value is both shown in the description field and
     * compared against its text in forceSave to tell an untouched automatic title from a typed
     * one.
     */
    private final static ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle");

    private static final long serialVersionUID = 1L;
    /**
     * Backs this window's lookup: saveCookie is added here while edits are pending and removed by
     * clearSaveData, and resultChanged later replaces the whole contents with the viewer's
     * activated nodes.
     */
    private final InstanceContent content;
    /**
     * Lookup results on the device viewer's lookup, created in componentOpened; they are held in
     * fields so the listeners attached to them stay registered.
     */
    private Result<DeviceBasic> resultDevice = null;
    private Result<RakBox> resultRakBox = null;
    /**
     * Tab title, or part of one, to select after the next panel rebuild; set by callers or
     * remembered from the current tab in setDevices, and cleared by setDevices once it has been
     * tried.
     */
    private String requestTab;
    /**
     * Devices now being edited, null when nothing is shown; static, so the static helpers below
     * and every instance read the same list. New selections are compared against it with equals.
     */
    protected static List<DeviceBasic> currentDevices;
    /**
     * True while a save or a device switch is running; stateChanged then ignores panel events and
     * resultChanged ignores selection events caused by the editor itself.
     */
    private boolean settingDevice = false;
    /**
     * Panels with unsaved edits in the order they became dirty; the bounded queue holds at most
     * 50, and add on a full ArrayBlockingQueue throws IllegalStateException.
     */
    private final BlockingQueue<RPanel> savedTabs = new ArrayBlockingQueue<>(50);
    /**
     * Set by the description field listener and reset by clearSaveData and setDevices.
     */
    private boolean descriptionEdited = false;
    /**
     * Set when the room selector changes; forceSave writes the selector back into the device only
     * while this is true.
     */
    private boolean roomEdited = false;

    /**
     * Handle of the periodic think task started in componentOpened and cancelled in
     * componentClosed.
     */
    private ScheduledFuture<?> scheduleWithFixedDelay;

    /**
     * Owns the status label and button and refreshes device status for the current devices.
     */
    private final DeviceEditorStatus status;

    private final DeviceEditorSaveCookie saveCookie = new DeviceEditorSaveCookie(this);

    /**
     * True while code sets the description text itself, so the document listener does not count
     * that as a user edit.
     */
    private boolean titleChanging = false;

    /**
     * Builds the generated widgets first, because DeviceEditorStatus and the description listener
     * need them to exist; the editor starts with nothing to save.
     */
    public DeviceEditorTopComponent() {
        initComponents();
        status = new DeviceEditorStatus(deviceStatusHolder, deviceStatusLabel, compPanel);

        saveAndUploadBtn.setEnabled(false);

        setName(BUNDLE.getString("CTL_DeviceEditorAction"));
        // Window system flags: the editor can be maximized but not closed, dragged or slid.
        putClientProperty(TopComponent.PROP_CLOSING_DISABLED, Boolean.TRUE);
        putClientProperty(TopComponent.PROP_DRAGGING_DISABLED, Boolean.TRUE);
        putClientProperty(TopComponent.PROP_SLIDING_DISABLED, Boolean.TRUE);
        putClientProperty(TopComponent.PROP_MAXIMIZATION_DISABLED, Boolean.FALSE);
        content = new InstanceContent();
        // Makes content the lookup of this window, so adding saveCookie to content is what offers
        // a save action to the platform.
        associateLookup(new AbstractLookup(content));
        // Any typed insert, removal or attribute change in the description counts as an edit: it
        // enables the save button, exposes saveCookie and sets descriptionEdited. The three
        // handlers do the same thing.
        descriptionTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // Programmatic setText calls wrap themselves in titleChanging, so they are skipped
                // here.
                if (titleChanging) {
                    return;
                }
                saveAndUploadBtn.setEnabled(true);
                content.add(saveCookie);
                descriptionEdited = true;
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                if (titleChanging) {
                    return;
                }
                saveAndUploadBtn.setEnabled(true);
                content.add(saveCookie);
                descriptionEdited = true;
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                if (titleChanging) {
                    return;
                }
                saveAndUploadBtn.setEnabled(true);
                content.add(saveCookie);
                descriptionEdited = true;
            }
        });        
    }
    /**
     * Selects the devices in the viewer window rather than here, so the viewer's selection changes
     * and this editor follows through resultChanged; nothing happens if that window is missing or
     * is not a DeviceViewer.
     */
    private void selectDevicesViaDeviceViewer(List<DeviceBasic> devices){
        TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DVTopComponent");
        if (findTopComponent instanceof DeviceViewer) {
           DeviceViewer dv = (DeviceViewer) findTopComponent;
           dv.selectDevices(devices);
        }        
    }
    @Override
    public void selectDevices(List<DeviceBasic> devices) {
        selectDevices(devices, null); 
    }
    public void selectDevices(List<DeviceBasic> devices, String tab) {
        // Same selection as selectDevicesWithIssues, but the returned issues are shown in one
        // warning popup.
        List<String> issues = selectDevicesWithIssues(devices, tab);
        showIssues(issues);
    }
    /**
     * Brings the window forward, offers to save pending edits, and only then switches devices.
     * Returns the issues reported while building panels, or an empty list when the user cancels or
     * the devices are already shown.
     */
    public List<String> selectDevicesWithIssues(List<DeviceBasic> devs, String tab) {
        requestActive();
        requestFocus();

        if (askIfSaveShouldCancel()) {
            // The user chose Cancel: the current devices and their unsaved edits stay as they are.
            return Collections.EMPTY_LIST;
        }
        // A null tab keeps any tab request made earlier through requestTab.
        if (tab != null){
            requestTab = tab;
        }        

        // List equality compares elements in order, so the same devices in a different order count
        // as a new selection; for an unchanged selection only the status is refreshed.
        if (devs.equals(currentDevices)) {                 
            status.updateDeviceStatusAsync(currentDevices);
            return Collections.EMPTY_LIST;
        }
        List<String> setDevices = setDevices(devs);        
        // setDevices loads new panels, which can fire change events; clearing afterwards drops any
        // dirty marks they raised.
        clearSaveData();
        return setDevices;
    }
    public static void setupPanelStyle(JPanel panel) {
        DeviceEditorHelper.setupPanelStyle(panel);
    }

    /**
     * Shows a DipSwitches view set for the given house and room in a popup over the tab pane.
     */
    public void showDipSwitchHelp(Integer house, Integer room) {
        DipSwitches dp = new DipSwitches();
        dp.setSwitches(house, room);
        RMessagePopup.showMessageDialog(compPanel, dp, BUNDLE.getString("DIP SWITCHES"), -1);
    }

    /**
     * Returns the editor to the clean state: strips the trailing star from every tab title,
     * empties savedTabs, resets both edit flags, disables the save button and withdraws
     * saveCookie, after which isSaveRequired returns false.
     */
    private void clearSaveData() {
        for (int i = 0; i < compPanel.getTabCount(); i++) {
            String comp = compPanel.getTitleAt(i);
            // Only one star is removed; makeTabDirty appends at most one because it checks
            // savedTabs first.
            if (comp.endsWith("*")) {
                compPanel.setTitleAt(i, comp.substring(0, comp.length() - 1));
            }
        }
        savedTabs.clear();
        descriptionEdited = false;
        roomEdited = false;
        saveAndUploadBtn.setEnabled(false);
        content.remove(saveCookie);
    }

    public void forceSave() {
        forceSave(true);
    }

    /**
     * Saves the pending edits of the current devices. Description and room changes are written
     * into the single shown device, dirty panels are saved through DeviceEditorHelper.saveData,
     * and when addToTransferQueue is true the extra memory locations are queued as one upload and
     * the dirty state is cleared. With addToTransferQueue false nothing is queued and the star
     * titles, button and saveCookie remain, although savedTabs has already been emptied. Issues
     * are shown in one popup at the end.
     */
    @Override
    public void forceSave(boolean addToTransferQueue) {
               
        try {
            // Saving changes panel and device values, which fires change events; with this flag
            // set, stateChanged ignores them. The finally block resets it on every exit, including
            // the early returns.
            settingDevice = true;

            if (currentDevices == null) {
                return;
            }
            
            DeviceBasic singleDevice = null;
            // Titles and the room selector are only handled when exactly one device is shown.
            if (currentDevices.size() == 1) {
                singleDevice = currentDevices.get(0);
            }
            boolean uploadDescription = false;
            if (singleDevice != null) {
                // A disabled field (several devices, or a SUB_DEVICE_ONLY device) is left alone.
                if (descriptionTextField.isEnabled()) {
                    // Empty text or the auto-title placeholder sets the title to null; only real
                    // new text sets it and marks the name for upload. Example: field "Kitchen" on
                    // a device titled "Hall" calls setTitle("Kitchen") and sets uploadDescription;
                    // an empty field calls setTitle(null) and leaves uploadDescription false.
                    if (descriptionTextField.getText().equals("")) {
                        singleDevice.setTitle(null);
                    } else if (BUNDLE.getString("<AUTO TITLE>").equals(descriptionTextField.getText())) {
                        singleDevice.setTitle(null);
                    } else if (!singleDevice.getTitle().equals(descriptionTextField.getText())) {
                        singleDevice.setTitle(descriptionTextField.getText());
                        uploadDescription = true;
                    }
                }
                //changing description can fire events
                titleChanging = true;
                // Redisplays the saved title: a Device with a real title shows it, anything else
                // shows the placeholder; titleChanging keeps this from marking the editor dirty
                // again.
                if (singleDevice instanceof Device && ((Device) singleDevice).getRealTitle() != null) {
                    descriptionTextField.setText(singleDevice.getTitle());
                } else {
                    descriptionTextField.setText(BUNDLE.getString("<AUTO TITLE>"));
                }
                titleChanging = false;

            }
            // Copies and then drains savedTabs before saving, so a panel that becomes dirty again
            // during the save starts a new entry.
            List<RPanel> dirtyTabs = new ArrayList<>();
            dirtyTabs.addAll(savedTabs);

            savedTabs.clear();

            // Only full Device instances are passed to saveData; other DeviceBasic entries are
            // skipped.
            List<Device> currentDDevices = new ArrayList<>();
            for (DeviceBasic device : currentDevices) {
                if (!(device instanceof Device)) {
                    continue;
                }
                currentDDevices.add((Device) device);
            }
            
            List<String> issues;
            // A failure inside saveData becomes an issue entry and is logged, so the room and
            // upload steps below still run.
            if (!dirtyTabs.isEmpty()) {
                //save panels that need saving
                try {
                    issues = DeviceEditorHelper.saveData(currentDDevices, compPanel, dirtyTabs, addToTransferQueue);
                } catch (Throwable th) {
                    issues = new ArrayList<>();

                    issues.add("Error in saveData " + th.getMessage());
                    Exceptions.printStackTrace(th);
                }
            } else {
                issues = new ArrayList<>();
            }
            // The loop stops at the first virtual device, so virtual is true when any current
            // device is virtual.
            boolean virtual = false;
            for (DeviceBasic d : currentDevices) {
                virtual = d.isVirtual();
                if (virtual) {
                    break;
                }
            }
            // Same device as singleDevice, but only when it is a Device; null for several devices
            // or a plain DeviceBasic.
            Device singleDDevice = null;
            if (currentDevices.size() == 1) {
                if (currentDevices.get(0) instanceof Device) {
                    singleDDevice = (Device) currentDevices.get(0);
                }
            }
            
            // if virtual no point doing the rest!
            if (virtual) {
                // For virtual devices the panel saves above are kept, the dirty state is cleared
                // and the room, address and upload steps are skipped.
                clearSaveData();
                return;
            }
            // Memory locations to upload in addition to what saveData handled.
            List<TransferLocation> extraLocations = new ArrayList<>();
            // A changed room or channel is written into the device, and the CHANNEL_OFFSET and
            // DeviceAddress locations that carry them are queued when the device has them.
            if (singleDevice != null && roomEdited) {
                // Reset before the check below, so that check runs whether or not the room was
                // edited.
                roomEdited = false;
                saveRoomSelector(singleDevice);
                if (singleDDevice != null && singleDevice.isCapable(Ability.CHANNEL_OFFSET) && singleDDevice.getEPROMloc("CHANNEL_OFFSET") != null) {
                    extraLocations.add(singleDDevice.getEPROMloc("CHANNEL_OFFSET"));
                }
                if (singleDDevice != null && singleDDevice.getEPROMloc("DeviceAddress") != null) {
                    extraLocations.add(singleDDevice.getEPROMloc("DeviceAddress"));
                }
            }

            // For a single Device that is neither wired nor wireless, DeviceAddress is queued when
            // getDataRaw has no value for it or its value differs from getData's.
            if (!roomEdited && singleDDevice != null && !(singleDevice.isCapable(Ability.WIRED) || singleDevice.isCapable(Ability.WIRELESS))) {
                EEPROMloc deviceAddressEep = singleDDevice.getEPROMloc("DeviceAddress");
                if (deviceAddressEep != null) {
                    RaStructure oldAddress = singleDDevice.getDataRaw(deviceAddressEep, -1, false);
                    if (oldAddress != null) {
                        RaStructure newAddress = singleDDevice.getData(deviceAddressEep, -1, false);
                        if (!oldAddress.equals(newAddress)) {
                            extraLocations.add(deviceAddressEep);
                        }
                    } else {
                        extraLocations.add(deviceAddressEep);
                    }
                }
            }

            // Only when queueing: the transfer service receives the single device (null when
            // several are shown) and the extra list before the name location is appended.
            if (addToTransferQueue) {
                TransferService transfer = Lookup.getDefault().lookup(TransferService.class);
                
                transfer.checkUploadExtras(singleDevice, extraLocations);
    
                // The name location is queued only when the description text really changed.
                if (singleDDevice != null && uploadDescription && singleDDevice.getEPROMloc("Name") != null) {
                    // upload the changed description
                    extraLocations.add(singleDDevice.getEPROMloc("Name"));
                }
                // All extra locations go into one normal upload for every current device; a queue
                // failure is reported as an issue rather than thrown.
                if (!extraLocations.isEmpty()) {
                    QueuedTransfer queueTransfer = Lookup.getDefault().lookup(QueuedTransfer.class);
                    try {
                        TransferItem ti = new TransferItem();
                        ti.setRoomChannels(currentDevices);
                        ti.setLocations(extraLocations);
                        ti.setTransferType(TransferType.UPLOAD_NORMAL);
                        
                        queueTransfer.addToQueue(ti);
                    } catch (QueueException ex) {
                        issues.add("Failed to add to queue: " + ex.getMessage());
                    }
                }
            }

            showIssues(issues);
            // Without queueing the dirty marks stay so the user can still use Save and Upload
            // later.
            if (addToTransferQueue) {
                clearSaveData();
            }
        } finally {
            settingDevice = false;
        }
    }

    /**
     * Empties the editor: removes all tabs, blanks the header, hides the status, sets
     * currentDevices to null, drops both panel caches and detaches this listener from the devices
     * it was registered on.
     */
    @Override
    public void clearData() {
        compPanel.removeAll();
        deviceTypeLabel.setText("");
        // titleChanging stops the blank text from counting as a description edit.
        titleChanging = true;
        descriptionTextField.setText("");
        titleChanging = false;
        status.setVisible(false);
        currentDevices = null;
        DeviceEditorHelper.clearCachedPanels();
        DP_MultiData.clearCachedPanels();
        for (DeviceBasic d:CURRENT_LISTENERS){
            d.removePropertyChangeListener(this);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popupMenu1 = new java.awt.PopupMenu();
        jPanel2 = new javax.swing.JPanel();
        deviceTypeLabel = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        descriptionTextField = new javax.swing.JTextField();
        noteButton = new javax.swing.JButton();
        deviceStatusHolder = new javax.swing.JLabel();
        deviceStatusLabel = new javax.swing.JButton();
        roomSelector = new com.dradelio.components.RRoomSelector();
        compPanel = new javax.swing.JTabbedPane();
        saveAndUploadBtn = new javax.swing.JButton();

        popupMenu1.setLabel(org.openide.util.NbBundle.getMessage(DeviceEditorTopComponent.class, "DeviceEditorTopComponent.popupMenu1.label")); // NOI18N

        // The window is laid out as four GridBag rows: header, room selector, tabs and save
        // button.
        setMinimumSize(new java.awt.Dimension(764, 275));
        setLayout(new java.awt.GridBagLayout());

        deviceTypeLabel.setFont(deviceTypeLabel.getFont().deriveFont(deviceTypeLabel.getFont().getStyle() | java.awt.Font.BOLD));
        deviceTypeLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        org.openide.awt.Mnemonics.setLocalizedText(deviceTypeLabel, org.openide.util.NbBundle.getMessage(DeviceEditorTopComponent.class, "DeviceEditorTopComponent.deviceTypeLabel.text")); // NOI18N

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(DeviceEditorTopComponent.class, "DeviceEditorTopComponent.jLabel1.text")); // NOI18N

        descriptionTextField.setText(org.openide.util.NbBundle.getMessage(DeviceEditorTopComponent.class, "DeviceEditorTopComponent.descriptionTextField.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(noteButton, org.openide.util.NbBundle.getMessage(DeviceEditorTopComponent.class, "DeviceEditorTopComponent.noteButton.text")); // NOI18N
        noteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noteButtonActionPerformed(evt);
            }
        });

        deviceStatusHolder.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        org.openide.awt.Mnemonics.setLocalizedText(deviceStatusHolder, org.openide.util.NbBundle.getMessage(DeviceEditorTopComponent.class, "DeviceEditorTopComponent.deviceStatusHolder.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(deviceStatusLabel, "..."); // NOI18N
        // Presses within 500 ms of the previous press do not fire another action, so a double
        // click starts only one status refresh.
        deviceStatusLabel.setMultiClickThreshhold(500L);
        deviceStatusLabel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deviceStatusLabelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Header row from left to right: device type, description label and field, note button,
        // then the status caption and status button; the gaps and the two text items stretch.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(deviceTypeLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addGap(0, 0, 0)
                .addComponent(descriptionTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(noteButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(deviceStatusHolder)
                .addGap(0, 0, 0)
                .addComponent(deviceStatusLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(noteButton)
                .addComponent(deviceStatusHolder, javax.swing.GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE)
                .addComponent(deviceStatusLabel))
            .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(deviceTypeLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(descriptionTextField, javax.swing.GroupLayout.Alignment.TRAILING)
        );

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(jPanel2, gridBagConstraints);

        roomSelector.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                roomSelectorStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(roomSelector, gridBagConstraints);

        compPanel.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // The tab pane takes all spare height (weighty 1.0), so the header, room selector and save
        // button keep their preferred heights.
        gridBagConstraints.gridheight = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(compPanel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(saveAndUploadBtn, org.openide.util.NbBundle.getMessage(DeviceEditorTopComponent.class, "DeviceEditorTopComponent.saveAndUploadBtn.text")); // NOI18N
        saveAndUploadBtn.setActionCommand(org.openide.util.NbBundle.getMessage(DeviceEditorTopComponent.class, "DeviceEditorTopComponent.jButton1.text ")); // NOI18N
        saveAndUploadBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveAndUploadBtnActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The save button stretches across the bottom of the window.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_END;
        gridBagConstraints.weightx = 1.0;
        add(saveAndUploadBtn, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void saveAndUploadBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveAndUploadBtnActionPerformed
        // The save button saves and also queues the upload.
        forceSave();
    }//GEN-LAST:event_saveAndUploadBtnActionPerformed

    private void deviceStatusLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deviceStatusLabelActionPerformed
        // Refreshes status in the background for the current devices; with nothing shown the
        // button just goes blank and grey.
        if (currentDevices != null) {
            status.updateDeviceStatusAsync(currentDevices);
        } else {
            deviceStatusLabel.setText("");
            deviceStatusLabel.setForeground(java.awt.Color.GRAY);
        }
    }//GEN-LAST:event_deviceStatusLabelActionPerformed

    private void noteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_noteButtonActionPerformed
        // Joins the non-empty notes of all current devices, one per line, into a single popup;
        // does nothing when no devices are shown.
        if (currentDevices != null && !currentDevices.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (DeviceBasic d : currentDevices) {
                if (d.getNote() != null && d.getNote().length() > 0) {
                    sb.append(d.getNote());
                    sb.append('\n');
                }
            }
            RMessagePopup.showMessageDialog(null, sb.toString());
        }
    }//GEN-LAST:event_noteButtonActionPerformed

    private void roomSelectorStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_roomSelectorStateChanged
        // Any room or channel change marks the editor dirty and sets roomEdited, which forceSave
        // needs before writing the selector back.
        saveAndUploadBtn.setEnabled(true);
        content.add(saveCookie);
        roomEdited = true;
    }//GEN-LAST:event_roomSelectorStateChanged

    public void statusRefresh() {
        // Same effect as pressing the status button.
        deviceStatusLabelActionPerformed(null);
    }
    /**
     * Forwards NFC found and lost events to the status display, but only when exactly one device
     * is shown, it is an NfcAdopter and the event's UID equals that device's NFC UID.
     */
    public void statusRefreshWithEvent(REventBase event){
        if (currentDevices == null || currentDevices.size() != 1 || !(currentDevices.get(0) instanceof NfcAdopter)) {
            return;
        } 
        Device device = (Device) currentDevices.get(0);
        
        if (!(device instanceof NfcAdopter)) {
            return;
        }
        
        NfcAdopter nfcDevice = (NfcAdopter) device;
        
        if (event instanceof NfcFoundDevice) { 
            NfcFoundDevice nfcFoundEvent = (NfcFoundDevice) event;
            String eventDeviceUid = nfcFoundEvent.getNfcInfo().getUid();
            
            // The found event's UID is used directly; for the lost event a null UID is checked
            // first and then ignored.
            if (eventDeviceUid.equals(nfcDevice.getNfcUid())) {
                status.updateDeviceStatusWithEvent(device, nfcFoundEvent);
            }
        } else if(event instanceof NfcLostDevice) {
            NfcLostDevice nfcLostEvent = (NfcLostDevice) event;
            String eventDeviceUid = nfcLostEvent.getUid();
            
            if (eventDeviceUid != null && eventDeviceUid.equals(nfcDevice.getNfcUid())) {
                status.updateDeviceStatusWithEvent(device, nfcLostEvent);
            }
        }
    }

    /**
     * Result on the global action context, used to bring this window forward whenever a Device
     * becomes part of the global selection.
     */
    private Result<Device> globalResult = null;

    @Override
    public void componentOpened() {
        // listen for selections in the device viewer
        TopComponent tc = WindowManager.getDefault().findTopComponent("DVTopComponent");
        Lookup selectedContext = tc.getLookup();
        resultRakBox = selectedContext.lookupResult(RakBox.class);
        resultRakBox.addLookupListener(this);
        resultDevice = selectedContext.lookupResult(DeviceBasic.class);
        resultDevice.addLookupListener(this);

        // Single-thread scheduler, first run at once and then 500 ms after each run ends; the run
        // only posts think() to the event thread because panels are Swing components.
        ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor();
        scheduleWithFixedDelay = exec.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        think();
                    }
                });
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
        
        // Lets the anonymous listener refer to this window, since this inside it means the
        // listener itself.
        final DeviceEditorTopComponent self = this;
        Lookup actionsGlobalContext = Utilities.actionsGlobalContext();
        globalResult = actionsGlobalContext.lookupResult(Device.class);
        // The first Device found in a change triggers one requestVisible on the event thread; the
        // loop stops there.
        globalResult.addLookupListener(new LookupListener() {
            @Override
            public void resultChanged(LookupEvent evt) {
                Collection c = ((Result) evt.getSource()).allInstances();
                for (Object o : c) {
                    if (o instanceof Device) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                self.requestVisible();
                            }
                        });
                        break;
                    }
                }
            }
        });
    }
    /**
     * Counts think ticks from 0 to 5: values 0 to 4 are incremented and allow background work,
     * value 5 resets to 0 without it. So unselected panels think on five of every six ticks and
     * skip one about every three seconds.
     */
    private int backgroundRefresh = 0;
    /**
     * Guard against think being entered again while it runs, for example from inside a panel's
     * think call.
     */
    private boolean running = false;

    /**
     * Lets each tab that implements DPIThinkable do periodic work: the selected tab gets
     * foregroundThink on every tick, the others get backgroundThink when the counter allows it.
     */
    private void think() {
        if (running) {
            return;
        }
        running = true;
        try {
            boolean backgroundThink;
            if (backgroundRefresh < 5) {
                backgroundRefresh++;
                backgroundThink = true;
            } else {
                backgroundRefresh = 0;
                backgroundThink = false;
            }

            for (int i = 0; i < compPanel.getTabCount(); i++) {
                Component componentAt = compPanel.getComponentAt(i);
                if (componentAt instanceof DPIThinkable) {
                    DPIThinkable thinker = (DPIThinkable) componentAt;
                    if (compPanel.getSelectedIndex() == i) {
                        thinker.foregroundThink();
                    } else {
                        if (backgroundThink) {
                            thinker.backgroundThink();
                        }
                    }
                }
            }
        } finally {
            running = false;
        }
    }

    /**
     * Switches the editor to a new device list: remembers the open tab, rebuilds panels, restores
     * a tab, refreshes status, notes and room selector, and moves property listeners. Both callers
     * first run askIfSaveShouldCancel, and this method discards any remaining dirty state.
     */
    private List<String> setDevices(List<DeviceBasic> devs) {
        // With no pending request and more than one tab, the open tab's title is remembered, so
        // the tab with a matching title is reopened for the new devices.
        if (requestTab == null && compPanel.getComponentCount() > 1) {
            int selectedIndex = compPanel.getSelectedIndex();
            if (selectedIndex == -1) {
                requestTab = null;
            } else {
                requestTab = compPanel.getTitleAt(selectedIndex);
            }
        }

        // An empty list clears the whole editor and returns no issues.
        if (devs.isEmpty()) {
            clearData();
            return Collections.EMPTY_LIST;
        }

        // Selects the first tab on both sides of requestVisible, so tab 0 is selected when the
        // window appears.
        if (compPanel.getTabCount() > 0) {
            compPanel.setSelectedIndex(0);
        }
        this.requestVisible();
        if (compPanel.getTabCount() > 0) {
            compPanel.setSelectedIndex(0);
        }

        // Previous edits are dropped here; the save prompt must already have been answered.
        clearSaveData();
        currentDevices = devs;

        status.clearValue();
        // Old status is cleared at once and the new status arrives asynchronously.
        status.updateDeviceStatusAsync(currentDevices);
        showNote(currentDevices);
        updateRoomSelectorOptions(currentDevices);
        
        for (DeviceBasic dev : currentDevices) {
            // Ethernet devices get a background bridge check from the helper.
            if (dev instanceof EthernetDevice) {
                DeviceEditorHelper.backgroundCheckBridge((EthernetDevice) dev);
            }
        }

        List<String> issues = updatePanelData(currentDevices);

        if (currentDevices.size() == 1) {
            DeviceBasic d = currentDevices.get(0);
            // The title counts as a test title when, trimmed, it is a prefix of the fixed literal,
            // so a shorter title that begins the same way also qualifies; such a device opens on
            // the production testing tab instead.
            boolean isTest = d.getTitle() != null && "TEST8".startsWith(d.getTitle().trim());
            if (isTest) {
                requestTab = DeviceEditorTopComponent.BUNDLE.getString("Production Testing");
            } else if (d instanceof LinkDevice) {
                // Link devices ignore any requested tab and keep the default selection.
                requestTab = null;
            }
        }

        // The request is used once: cleared first, then matched case-insensitively as a substring,
        // first match wins. Example: "input" selects a tab titled "Digital Inputs"; with no match
        // the default tab stays selected.
        if (requestTab != null) {
            String tempReq = requestTab;
            requestTab = null;

            for (int i = 0; i < compPanel.getTabCount(); i++) {
                if (compPanel.getTitleAt(i).toLowerCase().contains(tempReq.toLowerCase())) {
                    compPanel.setSelectedIndex(i);
                    break;
                }
            }
        }

        // Edit flags are reset after panels load, since loading them can set these.
        descriptionEdited = false;
        roomEdited = false; 

        // Property events now come from the new devices only.
        updatePropertyChangeListeners(currentDevices);
        
        return issues;
    }

    /**
     * Rebuilds the panels for the same devices with empty caches, so every panel is created anew;
     * the save button and dirty flags are left unchanged.
     */
    @Override
    public void reloadDevice() {
        DeviceEditorHelper.clearCachedPanels();
        List<String> issues = updatePanelData(currentDevices);
        showIssues(issues);
    }

    public void checkUpgradeControlDevice(UpgradeableControlDevice d) {
        // Opens the control device upgrade dialog for the given device.
        ControlDeviceUpgrade controlDeviceUpgrade = new ControlDeviceUpgrade(d);
        controlDeviceUpgrade.display(false);
    }

    /**
     * Refresh master data
     *
     */
    private List<String> updatePanelData(List<DeviceBasic> devices) {
        //first cleanup tabs
        for (Component c : compPanel.getComponents()) {
            // Before rebuilding, every old panel is cleaned up and this editor is removed as its
            // change listener; any failure is swallowed per panel so the rest still get cleaned. A
            // null device list then leaves the tab pane empty and returns no issues; otherwise
            // panels come from DeviceEditorHelper.addDevicePanels, the button label is refreshed
            // and the header filled.
            try {
                if (c != null && c instanceof DPICleanup) {
                    ((DPICleanup) c).cleanPanel();
                }
                if (c != null && c instanceof RPanel) {
                    RPanel rp = (RPanel) c;
                    rp.cleanup();
                    rp.removeChangeListener(this);
                }
            } catch (Throwable th) {

            }
        }

        compPanel.removeAll();

        if (devices == null) {
            return Collections.EMPTY_LIST;
        }

        // Builds the tabs for these devices, passing this editor to the helper, and returns the
        // issues found while doing so.
        List<String> issues = DeviceEditorHelper.addDevicePanels(devices, compPanel, this);

        updateSaveButton(devices);

        DeviceBasic singleDev = devices.size() == 1 ? devices.get(0) : null;

        //setting description can trigger stateChanged events
        titleChanging = true;
        // A single device shows its real title, or the placeholder when it has none, and its field
        // is disabled for SUB_DEVICE_ONLY devices; several devices show a fixed text in a disabled
        // field, so forceSave leaves titles alone.
        if (singleDev != null) {
            descriptionTextField.setEnabled(!singleDev.isCapable(Ability.SUB_DEVICE_ONLY));
            if (singleDev.getRealTitle() == null) {
                descriptionTextField.setText(BUNDLE.getString("<AUTO TITLE>"));
            } else {
                descriptionTextField.setText(singleDev.getTitle());
            }
            deviceTypeLabel.setText(singleDev.getDisplayType());
        } else {
            descriptionTextField.setText(BUNDLE.getString("MULTIPLE DEVICES"));
            descriptionTextField.setEnabled(false);
            deviceTypeLabel.setText(BUNDLE.getString("MULTIPLE DEVICES"));
        }
        titleChanging = false;
        
        return issues;
    }

    /**
     * Static lookup over the static tab pane by panel class; the loop does not stop early, so with
     * two matching tabs the later one is returned, and null when none match.
     */
    public static DPItem findDevicePanel(Class<? extends DPItem> panel) {
        DPItem datatransferPanel = null;
        Component[] components = compPanel.getComponents();
        for (Component component : components) {
            if (panel.isInstance(component) && component instanceof DPItem) {
                datatransferPanel = (DPItem) component;
            }
        }
        return datatransferPanel;
    }

    public static Component[] getAllComponents() {
        // Gives all tab components of the shared tab pane in tab order.
        return compPanel.getComponents();
    }
    
    @Deprecated
    public List<DeviceBasic> getCurrentDevices() {
        // Returns the same list object held in currentDevices, or null when nothing is shown.
        return currentDevices;
    }

    /**
     * Chooses what to transfer after a device is added, then selects it in the viewer once any
     * transfer ends. Wireless devices with a visible channel and none of HIDDEN_ROOM,
     * UPLOAD_AFTER_SETUP or NFC return at once, with no transfer and no selection. Assigned NFC
     * devices, imports, forced uploads and named wired devices each take their own branch below.
     */
    public void deviceCreated(DeviceBasic newDev, boolean cloned, boolean forceUpload, boolean importExisting) {

        if (newDev.isCapable(Ability.WIRELESS) && newDev.isCapable(Ability.VISIBLE_CHANNEL)
                && !newDev.isCapable(Ability.HIDDEN_ROOM)
                && !newDev.isCapable(Ability.UPLOAD_AFTER_SETUP)
                && !newDev.isCapable(Ability.NFC)) {
            // no automatic uploads for these devices
            return;
        }
        // A set, so a location added twice is uploaded once, as decided by TransferLocation's
        // equals and hashCode.
        Set<TransferLocation> toUpload = new HashSet<>();
        if (newDev instanceof Device) {
            Device dd = (Device) newDev;
            // The channel offset is uploaded only when data for it already exists.
            if (dd.isCapable(Ability.CHANNEL_OFFSET)) {
                TransferLocation eepromLoc = dd.getEPROMloc("CHANNEL_OFFSET");
                if (eepromLoc != null) {
                    if (dd.isDataExist(eepromLoc, -1)) {
                        toUpload.add(eepromLoc);
                    }
                }
            }
            // Assigned NFC devices first download missing locations (all of them when cloned,
            // otherwise those marked to download when added), then upload either every location or
            // just DeviceAddress and RasoftData. The download runs as its own transfer without a
            // callback.
            if (dd instanceof NfcAdopter && ((NfcAdopter) dd).isAssigned()) {
                // download all EEPROM locations marked to download when added
                List<TransferLocation> toDownload = new ArrayList<>();
                for (EEPROMloc ee : dd.getEPROMlocs()) {
                    if (cloned || ee.isDownloadWhenAdded()) {
                        if (!dd.isDataExist(ee, -1)) {
                            toDownload.add(ee);
                        }
                    }
                }

                if (!toDownload.isEmpty()) {
                    TransferHelper.transferWithCallback(dd, TransferType.DOWNLOAD_NORMAL, toDownload, null);
                }

                if (forceUpload) {
                    // upload all
                    toUpload.addAll(Arrays.asList(dd.getEPROMlocs()));
                } else {
                    // just upload required items
                    TransferLocation eepromLoc = dd.getEPROMloc("DeviceAddress");
                    if (eepromLoc != null) {
                        toUpload.add(eepromLoc);
                    }
                    eepromLoc = dd.getEPROMloc("RasoftData");
                    if (eepromLoc != null) {
                        toUpload.add(eepromLoc);
                    }
                }
            } else if (importExisting) {
                // Imports only download the Mappings location and select the device when that
                // download ends, returning so nothing is uploaded; without a Mappings location the
                // method goes on to the common end below.
                TransferLocation mappings = dd.getEPROMloc("Mappings");
                if (mappings != null) {
                    DeviceBasic newDevFinal = newDev;
                    TransferHelper.transferWithCallback(dd, TransferType.DOWNLOAD_NORMAL, Collections.singletonList(mappings), (transferItem) -> {
                        selectDevicesViaDeviceViewer(Collections.singletonList(newDevFinal));
                    });
                    return;
                }
            } else if (forceUpload) {
                // Waits 500 ms on the calling thread before listing every location for upload; an
                // interrupt during the wait is ignored.
                try {Thread.sleep(500);} catch(Exception e){}
                toUpload.addAll(Arrays.asList(dd.getEPROMlocs()));
            } else if (!cloned && !newDev.isVirtual()
                    && newDev.getRoom() != null
                    && newDev.getChannel() != null
                    && newDev.isCapable(Ability.WIRED)) {
                // upload name
                EEPROMloc eepromLoc = dd.getEPROMloc("Name");
                // A wired, non-cloned, non-virtual device with room and channel uploads its name;
                // a missing Name location ends the method here, skipping the transfer and
                // selection below.
                if (eepromLoc == null) {
                    return;
                }
                toUpload.add(eepromLoc);
            }
        }    

        DeviceBasic newDevFinal = newDev;
        // toUpload only receives entries inside the Device branch, so the cast below holds
        // whenever it is non-empty. A failed upload marks the device virtual before it is
        // selected.
        if (toUpload.isEmpty()) {
            selectDevicesViaDeviceViewer(Collections.singletonList(newDevFinal));
        } else {
            TransferHelper.transferWithCallback((Device) newDev, TransferType.UPLOAD_NORMAL, new ArrayList<>(toUpload), (transferItem) -> {
                if (!transferItem.isSuccess()) {
                    newDevFinal.setVirtual(true);
                }
                selectDevicesViaDeviceViewer(Collections.singletonList(newDevFinal));
            });
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (settingDevice) {
            return;
        }

        Object src = e.getSource();
        if (src instanceof RPanel) {
            RPanel rp = (RPanel) src;

            boolean containsInPanel = false;
            for (Component c : compPanel.getComponents()) {
                if (rp == c) {
                    containsInPanel = true;
                }
            }
            if (!containsInPanel) {
                return;
            }

            makeTabDirty(rp);
        }
    }

    /**
     * Only panels implementing DPICompatibleEeproms or DPIDeviceEdit can make the editor dirty.
     * saveCookie is offered on every call, but the star and button change happen only the first
     * time the panel enters savedTabs. Example: "Inputs" becomes "Inputs*", and a second edit
     * leaves it as is.
     */
    private void makeTabDirty(RPanel rPanel) {
        if (rPanel instanceof DPICompatibleEeproms || rPanel instanceof DPIDeviceEdit) {
            content.add(saveCookie);
            if (!savedTabs.contains(rPanel)) {
                savedTabs.add(rPanel);
                saveAndUploadBtn.setEnabled(true);
                //setDirty
                for (int i = 0; i < compPanel.getTabCount(); i++) {
                    Component comp = compPanel.getComponentAt(i);
                    if (comp == rPanel) {
                        compPanel.setTitleAt(i, compPanel.getTitleAt(i) + "*");
                    }
                }
            }
        }
    }

    /**
     * Reverses makeTabDirty for one panel: strips one trailing star and removes it from savedTabs;
     * the save button and saveCookie are left unchanged.
     */
    private void makeTabClean(RPanel rPanel) {
        for (int i = 0; i < compPanel.getTabCount(); i++) {
            if (rPanel == compPanel.getComponentAt(i)) {
                String comp = compPanel.getTitleAt(i);
                if (comp.endsWith("*")) {
                    compPanel.setTitleAt(i, comp.substring(0, comp.length() - 1));
                }
                savedTabs.remove(rPanel);
            }
        }
    }

    public void save() {
        // Same as pressing Save and Upload.
        forceSave();
    }

    /**
     * Returns true only when the user chooses to keep editing the current devices; with nothing to
     * save, or no devices shown, it returns false without asking. Yes saves and queues uploads, No
     * lets the caller discard the edits. Any other answer, including closing the dialog, reselects
     * the current devices in the viewer with settingDevice set, so resultChanged ignores the
     * selection event that causes.
     */
    public boolean askIfSaveShouldCancel() {
        if (!isSaveRequired()) {
            return false;
        }

        // requires save
        if (currentDevices != null && !currentDevices.isEmpty()) {
            int showConfirmDialog = RMessagePopup.showConfirmDialog(null,
                    BUNDLE.getString("UNSAVED_CHANGES"), BUNDLE.getString("SAVE CHANGES"), JOptionPane.YES_NO_CANCEL_OPTION);
            switch (showConfirmDialog) {
                case JOptionPane.YES_OPTION:
                    this.forceSave();
                    return false;
                case JOptionPane.NO_OPTION:
                    return false;
                default: 
                    try {
                        settingDevice = true;
                        TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DVTopComponent");
                        if (findTopComponent instanceof DeviceViewer) {
                           DeviceViewer dv = (DeviceViewer) findTopComponent;
                           dv.selectDevices(currentDevices);
                        }
                    } finally {
                        settingDevice = false;
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * Takes the first selected box, switches to its link device unless that is already the only
     * device shown, then opens the Links tab and selects the box by its number.
     */
    private void selectRakBox(Result result) {
        Collection<RakBox> allEvents = result.allInstances();
        if (allEvents.isEmpty()) {
            return;
        }

        RakBox box = allEvents.iterator().next();
        if (currentDevices == null || currentDevices.size() != 1 || !currentDevices.contains(box.getLinkDevice())) {
            selectDevices(Collections.singletonList(box.getLinkDevice()));
        }

        DPItem findDevicePanel = DeviceEditorTopComponent.findDevicePanel(DP_Links.class);
        if (findDevicePanel != null) {
            this.requestTab(findDevicePanel);
            DP_Links linkPanel = (DP_Links) findDevicePanel;
            linkPanel.selectBox(box.getBoxNumber());
        }
    }

    /**
     * Handles both viewer results. A RakBox result with no Device class goes to selectRakBox;
     * otherwise the selected instances become the edited devices, after the save prompt. Finally,
     * and on the event thread, this window's lookup is set to the viewer's activated nodes.
     */
    @Override
    public void resultChanged(LookupEvent event) {
        Result result = (Result) event.getSource();

        if (result.allClasses().contains(RakBox.class) && !result.allClasses().contains(Device.class)) {
            selectRakBox(result);
            return;
        }
        // collect all selected node instances

        Collection allEvents = result.allInstances();
        if (allEvents.equals(currentDevices)) {
            return;
        }
        // An empty selection leaves the last devices on screen.
        if (!allEvents.isEmpty()) {
            try {
                // Ignores selection events fired while the editor is already saving or switching
                // devices.
                if (settingDevice) {
                    return;
                }

                if (askIfSaveShouldCancel()) {
                    return;
                }

                settingDevice = true;
                List<DeviceBasic> ds = new ArrayList<>();
                for (Object o : allEvents) {
                    // Every selected instance is cast to DeviceBasic.
                    ds.add((DeviceBasic) o);
                }
                setDevices(ds);
                clearSaveData();
            } catch (Exception e) {
                // Errors while switching are logged, not passed on.
                Exceptions.printStackTrace(e);
            } finally {
                settingDevice = false;
            }
        }

        // Runs for every result change, including an empty one; InstanceContent.set replaces the
        // entire lookup contents with the viewer's activated nodes.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                TopComponent tc = WindowManager.getDefault().findTopComponent("DVTopComponent");
                // expose the device viewer's activated nodes in this lookup
                content.set(Arrays.asList(tc.getActivatedNodes()), null);
            }
        });
    }

    public void requestTab(String tabName) {
        // Null cancels a pending request. Otherwise the name stays pending for the next rebuild
        // and is also applied now, matching case-insensitively with spaces removed: "Dip Switch"
        // selects "DIPSWITCHES".
        if (tabName == null) {
            requestTab = null;
            return;
        }
        requestTab = tabName;

        for (int i = 0; i < compPanel.getTabCount(); i++) {
            String title1 = compPanel.getTitleAt(i).toLowerCase();
            title1 = title1.replaceAll(" ", "");
            String title2 = requestTab.toLowerCase();
            title2 = title2.replaceAll(" ", "");
            if (title1.contains(title2)) {
                compPanel.setSelectedIndex(i);
                break;
            }
        }
        requestActive();
    }

    @Override
    public void requestTab(DPItem tab) {
        // Selects the tab holding exactly this panel object; unlike the String form, nothing is
        // left pending.
        for (int i = 0; i < compPanel.getTabCount(); i++) {
            Component tabComponentAt = compPanel.getComponentAt(i);
            if (tabComponentAt == tab) {
                compPanel.setSelectedIndex(i);
                break;
            }
        }
        requestActive();
    }

    public void requestMultiSelect(int mainPos, Integer subPos) {
        // Passed on only when the selected tab is a DP_MultiData panel; otherwise ignored.
        Component selectedComponent = compPanel.getSelectedComponent();
        if (selectedComponent instanceof DP_MultiData) {
            DP_MultiData md = (DP_MultiData) selectedComponent;
            md.requestMultiSelect(mainPos, subPos);
        }
    }

    @Override
    public void componentClosed() {
        // Stops the periodic think task; cancel(true) may interrupt a run in progress, though each
        // run only posts think() to the event thread.
        scheduleWithFixedDelay.cancel(true);
        if (globalResult != null) {
            globalResult.removeLookupListener(this);
        }
    }

    /**
     * Only a version marker is persisted; no other editor state is saved.
     */
    public void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    public void readProperties(Properties p) {
        // No state is restored from the properties.
        p.getProperty("version");
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (!(evt.getSource() instanceof Device)) {
            return;
        }
        if (!currentDevices.contains(evt.getSource())) {
            return;
        }
        final Device sourceDevice = (Device) evt.getSource();
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
            @Override
            public void run() {
                // currentDevices is checked again because the editor may have been cleared before
                // this runs.
                if (currentDevices == null) {
                    return;
                }
                boolean changeRoom = false;

                // Room or channel changes refresh the status and, at the end, the room selector.
                if (evt.getPropertyName().equals("PROP_ROOM") || evt.getPropertyName().equals("PROP_CHANNEL")) {
                    changeRoom = true;
                    status.getDevicesStatus(sourceDevice);
                }

                // titleChanging is set for any event on a single device; only PROP_TITLE updates
                // the field, to the placeholder when the device has no real title.
                if (currentDevices.size() == 1) {
                    DeviceBasic singleDevice = currentDevices.get(0);
                    //this is to update the description if we changed it since we opened the dev editor
                    //stop fake events from triggering true behaviour on description
                    titleChanging = true;
                    if ("PROP_TITLE".equals(evt.getPropertyName()) && descriptionTextField != null) {
                        if (singleDevice.getRealTitle() == null) {
                            descriptionTextField.setText(DeviceEditorTopComponent.BUNDLE.getString("<AUTO TITLE>"));
                        } else if (!singleDevice.getTitle().equals(descriptionTextField.getText())) {                            
                            descriptionTextField.setText(singleDevice.getTitle());
                        }
                    }
                    titleChanging = false;
                } 
                
                if ("PROP_NOTE".equals(evt.getPropertyName())) {
                    showNote(currentDevices);
                    // When the event's new value is TRUE, focus also moves to the note button.
                    if (evt.getNewValue() == Boolean.TRUE) {
                        noteButton.requestFocus(true);
                    }
                } else if ("PROP_VIRTUAL".equals(evt.getPropertyName())) {
                    // Becoming virtual inserts a VIRTUAL tab in front, unless the first tab
                    // already has that title, fills it with the first current device and selects
                    // it; leaving the virtual state removes that first tab. The button label is
                    // then refreshed.
                    if (compPanel == null) {
                        return;
                    }
                    String virtual = ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("VIRTUAL");

                    if (evt.getNewValue() == Boolean.TRUE) {
                        if (compPanel != null
                                && (compPanel.getComponentCount() == 0
                                || !compPanel.getTitleAt(0).equals(virtual))) {
                            DP_VirtualDevice virtualPanel = new DP_VirtualDevice();
                            DeviceEditorHelper.addTab(virtual, compPanel, currentDevices, virtualPanel, 0);
                            virtualPanel.setDevice((Device)currentDevices.get(0));
                            compPanel.setSelectedIndex(0);
                        }
                    } else {
                        if (compPanel != null
                                && compPanel.getComponentCount() > 0
                                && compPanel.getTitleAt(0).equals(virtual)) {
                            compPanel.removeTabAt(0);
                        }
                    }
                    updateSaveButton(currentDevices);
                } else if ("PROP_TYPE".equals(evt.getPropertyName())) {
                    // A type change rebuilds every panel unless a save or switch is running.
                    if (!settingDevice && sourceDevice == evt.getSource()) {
                        reloadDevice();
                    }
                }
                // The new value holds the changed location; it goes to each panel whose compatible
                // EEPROM descriptions include that location, through every one of the three
                // interfaces the panel implements.
                if ("PROP_DATA".equals(evt.getPropertyName())) {
                    DeviceDataChange ddc = (DeviceDataChange) evt.getNewValue();

                    for (Component component : compPanel.getComponents()) {
                        if (component instanceof DPICompatibleEeproms) {
                            DPICompatibleEeproms ce = (DPICompatibleEeproms) component;
                            boolean foundItem = false;
                            for (CompatibleEeprom c : ce.getCompatibleEeproms()) {
                                if (ddc.getLoc().isDescription(c.getDescription())) {
                                    foundItem = true;
                                    break;
                                }
                            }
                            if (foundItem) {
                                if (component instanceof DPIStructured) {
                                    DPIStructured dpi = (DPIStructured) component;
                                    dpi.valueChanged(ddc);
                                }
                                if (component instanceof DPIStructuredMulti) {
                                    DPIStructuredMulti dpi = (DPIStructuredMulti) component;
                                    dpi.valueChangedMulti(ddc);
                                }
                                if (component instanceof DPIMultiChange) {
                                    DPIMultiChange dpi = (DPIMultiChange) component;
                                    dpi.valueChangedMulti(ddc);
                                }

                            }
                        }
                    }
                    // A changed channel offset is passed to the panels as a synthetic PROP_CHANNEL
                    // event (old value false, new true) and refreshes the room selector.
                    if (ddc.isDescription("CHANNEL_OFFSET")) {
                        changeRoom = true;
                        PropertyChangeEvent roomChange = new PropertyChangeEvent(evt.getSource(), "PROP_CHANNEL", false, true);
                        for (Component component : compPanel.getComponents()) {
                            if (component instanceof DPIDevicePropertyChange) {
                                DPIDevicePropertyChange dpi = (DPIDevicePropertyChange) component;
                                dpi.deviceValueChanged(roomChange);
                            }
                        }
                    }
                } else {
                    // Every event that is not PROP_DATA, including note, virtual and room events,
                    // is forwarded to DPIDevicePropertyChange panels.
                    for (Component component : compPanel.getComponents()) {
                        if (component instanceof DPIDevicePropertyChange) {
                            DPIDevicePropertyChange dpi = (DPIDevicePropertyChange) component;
                            dpi.deviceValueChanged(evt);
                        }
                    }
                }

                // The room selector is refreshed from the device that sent the event.
                if (changeRoom && roomSelector != null) {
                    updateRoomSelector(sourceDevice);
                }
            }
        });
    }
    
    public DeviceStatus forceDeviceStatusUpdate(Device sourceDevice) {
        // Returns null unless exactly one device is shown and it is this very object.
        if (currentDevices.size() != 1) {
            return null;
        }
        if (sourceDevice != currentDevices.get(0)) {
            return null;
        }
        return status.getDevicesStatus(sourceDevice);
    }

    public void downloadComplete(TransferItem ti) {
        // Rebuilds the panels after a download touching any shown Device, so they show the new
        // data; pending edits are discarded without asking. A selected DPINoRefresh tab blocks the
        // rebuild.
        Component selectedComponent = compPanel.getSelectedComponent();
        if (selectedComponent instanceof DPINoRefresh) {
            return;
        }
        boolean foundAny = false;
        for (RoomChannel rc:ti.getRoomChannels()){
            if ((rc instanceof Device) && currentDevices.contains(rc)){
               foundAny = true;
               break;
            }
        }
        if (!foundAny){
            return;
        }        
        
        DeviceEditorHelper.clearCachedPanels();
        this.clearSaveData();
        List<String> issues = updatePanelData(currentDevices);
        showIssues(issues);
    }

    private void showNote(List<DeviceBasic> devs) {
        // The note button appears when any device has a non-empty note.
        boolean showNote = false;
        for (DeviceBasic d : devs) {
            if (d.getNote() != null && !d.getNote().isEmpty()) {
                showNote = true;
            }
        }
        noteButton.setVisible(showNote);
    }

    public List<RPanel> testGetRPanels() {
        // All RPanel tabs in tab order.
        List<RPanel> returnPanels = new ArrayList<>();
        Component[] components = compPanel.getComponents();
        for (Component comp : components) {
            if (comp instanceof RPanel) {
                returnPanels.add((RPanel) comp);
            }
        }
        return returnPanels;
    }

    private void showIssues(List<String> issues) {
        // Null or empty lists show nothing; otherwise one popup starts with "Warning:" and lists
        // each issue on its own line.
        if (issues != null && !issues.isEmpty()) {
            StringBuilder issueText = new StringBuilder();
            issueText.append("Warning:\n");
            for (String issue : issues) {
                issueText.append(issue).append("\n");
            }
            RMessagePopup.showMessageDialog(null, issueText);
        }
    }

    public boolean isSaveRequired() {
        // The save button's enabled state is the one dirty flag: edits, tab marks and room changes
        // enable it and clearSaveData disables it.
        return saveAndUploadBtn.isEnabled();
    }

    /**
     * Writes the room selector back into the device, only when the selector is visible. The room
     * is written when editable, even as null. Channel offset devices store the channel minus one
     * as a single byte in the CHANNEL_OFFSET location: channel 5 stores 4, and 257 stores 256 &
     * 0xFF = 0. A null channel stores nothing there; other devices get setChannel directly, null
     * included.
     */
    private void saveRoomSelector(DeviceBasic d) {
        if (roomSelector == null || !roomSelector.isVisible()) {
            return;
        }

        if (roomSelector.isRoomEdit()) {
            Integer roomNumber = roomSelector.getRoomNumber();
            d.setRoom(roomNumber);
        }
        if (roomSelector.isChannelEdit()) {
            Integer channelNumber = roomSelector.getChannelNumber();

            if (d.isCapable(Ability.CHANNEL_OFFSET)) {
                if (channelNumber != null) {
                    channelNumber = channelNumber - 1;
                    if (d instanceof Device) {
                        TransferLocation channelOffsetEep = ((Device) d).getEPROMloc("CHANNEL_OFFSET");
                        if (channelOffsetEep != null) {
                            ((Device) d).setData(channelOffsetEep, new byte[]{(byte) (channelNumber & 0xFF)});
                        }
                    }
                }
            } else {
                d.setChannel(channelNumber);
            }

        }
    }

    private void updateRoomSelector(DeviceBasic d) {
        if (roomSelector == null) {
            return;
        }
        // A Device shows its usable start channel rather than getChannel.
        if (d instanceof Device) {
            roomSelector.setDeviceRoomChannel(d, d.getRoom(), ((Device)d).getChannelUsableStart());
        } else {
            roomSelector.setDeviceRoomChannel(d, d.getRoom(), d.getChannel());
        }
    }

    /**
     * The room selector is shown for one device only, and hidden for control devices. Rooms go up
     * to 1000 for wired devices and 15 otherwise. Unless NO_ROOM_CHANGE is set, room and channel
     * are editable for assigned NFC adopters and the room for NFC devices that are neither wired
     * nor wireless. A channel offset makes the channel visible and editable.
     */
    private void updateRoomSelectorOptions(List<DeviceBasic> currentDevices) {
        if (currentDevices.size() == 1) {
            roomSelector.setVisible(true);
            DeviceBasic dev = currentDevices.get(0);
            if (dev.isCapable(Ability.CONTROL_DEVICE_TRANSFER)) {
                roomSelector.setVisible(false);
            } else {
                roomSelector.setVisible(true);
                roomSelector.setRoomsMax(dev.isCapable(Ability.WIRED) ? 1000 : 15);
                roomSelector.setRoomCustom(true);
                boolean editRoom = false;
                boolean editChannel = false;
                if (!dev.isCapable(Ability.NO_ROOM_CHANGE)) {
                    if (dev.isCapable(Ability.NFC) && (dev instanceof NfcAdopter && ((NfcAdopter) dev).isAssigned())) {
                        editRoom = true;
                        editChannel = true;
                    }
                    if (dev.isCapable(Ability.NFC) && !dev.isCapable(Ability.WIRED) && !dev.isCapable(Ability.WIRELESS)) {
                        editRoom = true;
                    }
                }
                roomSelector.setRoomEdit(editRoom);
                roomSelector.setRoomVisible(!dev.isCapable(Ability.HIDDEN_ROOM));

                boolean channelVisible = dev.isCapable(Ability.VISIBLE_CHANNEL);
                if (dev.isCapable(Ability.CHANNEL_OFFSET)) {
                    editChannel = true;
                    channelVisible = true;
                }
                roomSelector.setChannelVisible(channelVisible);
                roomSelector.setChannelEdit(editChannel);

                updateRoomSelector(dev);

                // When the selector cannot show the device's room, the room field is hidden, with
                // a warning unless the room is 0.
                if (dev.getRoom() != null && roomSelector.getRoomNumber() == null) {
                    if (dev.getRoom() != 0) {
                        RMessagePopup.showMessageDialog(null, "Room selector hidden. Room number is invalid.");
                    }
                    roomSelector.setRoomVisible(false);
                }
            }
        } else {
            roomSelector.setVisible(false);
        }
    }
    /**
     * Devices this editor is registered on, so exactly those can be detached later.
     */
    private final List<DeviceBasic> CURRENT_LISTENERS = new ArrayList<>();
    /**
     * Detaches from the previous devices before attaching to the new ones, so each device holds
     * this listener for one selection only.
     */
    private void updatePropertyChangeListeners(List<DeviceBasic> currentDevices){
        for (DeviceBasic d:CURRENT_LISTENERS){
            d.removePropertyChangeListener(this);
        }
        CURRENT_LISTENERS.clear();
        for (DeviceBasic dev:currentDevices){
            CURRENT_LISTENERS.add(dev);
            dev.addPropertyChangeListener(this);
        }
    }

    /**
     * Any virtual device, or any device missing a room or channel, switches the button to the
     * virtual label; both texts come from DeviceEditorHelper's bundle.
     */
    private void updateSaveButton(List<DeviceBasic> devices) {
        boolean virtual = false;
        for (DeviceBasic d : devices) {
            if (d.isVirtual() || d.getRoom() == null || d.getChannel() == null) {
                virtual = true;
            }
        }
        String buttonText;
        if (virtual) {
            buttonText = NbBundle.getMessage(DeviceEditorHelper.class, "DeviceEditorTopComponent.saveAndUploadBtn.virtual");
        } else {
            buttonText = NbBundle.getMessage(DeviceEditorHelper.class, "DeviceEditorTopComponent.saveAndUploadBtn.text");
        }
        org.openide.awt.Mnemonics.setLocalizedText(saveAndUploadBtn, buttonText);
    }

    /**
     * Marks again dirty every DPICompatibleEeproms panel that is also an RPanel and whose
     * compatible descriptions match a location of the cancelled upload, so the user can save it
     * again; makeTabDirty ignores panels already dirty.
     */
    public void uploadCancelled(TransferItem item) {
        // try and find the component that failed to save, and make the tab dirty 
        List<TransferLocation> memoryLocations = item.getLocations();
 
        for (Component editorTab : compPanel.getComponents()) {
            if (editorTab instanceof DPICompatibleEeproms) {                                            
                DPICompatibleEeproms devicePanelInterfaceTab = (DPICompatibleEeproms) editorTab;                   
                for (CompatibleEeprom panelItem : devicePanelInterfaceTab.getCompatibleEeproms()) {
                    for (TransferLocation failedLocation : memoryLocations) {
                        if (failedLocation.isDescription(panelItem.getDescription())) {
                            if (editorTab instanceof RPanel) {
                                makeTabDirty((RPanel) editorTab);
                            }
                        }
                    }                    
                }
            }
        }
    }
    
    /**
     * Marks every DPICompatibleEeproms RPanel tab dirty, as if each had been edited.
     */
    void makeTabsDirty(){
        for (Component editorTab : compPanel.getComponents()) {
            if (editorTab instanceof DPICompatibleEeproms && editorTab instanceof RPanel) {                  
                makeTabDirty((RPanel) editorTab);
            }
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private static javax.swing.JTabbedPane compPanel;
    private javax.swing.JTextField descriptionTextField;
    private javax.swing.JLabel deviceStatusHolder;
    /**
     * A button despite its name; pressing it refreshes the device status.
     */
    private javax.swing.JButton deviceStatusLabel;
    private javax.swing.JLabel deviceTypeLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JButton noteButton;
    private java.awt.PopupMenu popupMenu1;
    private com.dradelio.components.RRoomSelector roomSelector;
    private javax.swing.JButton saveAndUploadBtn;
    // End of variables declaration//GEN-END:variables

}
