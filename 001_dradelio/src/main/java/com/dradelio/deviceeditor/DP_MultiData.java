/*
 * Shows a device's repeated data records as a selectable list, with an editor panel built from the
 * class passed in on the right, optionally joined by an action panel and a templates panel.
 * Selecting a row loads that record from the device into the panels through selectMapInternal.
 * Saving, whether by the Save button, by changing selection or before a template is saved, pulls
 * the panels into a fresh record with currentMapData. It then applies the active and
 * extended-record rules and writes the record back with saveMappingSet, which refreshes the row
 * label and adds the row to changedRows. The static settingData flag is raised while panels are
 * being filled so their change events do not enable Save, and copy, paste and clear move whole
 * records through the system clipboard as hex text.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.components.WiredAction;
import com.dradelio.deviceeditor.components.ForcedListSelectionModel;
import com.dradelio.deviceeditor.keypadgen.controller.Keypad_Controller;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.KeypadDevice;
import com.dradelio.raapi.MVC_ControlerFactory;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.Template_Profile;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.structures.ActionStructure;
import com.dradelio.raapi.structures.ActiveViaInstruction;
import com.dradelio.raapi.structures.MultiDataExtendedRecord;
import com.dradelio.raapi.structures.MultiDataInterface;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.WirelessActionStructure;
import com.dradelio.rasoft.OSDetect;
import com.dradelio.rasoft.deviceeditor.ActionPanelInterface;
import com.dradelio.rasoft.deviceeditor.AutoSave;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPICleanup;
import com.dradelio.rasoft.deviceeditor.DPIMultiChange;
import com.dradelio.rasoft.deviceeditor.DPINoAutoListener;
import com.dradelio.rasoft.deviceeditor.DPIPostSave;
import com.dradelio.rasoft.deviceeditor.DPItem;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;
import com.dradelio.rasoft.deviceeditor.MDData;
import com.dradelio.rasoft.deviceeditor.MDDefaultData;
import com.dradelio.rasoft.deviceeditor.MDDescription;
import com.dradelio.rasoft.deviceeditor.MDExtendedRecords;
import com.dradelio.rasoft.deviceeditor.MDSubData;
import com.dradelio.rasoft.deviceeditor.PullDataFailException;
import com.dradelio.rmessages.RMessagePopup;
import com.dradelio.util.Raw;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom panel using MDData sub panel for the current "mapping"
 */
public class DP_MultiData extends RPanel
        implements DPItem, DPIMultiChange, DPINoAutoListener, DPIPostSave, DPICleanup,
        ChangeListener {

    private static final Logger LOG = LoggerFactory.getLogger(DP_MultiData.class);
    private static final ResourceBundle BUNDLE = java.util.ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle");
    /**
     * One HTML label per record, built by getRowText; its index always matches the record row on
     * the device.
     */
    private final DefaultListModel model;
    /**
     * The first entry of the device list passed in; every read and write of records goes through
     * it.
     */
    private Device device;
    /**
     * Taken from device.getEPROMloc(eeprom); getCount sets the number of list rows, getLength the
     * byte size of each record, and getDescription the key for custom descriptions and changed
     * rows.
     */
    private final TransferLocation ee;
    /**
     * Created reflectively from the panel class; stays null if that fails, and the constructor
     * then stops before building the UI.
     */
    private MDData mDPanel = null;
    /**
     * Either the action panel handed to the constructor, or a WiredAction created when the first
     * record is an ActionStructure; otherwise null, and every use checks for that.
     */
    private ActionPanelInterface actions = null;
    private TemplatesPanel templatesPanel = null;
    /**
     * Row currently loaded into the panels; -1 means none, and save, copy, paste, clear and the
     * popup menu all do nothing or report failure then.
     */
    private int currentSelection = -1;
    /**
     * When true, the next save forces the record active and undeleted, and saveMappingSet pushes
     * the written record back into the editor panel and resets it; set by subSaveReq, clear and
     * paste, and reset on each row load.
     */
    private boolean makeActive;
    /**
     * True when the loaded record was active and not deleted; it stops subSaveReq from asking
     * again whether to make the row active.
     */
    private boolean wasActiveFromStart = false;
    /**
     * Static, so it is shared by every instance; while true, stateChanged ignores change events.
     */
    private static AtomicBoolean settingData = new AtomicBoolean(false);
    /**
     * Rows written since the last clearChangedRows; getChangedRows hands out this same set rather
     * than a copy.
     */
    private Set<Integer> changedRows = new HashSet<Integer>();

    /**
     * Same as the four-argument constructor with no action panel, so one is only shown when the
     * first record is an ActionStructure.
     */
    DP_MultiData(List<DeviceBasic> devices, Class<? extends JPanel> panelClass, String eeprom) {
        this(devices, panelClass, eeprom, null);
    }

    /**
     * Only the first device in the list is used; the panel class must implement MDData and have a
     * public no-argument constructor for newInstance to succeed.
     */
    DP_MultiData(List<DeviceBasic> devices, Class<? extends JPanel> panelClass, String eeprom, ActionPanelInterface actionPanel) {

        device = (Device) devices.get(0);

        model = new DefaultListModel();

        if (mDPanel == null) {
            try {
                mDPanel = (MDData) panelClass.newInstance();
            } catch (InstantiationException ex) {
                Exceptions.printStackTrace(ex);
            } catch (IllegalAccessException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        // Assigned before the early return below because a final field must be set on every
        // constructor path.
        ee = device.getEPROMloc(eeprom);

        // Without an editor panel initComponents never runs, so the list, button and right pane
        // are all left unset.
        if (mDPanel == null) {
            return;
        }

        boolean showAction = false;

        if (actionPanel != null) {
            showAction = true;
            actions = actionPanel;
        } else  if ((ee != null) ) {
            
            // Only record 0 is inspected to decide whether a wired action panel is needed.
            RaStructure data = device.getData(ee, 0, true);
            if (data instanceof ActionStructure) {
                showAction = true;
                actions = new WiredAction();
            }
        }
        // The action panel stays disabled until a row is selected; selectMapInternal enables it.
        if ((showAction) && (actions instanceof JPanel)) {
            ((JPanel) actions).setEnabled(false);
        }


        // With ACTION_AS_SOURCE the action panel becomes the primary (left) panel titled "Source
        // Action" and the editor panel the secondary one titled "Output Action"; without it the
        // editor panel is primary and the action panel, if any, is secondary and titled "Output
        // Action".
        boolean actionAsSource = device.isCapable(Ability.ACTION_AS_SOURCE);
        JPanel mainP = null;
        JPanel mainS = null;
        if ((actionAsSource) && (showAction)) {
            mainP = (JPanel) actions;
            mainP.setBorder(BorderFactory.createTitledBorder("Source Action"));
        }

        if (actionAsSource) {
           mainS = (JPanel) mDPanel;
        } else {
           mainP = (JPanel) mDPanel;
        }


        if ((!actionAsSource) && (showAction)) {
           mainS = (JPanel) actions;
        }
        if (mainS != null) {
            mainS.setBorder(BorderFactory.createTitledBorder("Output Action"));
        }

        // Must come before the panels are added below, since it creates rightPane and mappingList;
        // the forced selection model then replaces the default one it set up.
        initComponents();
        this.mappingList.setSelectionModel(new ForcedListSelectionModel());
        
        DeviceEditorTopComponent.setupPanelStyle(this);

        // A macro editor in the primary slot gets the whole right pane under BorderLayout; in this
        // branch only the primary panel is added, so no secondary panel is placed.
        if (mainP instanceof MD_Macros) {
           this.rightPane.setLayout(new BorderLayout());
           this.rightPane.add(mainP);
        } else {

            //setup the layout
            if (mainP != null) {
                // Primary panel sits in column 0 spanning rows 0 and 1; the secondary panel in
                // column 1, row 0 gets weight 2 in both directions so it takes most of the spare
                // space.
                GridBagConstraints leftConstraints = new GridBagConstraints();
                leftConstraints.gridx = 0;
                leftConstraints.gridy = 0;
                leftConstraints.gridheight = 2;
                leftConstraints.fill = GridBagConstraints.BOTH;
                leftConstraints.anchor = GridBagConstraints.WEST;

                rightPane.add(mainP, leftConstraints);
            }
            if (mainS != null) {
                GridBagConstraints rightConstraints = new GridBagConstraints();
                rightConstraints.gridx = 1;
                rightConstraints.gridy = 0;
                rightConstraints.fill = GridBagConstraints.BOTH;
                rightConstraints.anchor = GridBagConstraints.NORTHWEST;
                rightConstraints.weightx = 2;
                rightConstraints.weighty = 2;

                rightPane.add(mainS, rightConstraints);
            }


        }

        mDPanel.setDevice(device);

        // A templates panel is only added when the editor panel reports a template type; it goes
        // under the action panel at column 1, row 1, or across both columns at row 2 when there is
        // no action panel.
        Template_Type templateView = mDPanel.getTemplateType();

        if (templateView != null) {

            if (templatesPanel == null) {
                newTemplatePanel();
            
            }
            templatesPanel.setProfileType(templateView);
            
            GridBagConstraints templatesConstraints = new GridBagConstraints();
            if (showAction) {           // place below action
                templatesConstraints.gridx = 1;
                templatesConstraints.gridy = 1;
            } else {        // place below mapping and span
                templatesConstraints.gridx = 0;
                templatesConstraints.gridy = 2;
                templatesConstraints.gridwidth = 2;
            }

            templatesConstraints.fill = GridBagConstraints.BOTH;
            templatesConstraints.anchor = GridBagConstraints.SOUTHEAST;
            templatesConstraints.weightx = 0.1;
            templatesConstraints.weighty = 0.1;

            rightPane.add(templatesPanel, templatesConstraints);
        }


        // One label per record, from row 0 to getCount - 1; custom descriptions are only looked up
        // for MDDescription panels and are null otherwise.
        for (int i = 0; i < ee.getCount(); i++) {
            String customDescription = (mDPanel instanceof MDDescription) ? device.getCustomDescription(ee.getDescription(), i) : null;
            StringBuilder rowText = getRowText(this.device.getData(ee, i, true), i, mDPanel, actions, customDescription);
            model.addElement(rowText.toString());
        }

        // Panels other than MDSubData start with no selection and disabled; formComponentShown
        // later selects row 0 once the list is on screen.
        if (!(mDPanel instanceof MDSubData)) {
            mappingList.clearSelection();
            setEnabled(false);
        }

        // Save starts disabled; only stateChanged turns it on.
        jButton1.setEnabled(false);

    }

    public static void clearCachedPanels() {
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jSplitPane1 = new javax.swing.JSplitPane();
        mappingsListPanel = new javax.swing.JPanel();
        jButton1 = new com.dradelio.components.RButton();
        jScrollPane2 = new com.dradelio.deviceeditor.components.RScrollPane();
        mappingList = new javax.swing.JList();
        jScrollPane1 = new javax.swing.JScrollPane();
        rightPane = new RPanel();

        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        mappingsListPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DP_MultiData.class, "DP_MultiData.mappingsListPanel.border.title"))); // NOI18N
        mappingsListPanel.setMinimumSize(new java.awt.Dimension(150, 300));
        mappingsListPanel.setLayout(new java.awt.BorderLayout());

        org.openide.awt.Mnemonics.setLocalizedText(jButton1, org.openide.util.NbBundle.getMessage(DP_MultiData.class, "DP_MultiData.jButton1.text")); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        mappingsListPanel.add(jButton1, java.awt.BorderLayout.PAGE_END);

        jScrollPane2.setMinimumSize(new java.awt.Dimension(250, 23));

        mappingList.setModel(this.model);
        mappingList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        mappingList.setSelectionBackground(new java.awt.Color(127, 127, 127));
        mappingList.addContainerListener(new java.awt.event.ContainerAdapter() {
            public void componentRemoved(java.awt.event.ContainerEvent evt) {
                mappingListComponentRemoved(evt);
            }
        });
        mappingList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                mappingListMouseReleased(evt);
            }
        });
        mappingList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                mappingListKeyPressed(evt);
            }
        });
        mappingList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                mappingListValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(mappingList);

        mappingsListPanel.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(mappingsListPanel);

        rightPane.setLayout(new java.awt.GridBagLayout());
        jScrollPane1.setViewportView(rightPane);

        jSplitPane1.setRightComponent(jScrollPane1);

        add(jSplitPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void stateChanged(ChangeEvent e) {
        // Change events raised while selectMapInternal fills the panels are dropped here, so
        // loading a row never marks it as needing a save; any other change enables Save and is
        // passed on to this panel's own listeners.
        if (settingData.get()) {
            return;
        }

        jButton1.setEnabled(true);
        fireStateChanged(null);
    }

    /**
     * Creates the templates panel and routes its load and save profile events to the two handlers
     * further down.
     */
    private void newTemplatePanel() {

        templatesPanel = new TemplatesPanel();

        this.templatesPanel.addLoadProfileEventListener(new TemplatesPanel.LoadProfileEventListener() {
            public void LoadProfileEventOccurred(TemplatesPanel.LoadProfileEvent evt) {
                templatesPanelLoadProfileEventOccurred(evt);
            }
        });

        templatesPanel.addSaveProfileEventListener(new TemplatesPanel.SaveProfileEventListener() {
            public void saveProfileEvent(TemplatesPanel.SaveProfileEvent evt) {
                templatesPanelSaveProfileEvent(evt);
            }
        });
    }

    /**
     * Fills data from the editor panel and then from the action panel, so fields written by the
     * action panel are applied last. Returns false only when no row is loaded; every other failure
     * becomes a PullDataFailException, including the "Failed to get data" one, which is caught by
     * the catch below and rethrown with it as the cause.
     */
    protected boolean pullCurrentData(RaStructure data) throws PullDataFailException {

        if (currentSelection == -1) {
            return false;
        }
        try {
            if (!mDPanel.getData(data)) {
                throw new PullDataFailException("Failed to get data");
            }
        } catch (Exception e) {
            throw new PullDataFailException("Error in get data", e);
        }


        // A structure with no byte array is treated as a failed pull, not as an empty record.
        if ((data == null) || (data.getData() == null)) {
            throw new PullDataFailException("Data is empty");
        }

        if (actions != null) {
            actions.getData(data);
        }

        return true;
    }

    /**
     * Marks the record active and undeleted when the editor panel itself implements
     * MultiDataInterface or when makeActive is set, then writes it only if it has bytes and a row
     * is loaded.
     */
    private void saveMappings(Device d, RaStructure data) {

        if (mDPanel instanceof MultiDataInterface) {

            MultiDataInterface mdi = (MultiDataInterface) data;
            mdi.setActive(true);
            mdi.setDeleted(false);
        }
        if (makeActive) {
            if (data instanceof MultiDataInterface) {
                MultiDataInterface mdi = (MultiDataInterface) data;
                mdi.setActive(true);
                mdi.setDeleted(false);
            }
        }

        if ((data == null) || (data.getData() == null)) {
            return;
        }

        if (currentSelection == -1) {
            return;
        }

        saveMappingSet(d, currentSelection, data);
    }

    /**
     * Writes the record to the given row, stores a custom description for MDDescription panels,
     * refreshes that row's label, and records the row as changed before notifying listeners.
     */
    private void saveMappingSet(Device d, int row, RaStructure data) {
        d.setData(ee, row, data);

        String description = null;
        if ((ee != null) && (mDPanel instanceof MDDescription)) {

            description = ((MDDescription) mDPanel).getDescription();
            // A blank description is stored as nothing, so the row label falls back to its default
            // text.
            if ((description == null) || (description.isEmpty())) {
                description = null;
            } else {
                d.setCustomDescription(description, ee.getDescription(), row);
            }
        }

        if (data instanceof MultiDataInterface) {
            // The label is rebuilt from the record read back from the device, so it shows what the
            // device now holds rather than the structure passed in.
            model.set(row, getRowText(this.device.getData(ee, row, true), row, mDPanel, actions, description));
        }

        // Pushes the written record back into the editor panel only for the loaded row and only
        // when makeActive is set, so a cleared or pasted record replaces what the panel shows; the
        // flag is consumed here.
        if ((currentSelection == row) && (makeActive)) {
            mDPanel.setData(data);      // Push into panel
            makeActive = false;
        }

        changedRows.add(row);
        fireStateChanged(null);
    }

    /**
     * The Save button's enabled state is the only dirty flag this panel keeps.
     */
    public boolean saveRequired() {
        return jButton1.isEnabled();
    }

    /**
     * Returns the live set only when the description matches this panel's record area; any other
     * description gets null.
     */
    public Set<Integer> getChangedRows(String eeDescription) {
        if (eeDescription.equals(ee.getDescription())) {
            return changedRows;
        }
        return null;
    }

    /**
     * Clears only when the description matches this panel's record area, so panels for other areas
     * keep their sets.
     */
    public void clearChangedRows(String eeDescription) {
        if (eeDescription.equals(ee.getDescription())) {
            changedRows.clear();
        }
    }


    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed

        // With no row loaded there is nothing to pull from the panels, so the button does nothing.
        if (this.currentSelection == -1) {
            return;
        }
        this.save();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * AutoSave panels skip the question; other panels ask only when Save is enabled. Returns true
     * only when save() went through, and false when nothing was pending, the user said no, or the
     * record could not be built.
     */
    protected boolean trySave() {
        if (!(this.mDPanel instanceof AutoSave)) {
            if (!this.saveRequired()) {
                return false;
            }

            String msg = BUNDLE.getString("DO YOU WANT TO SAVE THE MAPPINGS?");
            Object[] msgs = {msg};

            NotifyDescriptor nd = new NotifyDescriptor(msgs, BUNDLE.getString("SAVE?"), NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.INFORMATION_MESSAGE, new Object[]{BUNDLE.getString("YES"), BUNDLE.getString("NO")}, BUNDLE.getString("YES"));
            Object result = DialogDisplayer.getDefault().notify(nd);

            // The dialog returns the chosen option object, so it is compared with the same
            // localized YES string that was offered.
            if (!BUNDLE.getString("YES").equals(result)) {
                return false;
            }
        }
        if (!jButton1.isEnabled()) {
            return false;
        }

        return this.save();
    }

    /**
     * Order matters: subSaveReq may prompt and set makeActive, saveExtendedRecords writes the
     * following row, and only then saveMappings writes the current row using makeActive. Returns
     * false, leaving Save enabled, when no record could be built from the panels.
     */
    public boolean save() {
        RaStructure currentMapData = currentMapData();
        if (currentMapData == null) {
            return false;
        }

        if (this.mDPanel != null) {
            if ((this.mDPanel instanceof MDDescription) && (this.device != null) && (currentSelection >= 0) && (ee != null)) {
                this.device.setCustomDescription(((MDDescription) this.mDPanel).getDescription(), ee.getDescription(), currentSelection);
            }
        }

        subSaveReq(currentMapData);
        saveExtendedRecords(currentMapData);
        saveMappings(device, currentMapData);
        jButton1.setEnabled(false);

        return true;
    }

    /**
     * Writes or clears the one row after the current one for editor panels that keep extended
     * records, and clears the send-next flag when the current row is the last.
     */
    public void saveExtendedRecords(RaStructure currentMapData) {

        // Check if this is the last record, if so we don't need to save a following item (it doesn't exist)

        if (currentSelection >= (ee.getCount() - 1)) {
            if (currentMapData instanceof MultiDataExtendedRecord) {
                MultiDataExtendedRecord dataExtended = (MultiDataExtendedRecord) currentMapData;
                dataExtended.setSendNext(false);
            }
            return; // No extra records to push
        }


        if (mDPanel instanceof MDExtendedRecords) {
            MDExtendedRecords recordPanel = (MDExtendedRecords) mDPanel;
            List<RaStructure> extendedRecordData = recordPanel.getExtendedRecordData();

            if (extendedRecordData == null) {
                return;
            }

            // Covers at most one following row: with 10 rows and row 3 loaded, i runs only for 4;
            // row 9 never gets here because the check above returns first.
            for (int i = currentSelection + 1; i < (Math.min(ee.getCount(), (currentSelection + 2))); i++) {

                // With no extended data, a following continuation record is replaced by all-zero
                // bytes of the record length and its label rebuilt from nothing.
                if (extendedRecordData.isEmpty()) {

                    RaStructure data = device.getData(ee, i, false);

                    if ((data != null) && (data instanceof MultiDataExtendedRecord)) {

                        if (((MultiDataExtendedRecord) data).isContinuationRecord()) {
                            device.setData(ee, i, new byte[this.ee.getLength()]);
                            this.model.set(i, getRowText(null, i, mDPanel, actions, null));
                        }
                    }
                } else {
                    // Element i - currentSelection - 1 is element 0 for the next row; it is
                    // written and labelled as a continuation of record i.
                    device.setData(ee, i, extendedRecordData.get(i - currentSelection - 1));
                    this.model.set(i, getRowText(extendedRecordData.get(i - currentSelection - 1), i, mDPanel, actions, MessageFormat.format(BUNDLE.getString("CONTINUATION OF RECORD {0}"), i)));
                }
            }
        }
    }

    /**
     * Called after an outside save, so the button no longer shows pending changes.
     */
    public void postSave() {
        jButton1.setEnabled(false);
    }

    private void mappingListComponentRemoved(java.awt.event.ContainerEvent evt) {//GEN-FIRST:event_mappingListComponentRemoved
        // Removing a child component from the list offers to save the current row first.
        this.trySave();

    }//GEN-LAST:event_mappingListComponentRemoved

    private void mappingListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_mappingListValueChanged
        // Intermediate events during a drag are skipped, so a row is loaded once, when the
        // selection settles.
        if (evt.getValueIsAdjusting()) {
            return;
        }
        setEnabled(true);

        this.selectMapInternal(mappingList.getSelectedIndex());
    }//GEN-LAST:event_mappingListValueChanged

    public void selectMap(int selectedIndex) {
        // Goes through the list so the selection listener does the loading and the save prompt for
        // the previous row.
        mappingList.setSelectedIndex(selectedIndex);
    }

    /**
     * Ensures the right pane's change listener is registered only on the first row load.
     */
    private boolean firstSet = false;

    /**
     * Loads the selected row into the panels: offers to save the previous row, reads the record,
     * falls back to defaults for blank or deleted records, gathers continuation records, sets the
     * description, and registers the change listener once.
     */
    private void selectMapInternal(int selectedIndex) {
        // Raised for the whole load and cleared in finally even on the early returns, so setData
        // calls on the panels never enable Save.
        settingData.set(true);
        try {
            if ((ee != null) && (actions != null) && (actions instanceof JPanel)) {
                ((JPanel) actions).setEnabled(true);
            }


            if (selectedIndex == -1) {
                this.setEnabled(false);
                return;
            }

            // Leaving a loaded row offers to save it; when nothing is saved, Save is switched off
            // so the old row's dirty state does not carry into the new one.
            if (currentSelection != -1) {
                if (!this.trySave()) {
                    jButton1.setEnabled(false);
                }
            }
            setEnabled(true);


            currentSelection = selectedIndex;
            makeActive = false;

            RaStructure data;

            // An index the device cannot read clears the selection instead of loading anything.
            try {
                data = device.getData(ee, currentSelection, true);
            } catch (ArrayIndexOutOfBoundsException e) {
                mappingList.clearSelection();
                return;
            }
            boolean isBlank = false;

            if (!isBlank) {
                // A record counts as blank when it is missing, when Raw.countTrue reports 0 for
                // its bytes, or when it is flagged deleted.
                if ((data == null) || (Raw.countTrue(data.getData(), 0) == 0)) {
                    isBlank = true;
                }
            }
            if (!isBlank) {
                if ((data instanceof MultiDataInterface) && (((MultiDataInterface) data).isDeleted())) {
                    isBlank = true;
                }
            }

            // The record is loaded into both panels first; a blank one is then overwritten with
            // their defaults below.
            if (data != null) {        // else based on isBlank and row no 
                wasActiveFromStart = false;
                if (data instanceof MultiDataInterface) {
                    MultiDataInterface mdi = (MultiDataInterface) data;
                    if (mdi.isActive() && (!mdi.isDeleted())) {
                        wasActiveFromStart = true;
                    }
                }
                mDPanel.setData(data);
                if (actions != null) {
                    actions.setData(data, device, ee);
                }
            }
            
            if (isBlank) {
                if (actions != null) {
                    actions.setDefaultData();
                }

                if (mDPanel instanceof MDDefaultData) {

                    ((MDDefaultData) mDPanel).setDefaultData();
                }
            }

            if (mDPanel instanceof MDExtendedRecords) {

                if (data instanceof MultiDataExtendedRecord) {
                    MDExtendedRecords recordPanel = (MDExtendedRecords) mDPanel;
                    MultiDataExtendedRecord dataExtended = (MultiDataExtendedRecord) data;
                    List<RaStructure> records = new ArrayList<RaStructure>();

                    // Collects following continuation records until the first non-continuation
                    // one, skipping rows that return null; with row 3 loaded and rows 4 and 5
                    // continuations but row 6 not, the list holds rows 4 and 5.
                    if (dataExtended.isSendNext()) {
                        for (int i = currentSelection + 1; i < ee.getCount(); i++) {
                            try {
                                RaStructure followingRecord = device.getData(ee, i, false);
                                if (followingRecord != null) {
                                    if (!((MultiDataExtendedRecord) followingRecord).isContinuationRecord()) {
                                        break;
                                    } else {
                                        records.add(followingRecord);
                                    }
                                }
                            } catch (ArrayIndexOutOfBoundsException e) {
                                mappingList.clearSelection();
                                return;
                            }
                        }
                    }

                    recordPanel.setExtendedRecordData(records);

                    // When nothing was collected and a next row exists, that row's continuation
                    // flag is cleared on the device so it no longer belongs to this record.
                    if ((records.isEmpty()) && (currentSelection < ee.getCount() - 1)) {
                        RaStructure followingRecord = device.getData(ee, currentSelection + 1, false);

                        if (followingRecord != null) {
                            MultiDataExtendedRecord followingExtended = (MultiDataExtendedRecord) followingRecord;
                            followingExtended.setContinuationRecord(false);
                            device.setData(ee, currentSelection + 1, followingRecord);
                        }
                    }
                }
            }

            if ((mDPanel instanceof MDDescription) && (this.device != null)) {
                ((MDDescription) mDPanel).setDescription(device.getCustomDescription(ee.getDescription(), currentSelection));
            }

            // Registered after the first load rather than in the constructor, so the panels
            // already hold data when change events start flowing to stateChanged.
            if (!firstSet) {
                listenerHook = new Object();
                rightPane.addChangeListener(WeakListeners.change((ChangeListener) this, listenerHook));
                rightPane.addListeners();
                firstSet = true;
            }

            mDPanel.updateUI();

        } finally {
            DP_MultiData.settingData.set(false);
        }

        // Runs only on a full load; the early returns inside the try leave the button as it was.
        jButton1.setEnabled(false);
    }
    
    /**
     * Replaces every record with the chosen template after a confirmation; declining clears the
     * template selection and changes nothing.
     */
    private void templatesPanelLoadProfileEventOccurred(TemplatesPanel.LoadProfileEvent evt) {
        if (evt.getTemplate() == null) {
            return;
        }
        
        String msg = BUNDLE.getString("DO YOU WANT TO REPLACE ALL MAPPINGS?");
                
        NotifyDescriptor nd = new NotifyDescriptor.Confirmation(msg,
                                NotifyDescriptor.YES_NO_OPTION);
        Object result = DialogDisplayer.getDefault().notify(nd);
        if (NotifyDescriptor.YES_OPTION != result) {
            this.templatesPanel.clearSelection();
            return;
        }

        Template_Profile template = evt.getTemplate();

        if (ee == null) {
            return;
        }
        
        // All rows are written in one call: with a 16-byte record length and 32 rows, the template
        // is asked for 512 bytes.
        device.setData(ee, template.getData(ee.getLength()*ee.getCount()));
        
        // Every label is rebuilt and every row marked changed, since the whole area was
        // overwritten.
        for (int i = 0; i < ee.getCount(); i++) {
            
            String customDescription = (mDPanel instanceof MDDescription) ? this.device.getCustomDescription(ee.getDescription(), i) : null;
            model.set(i, getRowText(device.getData(ee, i, true), i, mDPanel, actions, customDescription));
            changedRows.add(i);
        }

        
        // A read-only template on a keypad device also switches the keypad layout it names, when
        // it names one.
        if ( (device instanceof KeypadDevice) && (template.isReadOnly()) ) {
            MVC_ControlerFactory factory = (MVC_ControlerFactory) Lookup.getDefault().lookup(
                    MVC_ControlerFactory.class);
            
            Keypad_Controller kpC = (Keypad_Controller) factory.getSingltonKeypadController();
            
            String layout = template.getLinkedKeypadLayoutName();
            
            if ( (layout != null) && (!layout.isEmpty()))
                kpC.updateKeypadLayout(layout);
        }
        
        // Reset first so selecting row 0 does not offer to save the old panel contents over the
        // freshly loaded template data.
        currentSelection = -1;
        mappingList.setSelectedIndex(0);

        fireStateChanged(null);
    }


  
    protected int getCurrentSelection() {
        return currentSelection;
    }

    public CompatibleEeprom[] getCompatibleEeproms() {
        // Only this panel's own record area is declared as required.
        return CompatibleEeprom.requireds(new String[]{ee.getDescription()});
    }

    public void valueChangedMulti(DeviceDataChange ddc) {
    }

    /**
     * Selects the main row through the list, which loads it, and then asks an MDSubData panel to
     * select the sub-item when one is given.
     */
    public void requestMultiSelect(int mainPos, Integer subPos) {
        this.mappingList.setSelectedIndex(mainPos);
        if ((mDPanel instanceof MDSubData)) {
            if (subPos != null) {
                MDSubData sub = (MDSubData) mDPanel;

                sub.requestSelect(subPos);
            }
        }
    }


    /**
     * Static and shared by all instances; cleanPanel sets it back to null.
     */
    private static Object listenerHook = null;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.dradelio.components.RButton jButton1;
    private javax.swing.JScrollPane jScrollPane1;
    private com.dradelio.deviceeditor.components.RScrollPane jScrollPane2;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JList mappingList;
    private javax.swing.JPanel mappingsListPanel;
    private com.dradelio.components.RPanel rightPane;
    // End of variables declaration//GEN-END:variables

    @Override
    public void cleanPanel() {

        // Lets the action panel clean up, clears the right pane, and drops the templates panel and
        // the static listener hook.
        if (actions instanceof DPICleanup) {
            ((DPICleanup) actions).cleanPanel();
        }
        this.rightPane.cleanup();

        templatesPanel = null;
        listenerHook = null;
    }

    /**
     * Clears the loaded row: zeroes its bytes to the same length, sets the instruction to 255 for
     * WirelessActionStructure records, and writes the row at once.
     */
    private class ListClearAction implements java.awt.event.ActionListener {

        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (currentSelection == -1) {
                RMessagePopup.showMessageDialog(DP_MultiData.this.mappingList, "Clear Failed - No Selection");
                return;
            }

            RaStructure data = device.getData(ee, currentSelection, true);
        
            data.setData(new byte[data.getData().length]);
        
            if (data instanceof WirelessActionStructure) {
                WirelessActionStructure was = (WirelessActionStructure) data;
                was.setInstruction(255);
            }
        

            // Makes saveMappingSet push the cleared record into the editor panel; Save is then
            // switched off because the row is already written.
            makeActive = true;

            saveMappingSet(device, currentSelection, data);
            if (actions != null) {
                actions.setData(data, device, ee);
            }
            jButton1.setEnabled(false);
        }
    }

    private class ListPasteAction implements java.awt.event.ActionListener {

        public void actionPerformed(java.awt.event.ActionEvent e) {
            paste();
        }
    }

    /**
     * Replaces the loaded row with a hex record from the clipboard; each failure (no row,
     * clipboard not readable as text, bad hex, wrong byte count) shows its own message and changes
     * nothing.
     */
    private void paste() {     // Copy to MDPanel
        if (currentSelection == -1) {
            RMessagePopup.showMessageDialog(DP_MultiData.this.mappingList, "Paste Failed - No Selection");
            return;
        }


        String contents;
        try {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            contents = (String) (clipboard.getData(DataFlavor.stringFlavor));
        } catch (HeadlessException exio) {
            contents = null;
        } catch (UnsupportedFlavorException exio) {
            contents = null;
        } catch (IOException exio) {
            contents = null;
        }

        if (contents == null) {
            RMessagePopup.showMessageDialog(DP_MultiData.this.mappingList, "Paste Failed - Clipboard Error");
            return;
        }

        byte[] contentsData;
        try {
            contentsData = Raw.hexStringToByteArray(contents);
        } catch (IllegalArgumentException ex) {
            contentsData = null;
        }

        if (contentsData == null) {
            RMessagePopup.showMessageDialog(DP_MultiData.this.mappingList, "Paste Failed - Clipboard Invalid Data");
            return;
        }

        RaStructure data = device.getData(ee, currentSelection, true);

        // The pasted bytes must match the record length exactly; no padding or trimming is done.
        if (contentsData.length != ee.getLength()) {
            RMessagePopup.showMessageDialog(DP_MultiData.this.mappingList, "Paste Failed - Clipboard Invalid Data Length");
            return;
        }
        
        data.setData(contentsData);
        
        // The editor panel is refreshed from the pasted record only when that record is active,
        // since makeActive follows its active flag.
        if (data instanceof MultiDataInterface) {
            makeActive = ((MultiDataInterface) data).isActive();
        }

        saveMappingSet(device, currentSelection, data);
        if (actions != null) {
            actions.setData(data, device, ee);
        }
        jButton1.setEnabled(false);
    }

    private class ListCopyAction implements java.awt.event.ActionListener {

        public void actionPerformed(java.awt.event.ActionEvent e) {
            copy();
        }
    }

    /**
     * Puts the loaded row's full byte array on the clipboard as hex text, in the form paste reads
     * back.
     */
    private void copy() {
        if (currentSelection == -1) {
            RMessagePopup.showMessageDialog(DP_MultiData.this.mappingList, "Copy Failed - No Selection");
            return;
        }

        RaStructure data = device.getData(ee, currentSelection, false);
        if (data == null) {
            RMessagePopup.showMessageDialog(DP_MultiData.this.mappingList, "Copy Failed - No Data");
            return;
        }

        byte[] bytes = data.getData();
        StringSelection selection = new StringSelection(Raw.ByteArrayTohexString(bytes, bytes.length));
        
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(selection, null); 
    }

    private void mappingListMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_mappingListMouseReleased
        // The popup only appears once a row has been loaded.
        if (currentSelection == -1) {
            return;
        }

        if (SwingUtilities.isRightMouseButton(evt)) {
            int locationToIndex = mappingList.locationToIndex(evt.getPoint());
            if (locationToIndex == -1) {
                return;
            }
            evt.consume();

            // Right-clicking another row selects it, which loads it through the selection
            // listener; currentSelection is also set directly so the menu targets the clicked row.
            if (mappingList.getSelectedIndex() != locationToIndex) {
                mappingList.setSelectedIndex(locationToIndex);
                currentSelection=locationToIndex;
            }

            JPopupMenu menu = new JPopupMenu();
            JMenuItem item = new JMenuItem(BUNDLE.getString("COPY"));
            item.addActionListener(new ListCopyAction());
            menu.add(item);
            item = new JMenuItem(BUNDLE.getString("PASTE"));
            item.addActionListener(new ListPasteAction());
            menu.add(item);
            item = new JMenuItem(BUNDLE.getString("CLEAR"));
            item.addActionListener(new ListClearAction());
            menu.add(item);
            // The menu opens 5 pixels from the list's left edge, at the top of the selected row's
            // cell.
            menu.show(mappingList, 5, mappingList.getCellBounds(currentSelection + 0, currentSelection + 0).y);
        }
    }//GEN-LAST:event_mappingListMouseReleased

    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        if (mappingList.isShowing()) {
            // The first time the list is shown with nothing loaded, row 0 is selected and loaded.
            if (currentSelection == -1) { //Always select first mapping on initial open
                                mappingList.setSelectedIndex(0);
            }
        }
    }//GEN-LAST:event_formComponentShown

    private void mappingListKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_mappingListKeyPressed
        // Ctrl+V or its Meta equivalent pastes, and Ctrl+C or Meta+C copies, as
        // OSDetect.isCtrlMeta decides; the event is consumed so the list does not also handle it.
        if ((evt.getKeyCode() == KeyEvent.VK_V)) {
            if (OSDetect.isCtrlMeta(evt)) {
                paste();
                evt.consume();
                return;
            }
        }
        
        if ((evt.getKeyCode() == KeyEvent.VK_C)) {
            if (OSDetect.isCtrlMeta(evt)) {
                copy();
                evt.consume();
                return;
            }
        }
    }//GEN-LAST:event_mappingListKeyPressed

    /**
     * Saves pending edits first so the profile is built from what the device holds, then hands the
     * bytes read with row index -1 to the event; nothing is set when there is no record area or no
     * data.
     */
    private void templatesPanelSaveProfileEvent(TemplatesPanel.SaveProfileEvent evt) {
        trySave();

        if (ee == null) {
            return;
        }
        RaStructure data = device.getData(ee, -1, false);

        if (data == null) {
            return;
        }

        evt.setData(data.getData());
    }
    
  
    
    /**
     * Builds an empty record of the record area's data class, sized to the record length, and
     * fills it from the panels. Returns null on a reflection or pull failure; with no row loaded
     * the pull returns false and the all-zero record is still returned.
     */
    protected RaStructure currentMapData() {
        RaStructure newInstance;
        try {
            newInstance = (RaStructure) ee.getDataClass().newInstance();
        } catch (InstantiationException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        } catch (IllegalAccessException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
        newInstance.setData(new byte[this.ee.getLength()]);

        try {
            this.pullCurrentData(newInstance);
        } catch (PullDataFailException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
        return newInstance;

    }

    /**
     * Returns this so it can be chained after construction; the title also names the row in
     * subSaveReq's prompt.
     */
    public DP_MultiData setListTitle(String borderTitle) {
        mappingsListPanel.setBorder(BorderFactory.createTitledBorder(borderTitle));
        return this;
    }

    /**
     * Builds a row's HTML label: an optional index prefix (row 0 gives "1 - "), then a
     * continuation marker, a description, a deleted or disabled state, or the panel's quick text
     * with any action text inserted at an [AS] marker.
     */
    public static StringBuilder getRowText(RaStructure rowData, int row, MDData mDPanel,
            ActionPanelInterface actions, String customDescription) {


        // Falls back to BEGINNER when there is no preferences service or it has no level.
        UserPreferences up =
                (UserPreferences) Lookup.getDefault().lookup(
                UserPreferences.class);

        UserLevel userLevel;
        if ((up != null) && (up.getUserLevel() != null)) {
            userLevel = up.getUserLevel();
        } else {
            userLevel = UserLevel.BEGINNER;
        }


        StringBuilder sb = new StringBuilder();
        sb.append("<html>");

        if (mDPanel.isIndexed()) {
            sb.append(row + 1).append(" - ");
        }

        // A continuation record shows only the marker, after the index prefix.
        if (rowData instanceof MultiDataExtendedRecord) {
            MultiDataExtendedRecord extendedRecord = (MultiDataExtendedRecord) rowData;
            if (extendedRecord.isContinuationRecord()) {
                sb.append(BUNDLE.getString(">>> CONTINUATION OF PREVIOUS"));
                return sb;
            }
        }

        // Description panels never show quick text: a custom description, or a default such as
        // "MACRO 3" for row 2 of a macro panel.
        if (mDPanel instanceof MDDescription) {
            if ((customDescription != null) && (!customDescription.isEmpty())) {
                sb.append(customDescription);
            } else {
                if (mDPanel instanceof MD_Macros) {
                    sb.append(BUNDLE.getString("MACRO ")).append(row + 1);
                } else if (mDPanel instanceof MD_CustomStrings) {
                    sb.append(BUNDLE.getString("CUSTOM STRING ")).append(row + 1);
                } else {
                    sb.append(row + 1);
                }
            }
            return sb;
        }
        
        
        if (rowData instanceof MultiDataInterface) {
            MultiDataInterface md = (MultiDataInterface) rowData;

            if (md.isDeleted()) {
                sb.append("<font color=\"#400000\">").append(BUNDLE.getString("DELETED")).append("</font>");
            } else {

                // Non-experts see only DISABLED; experts also see the quick text struck through in
                // gray, with the tags closed further down.
                if (md.isActive() == false) {
                    sb.append(BUNDLE.getString("DISABLED"));
                    if (!UserLevel.EXPERT.equals(userLevel)) {
                        return sb;
                    }
                    sb.append(" <s><font color=\"gray\">");
                }

                String quickText;
                try {
                    quickText = mDPanel.getQuickText(rowData, row, true);
                } catch(Exception e) {
                    Exceptions.printStackTrace(e);
                    quickText = BUNDLE.getString("ERROR LOADING");
                }

                String afterActionText = null;

                if (quickText != null) {
                    // For "Press [AS] now" the label gets "Press ", then the action's own text,
                    // then " now".
                    int indexOf = quickText.indexOf("[AS]");

                    if (indexOf == -1) {
                        sb.append(quickText);
                    } else {
                        sb.append(quickText.substring(0, indexOf));
                        afterActionText = quickText.substring(indexOf + 4, quickText.length());
                    }
                }

                // Action text is added when the marker was found or the panel gave no quick text
                // at all; a room is passed only when its id is between 1 and 1021 and exactly one
                // room matches.
                if ((afterActionText != null) || (quickText == null)) {
                    if (rowData instanceof ActionStructure) {
                        ActionStructure as = (ActionStructure) rowData;

                        Room currentRoomOptional = null;

                        if ((as.getActionRoom() > 0) && (as.getActionRoom() < 1022)) {
                            DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
                            if ((dba != null) && (dba.getHouse() != null)) {
                                List<Room> findRoomsForId = dba.getHouse().findRoomsForId(as.getActionRoom());
                                if (findRoomsForId.size() == 1) {
                                    currentRoomOptional = findRoomsForId.get(0);
                                }
                            }
                        }
                        as.getQuickTextWithRoom(sb, currentRoomOptional, true);
                    }
                }
                if (afterActionText != null) {
                    sb.append(afterActionText);
                }

                // Closes the strike-through and gray font opened for disabled rows in expert mode.
                if ((md.isActive() == false) && (UserLevel.EXPERT.equals(userLevel))) {
                    sb.append("</font></s>");
                }
            }
        } else {
            // Records that are not MultiDataInterface get the quick text alone, or UNKNOWN when
            // the panel returns none.
            String quickText;
            try {
                quickText = mDPanel.getQuickText(rowData, row, true);
            } catch(Exception e) {
                Exceptions.printStackTrace(e);
                quickText= BUNDLE.getString("ERROR LOADING");
            }

            if (quickText == null) {
                sb.append(BUNDLE.getString("UNKNOWN"));
            } else {
                sb.append(quickText);
            }
        }
        return sb;
    }

    /**
     * Decides makeActive before the row is saved, asking the user to make an inactive row active
     * unless the row was forced active or was active when it was loaded.
     */
    private void subSaveReq(RaStructure data) {
        if (data instanceof ActiveViaInstruction) {
            return;
        }
        if (!(data instanceof MultiDataInterface)) {
            return;             // Most sub panels have no "Active" status hence can't do anything with
        }
        if (data instanceof ActionStructure) {
            ActionStructure as = (ActionStructure) data;

            if ((as.getAction() == 255) || (as.getAction() == 0)) {
                return;         // these codes equate to unmapped
            }
        }

        MultiDataInterface mdi = (MultiDataInterface) data;
        // An active record can never also stay deleted.
        if (mdi.isActive()) {
            mdi.setDeleted(false);
        }

        if ((mdi.isActive() == false) && (makeActive == false) && (wasActiveFromStart == false)) {


            String map = BUNDLE.getString("MAP");

            // The list's border title names the row in the question, with the localized MAP text
            // used when the title is empty.
            if (mappingsListPanel.getBorder() instanceof TitledBorder) {
                TitledBorder tb = (TitledBorder) mappingsListPanel.getBorder();

                if (!tb.getTitle().isEmpty()) {
                    map = tb.getTitle();
                }
            }
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(MessageFormat.format(BUNDLE.getString("DO YOU WISH TO MAKE THE {0} ACTIVE?"), map),
                    NotifyDescriptor.YES_NO_OPTION);
            Object result = DialogDisplayer.getDefault().notify(nd);

            // Yes sets both flags, so the question is not asked again for this row.
            if (NotifyDescriptor.YES_OPTION == result) {
                makeActive = true;
                wasActiveFromStart = true;
            }

        }
        // When saveRequirements returns false, makeActive is left as it was rather than reset.
        if ((makeActive) || (mdi.isActive())) {     // If current mapping is set active, check subclass to ensure requirement is met
            if (mDPanel.saveRequirements(data)) {
                makeActive = true;          // Requirement for "enabling" the mapping was met
            }
        }
    }


    /**
     * Lets a container that saves by other means hide the Save button.
     */
    void showSave(boolean visible) {

        this.jButton1.setVisible(visible);

    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mDPanel instanceof JPanel) {
            ((JPanel) mDPanel).setEnabled(enabled);
        }

        if ((actions != null) && (actions instanceof JPanel)) {
            ((JPanel) actions).setEnabled(enabled);
        }
    }
    
    /**
     * Reads straight from the editor panel, skipping the selection check and the action panel that
     * pullCurrentData applies.
     */
    public boolean testGetCurrentMDPanelData(RaStructure data) throws PullDataFailException {
        return mDPanel.getData(data);
    }
    
    /**
     * Writes straight into the editor panel without changing the selection, the action panel or
     * the Save state.
     */
    public void testSetCurrentMDPanelData(RaStructure data) {
        mDPanel.setData(data);
    }

}
