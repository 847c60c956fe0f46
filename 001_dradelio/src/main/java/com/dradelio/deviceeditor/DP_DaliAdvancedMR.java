/*
 * Shows a 64-row Swing table that maps each DALI short address to a room and channel. The table is
 * loaded from a "MappingMR" DaliMapMapping structure in setData and written back to it in getData.
 * Cell edits go through a TableCellListener into tableChanged, which keeps the room and channel
 * name and number columns consistent through updateChannelText and the shared combo editors.
 * setDevice stores the device and house and installs the room editor; the channel editor is built
 * lazily by updateChannelModel. Buttons and keys hand DALI traffic to a DaliBackgroundHelper or to
 * a worker thread, and results come back through the helper's callbacks.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RComboBox;
import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.ColorTableModel;
import com.dradelio.deviceeditor.components.ComboBoxCellEditor;
import com.dradelio.deviceeditor.components.ForcedListSelectionModel;
import com.dradelio.deviceeditor.components.InputVerifierCellEditor;
import com.dradelio.deviceeditor.components.NumberInputVerifier;
import com.dradelio.deviceeditor.components.RScrollPane;
import com.dradelio.roomeditor.TableCellListener;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.DaliCommand;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.House;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.RoomChannelBasic;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.structures.DaliMapMapping;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIDevicePropertyChange;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class DP_DaliAdvancedMR extends RPanel implements DPIDeviceRequired, DPIStructured, DPIDevicePropertyChange {

    /**
     * Loaded while the class initialises, so a missing bundle fails class loading rather than any
     * single lookup; it supplies the column titles and the popup texts.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle");

    /**
     * House that room numbers are resolved against. setDevice, updateRoomModel and
     * updateChannelModel(int) refresh it from DBAccess, and updateChannelText dereferences it.
     */
    private House h;
    /**
     * Device handed to the background helper and to DaliControl; it stays null until setDevice
     * runs.
     */
    private Device d;
    /**
     * Replaced on every setDevice call, each time wrapping the same roomCellComboBox.
     */
    private TableCellEditor roomCellEditor;
    /**
     * Created once, on the first updateChannelModel(Room) call, and installed on the CHANNELNAME
     * column.
     */
    private TableCellEditor channelCellEditor;
    /**
     * Single combo instance whose items are cleared and refilled in place by updateRoomModel.
     */
    private RComboBox roomCellComboBox;
    /**
     * Single combo instance refilled per room by updateChannelModel; tableChanged reads its
     * selected index and item.
     */
    private RComboBox channelCellComboBox;
    /**
     * The helper callbacks use this field directly, while the other methods reach the same object
     * through jTable1.getModel().
     */
    private final ColorTableModel mainModel;
    /**
     * Holds the listener that turns committed cell edits into tableChangeAction calls.
     */
    private final TableCellListener tcl;

    /**
     * Defines the columns used for the main part of the table.
     */
    private static enum DaliColumns {

        // status, channels etc.
        DALISHORT(BUNDLE.getString("DALI SHORT ADDRESS")),
        /**
         * Declaration order is the column index: ordinal() is used as the model column everywhere,
         * and the types and canEdit arrays in the constructor follow the same order (0 short
         * address through 5 channel number), so a reorder must change both.
         */
        DALISTATUS(BUNDLE.getString("DALI STATUS")),
        ROOMNAME(BUNDLE.getString("ROOM")),
        ROOMNUMBER(BUNDLE.getString("ROOM#")),
        CHANNELNAME(BUNDLE.getString("CHANNEL")),
        CHANNELNUMBER(BUNDLE.getString("CHANNEL#"));

        /**
         * The title.
         */
        private final String title;

        /**
         * Stores the localized header text looked up from BUNDLE.
         */
        DaliColumns(String title) {
            this.title = title;
        }

        /**
         * Returns the titles in ordinal order so the model's header matches the column indexes
         * used elsewhere.
         */
        public static String[] getColumns() {
            String[] vals = new String[values().length];

            int valPos = 0;
            for (DaliColumns col : values()) {
                vals[valPos++] = col.title;
            }
            return vals;
        }
    };

    /**
     * Listener to react to room/channel changes.
     */
    private final Action tableChangeAction = new AbstractAction() {
        // The event source is the TableCellListener, which tableChanged casts back to read the
        // row, column and new value.
        public void actionPerformed(ActionEvent e) {
            tableChanged(e);
        }
    };

    /**
     * Creates new form DP_DaliAdvancedMR
     */
    public DP_DaliAdvancedMR() {
        /**
         * Setup the table model.
         */
        mainModel = new ColorTableModel(new Object[][]{}, DaliColumns.getColumns()) {
            // The name columns are Object because they hold Room or Channel objects or an empty
            // string; short address, room number and channel number are Integer.
            private final Class[] types = new Class[]{Integer.class, String.class, Object.class, Integer.class, Object.class, Integer.class};
            // Only the short address and status columns are read-only; status is written by the
            // background helper instead.
            private final boolean[] canEdit = new boolean[]{false, false, true, true, true, true};

            @Override
            public Class getColumnClass(int columnIndex) {
                // Indexed by model column, so a column index outside 0 to 5 would throw
                // ArrayIndexOutOfBoundsException.
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        };

        // mainModel must exist before this call because initComponents installs it on jTable1.
        initComponents();
        
        // Replaces the selection model that initComponents set to SINGLE_SELECTION.
        jTable1.setSelectionModel(new ForcedListSelectionModel());

        DeviceEditorTopComponent.setupPanelStyle(this);

        /**
         * Listen to room/channel changes.
         */
        this.tcl = new TableCellListener(jTable1, tableChangeAction);

        /**
         * Set limits for room to channel numbers based on user level.
         */
        UserPreferences up = Lookup.getDefault().lookup(UserPreferences.class);
        // Without preferences or a stored level, EXPERT is assumed, which gives the widest number
        // ranges below.
        UserLevel userLevel;
        if (up == null || up.getUserLevel() == null) {
            userLevel = UserLevel.EXPERT;
        } else {
            userLevel = up.getUserLevel();
        }
        
        // Room numbers accepted by the editor are 1 to 1023 for EXPERT and 1 to 255 otherwise;
        // this must run after initComponents so the column model exists.
        jTable1.getColumnModel().getColumn(DaliColumns.ROOMNUMBER.ordinal()).setCellEditor(
                new InputVerifierCellEditor(new NumberInputVerifier(1, userLevel == UserLevel.EXPERT ? 1023 : 255)));
        // Channel numbers are 1 to 255 for EXPERT and 1 to 15 otherwise, although the channel
        // combo only lists IDs 1 to 15.
        jTable1.getColumnModel().getColumn(DaliColumns.CHANNELNUMBER.ordinal()).setCellEditor(
                new InputVerifierCellEditor(new NumberInputVerifier(1, userLevel == UserLevel.EXPERT ? 255 : 15)));
        
        // Row selection matters because the key handler reads the selected row as the DALI short
        // address.
        jTable1.setRowSelectionAllowed(true);
        jTable1.setColumnSelectionAllowed(false);
        jTable1.setCellSelectionEnabled(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jScrollPane1 = new RScrollPane();
        jTable1 = new javax.swing.JTable();
        checkDevicesButton = new javax.swing.JButton();
        checkAdvancedButton = new javax.swing.JButton();
        backgroundText = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        viewGroups = new javax.swing.JButton();

        jScrollPane1.setBackground(java.awt.SystemColor.window);
        jScrollPane1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jScrollPane1MouseClicked(evt);
            }
        });

        // Binds the model created in the constructor; the column model and the editors set there
        // come from this binding.
        jTable1.setModel(mainModel);
        jTable1.setGridColor(new java.awt.Color(235, 235, 235));
        jTable1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTable1.setShowGrid(true);
        // Column reordering is disabled, so view column indexes stay equal to the DaliColumns
        // ordinals.
        jTable1.getTableHeader().setReorderingAllowed(false);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTable1MouseClicked(evt);
            }
        });
        jTable1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jTable1KeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);

        org.openide.awt.Mnemonics.setLocalizedText(checkDevicesButton, org.openide.util.NbBundle.getMessage(DP_DaliAdvancedMR.class, "DP_DaliAdvancedMR.checkDevicesButton.text")); // NOI18N
        // Clicks repeated within 250 ms are ignored, which keeps double clicks from starting two
        // background queries.
        checkDevicesButton.setMultiClickThreshhold(250L);
        checkDevicesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkDevicesButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(checkAdvancedButton, org.openide.util.NbBundle.getMessage(DP_DaliAdvancedMR.class, "DP_DaliAdvancedMR.checkAdvancedButton.text")); // NOI18N
        checkAdvancedButton.setMultiClickThreshhold(250L);
        checkAdvancedButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkAdvancedButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(backgroundText, org.openide.util.NbBundle.getMessage(DP_DaliAdvancedMR.class, "DP_DaliAdvancedMR.backgroundText.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(DP_DaliAdvancedMR.class, "DP_DaliAdvancedMR.jLabel4.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel5, org.openide.util.NbBundle.getMessage(DP_DaliAdvancedMR.class, "DP_DaliAdvancedMR.jLabel5.text")); // NOI18N

        jLabel7.setFont(jLabel7.getFont().deriveFont(jLabel7.getFont().getStyle() | java.awt.Font.BOLD));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel7, org.openide.util.NbBundle.getMessage(DP_DaliAdvancedMR.class, "DP_DaliAdvancedMR.jLabel7.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jButton1, BUNDLE.getString("UPLOAD_GROUP_SETTINGS")); // NOI18N
        jButton1.setMultiClickThreshhold(250L);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(viewGroups, BUNDLE.getString("DP_DaliAdvancedMR.viewGroups.text")); // NOI18N
        viewGroups.setMultiClickThreshhold(250L);
        viewGroups.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewGroupsActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(backgroundText, javax.swing.GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
                            .addComponent(jLabel4)
                            .addComponent(checkDevicesButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(checkAdvancedButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(viewGroups, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 566, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel7)
                                .addGap(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(checkDevicesButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(checkAdvancedButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)
                        .addGap(20, 20, 20)
                        .addComponent(jLabel4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(backgroundText)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(viewGroups)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel5))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Clicking a status cell starts an extended check of that one address, passed as the range
     * daliAddress to daliAddress + 1, in the same form as the 0 to 64 range the whole-table
     * buttons use.
     */
    private void jTable1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTable1MouseClicked
        int row = jTable1.rowAtPoint(evt.getPoint());
        int col = jTable1.columnAtPoint(evt.getPoint());
        // The short address is read before the column is tested; it unboxes the Integer that
        // getTableRowData stored.
        int daliAddress = (int) jTable1.getValueAt(row, DaliColumns.DALISHORT.ordinal());

        if (col == DaliColumns.DALISTATUS.ordinal()) {
            evt.consume();
            helper.startBackgroundQuery(DaliBackgroundHelper.BackgroundAction.EXTENDED_CHECK, daliAddress, daliAddress + 1, d);
            return;
        }
    }//GEN-LAST:event_jTable1MouseClicked

    /**
     * Quick check of all 64 short addresses, passed as 0 to 64.
     */
    private void checkDevicesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkDevicesButtonActionPerformed
        helper.startBackgroundQuery(DaliBackgroundHelper.BackgroundAction.QUICK_CHECK, 0, 64, d);
    }//GEN-LAST:event_checkDevicesButtonActionPerformed
    /**
     * Set on the event thread before a worker starts and cleared in the worker's finally block;
     * while it is set, all key presses are ignored, so at most one command sequence runs at a
     * time.
     */
    private AtomicBoolean running = new AtomicBoolean();

    private void jTable1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTable1KeyPressed
        if (running.get()) {
            return;
        }

        final int keyCode = evt.getKeyCode();

        // The three command keys are marked consumed; every other key still falls through to start
        // a worker, which then sends nothing.
        switch (keyCode) {

            case KeyEvent.VK_COMMA:
                evt.consume();
                break;

            case KeyEvent.VK_PERIOD:
                evt.consume();
                break;

            case KeyEvent.VK_SLASH:
                evt.consume();
                break;

        }

        running.set(true);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    final int shortAddress;
                    // The selected row index is the DALI short address, because setData fills row
                    // i with short address i; with no selection the worker returns, and finally
                    // still clears the flag.
                    shortAddress = jTable1.getSelectedRow();
                    if (shortAddress == -1) {
                        return;
                    }

                    switch (keyCode) {

                        // Comma switches the selected address off at once.
                        case KeyEvent.VK_COMMA:
                            DaliControl.sendDaliGeneralCommand(d, shortAddress, DaliCommand.DALI_IMMEDIATE_OFF);
                            break;

                        // Period recalls the maximum level.
                        case KeyEvent.VK_PERIOD:
                            DaliControl.sendDaliGeneralCommand(d, shortAddress, DaliCommand.DALI_RECALL_MAX_LEVEL);
                            break;

                        // Slash alternates off and maximum level twice, with 300 ms pauses, taking
                        // about 1.2 seconds; an interrupt ends the sequence early.
                        case KeyEvent.VK_SLASH:
                            try {
                                DaliControl.sendDaliGeneralCommand(d, shortAddress, DaliCommand.DALI_IMMEDIATE_OFF);
                                Thread.sleep(300);
                                DaliControl.sendDaliGeneralCommand(d, shortAddress, DaliCommand.DALI_RECALL_MAX_LEVEL);
                                Thread.sleep(300);
                                DaliControl.sendDaliGeneralCommand(d, shortAddress, DaliCommand.DALI_IMMEDIATE_OFF);
                                Thread.sleep(300);
                                DaliControl.sendDaliGeneralCommand(d, shortAddress, DaliCommand.DALI_RECALL_MAX_LEVEL);
                                Thread.sleep(300);
                            } catch (InterruptedException ie) {
                            }
                            break;

                    }
                } catch (Exception e1) {
                    try {
                        // The error popup is shown on the event thread, and the worker waits for
                        // it before the finally block releases the flag.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            @Override
                            public void run() {
                                RMessagePopup.showError(e1);
                            }
                        });
                    } catch (InterruptedException | InvocationTargetException e2) {

                    }
                } finally {
                    running.set(false);
                }
            }
        }).start();
    }//GEN-LAST:event_jTable1KeyPressed

    private void checkAdvancedButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkAdvancedButtonActionPerformed
        helper.startBackgroundQuery(DaliBackgroundHelper.BackgroundAction.EXTENDED_CHECK, 0, 64, d);
    }//GEN-LAST:event_checkAdvancedButtonActionPerformed

    /**
     * Forces a save in the device editor window first, then uploads the group settings for all 64
     * addresses; the cast expects the window found by that ID to be a DeviceEditor.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        TopComponent topComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
        DeviceEditor de = (DeviceEditor) topComponent;
        de.forceSave(false);
        helper.startBackgroundQuery(DaliBackgroundHelper.BackgroundAction.GROUP_UPLOAD, 0, 64, d);
    }//GEN-LAST:event_jButton1ActionPerformed

    private void viewGroupsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_viewGroupsActionPerformed
        // Built from the current table contents, so unsaved edits are included; the loop below
        // expects at least 16 entries.
        int[] roomMaps = getRoomMaps();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append('\n');
            String groupLabel;
            // A room map value of 0 means the group is unused; for example, roomMaps[3] == 12
            // gives the line "DALI Group 3 : Room 12".
            if (0 == roomMaps[i]) {
                groupLabel = "N/A";
            } else {
                groupLabel = "Room " + roomMaps[i];
            }
            sb.append(String.format("DALI Group %d : %s", i, groupLabel));
        }

        RMessagePopup.showMessageDialog(null, sb);
    }//GEN-LAST:event_viewGroupsActionPerformed

    private void jScrollPane1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jScrollPane1MouseClicked
    }//GEN-LAST:event_jScrollPane1MouseClicked

    /**
     * Builds the room maps from the current table contents.
     *
     * @return the room map of each DALI group
     */
    private int[] getRoomMaps() {
        // Uses a fresh structure so the device's stored mapping is not touched, then fills it
        // through getData from the table; getData can show the too-many-rooms warning as a side
        // effect of this call.
        DaliMapMapping mapMapping = new DaliMapMapping();
        mapMapping.allocate();

        TransferLocation location = d.getEPROMloc("MappingMR");
        getData(mapMapping, location);
        return mapMapping.getRoomMap();
    }

    /**
     * Event called when user changes a room name and updates the model with any
     * channels that need to be updated.
     *
     * @param e the event, including details of the changed cell
     */
    private void tableChanged(ActionEvent e) {
        // Routes one committed edit by column and keeps the paired name and number cells in step.
        ColorTableModel model = (ColorTableModel) jTable1.getModel();

        TableCellListener tcll = (TableCellListener) e.getSource();
        int row = tcll.getRow();
        // Assumes the listener's column index equals the DaliColumns ordinal, which holds because
        // reordering is disabled.
        DaliColumns column = DaliColumns.values()[tcll.getColumn()];

        switch (column) {

            // Choosing a Room writes its ID into the number column and reloads the channel combo
            // for it; choosing the blank entry clears the number and empties the channel list.
            // updateChannelText then blanks the channel name if the kept channel number does not
            // exist in the new room.
            case ROOMNAME:
                if (tcll.getNewValue() instanceof Room) {
                    final Room r = (Room) tcll.getNewValue();
                    model.setValueAt(r.getRoomId(), row, DaliColumns.ROOMNUMBER.ordinal());
                    updateChannelModel(r);
                } else {
                    model.setValueAt("", row, DaliColumns.ROOMNUMBER.ordinal());
                    updateChannelModel((Room) null);
                }

                updateChannelText(model, row);

                fireStateChanged(null);
                break;

            // The name is cleared first and set again only when the number parses and the house
            // has that room; for example, 7 with no room 7 keeps the 7 but leaves the name blank.
            case ROOMNUMBER:
                final Integer rNumber = getNumberStringInt(tcll.getNewValue());
                model.setValueAt("", row, DaliColumns.ROOMNAME.ordinal());

                if (rNumber != null) {
                    final Room r = h.findRoomForId(rNumber);
                    if (r != null) {
                        updateChannelModel(r);
                        model.setValueAt(r, row, DaliColumns.ROOMNAME.ordinal());
                    }
                }
                channelCellComboBox.hidePopup();
                updateChannelText(model, row);
                fireStateChanged(null);
                break;

            // Index 0 is the blank entry, which clears the channel number and returns at once,
            // skipping the name refresh, the state event and the selection clear.
            case CHANNELNAME:
                if (channelCellComboBox != null) {
                    int selectedIndex = channelCellComboBox.getSelectedIndex();

                    if (selectedIndex == 0) {
                        model.setValueAt("", row, DaliColumns.CHANNELNUMBER.ordinal());
                        return;
                    }
                    Object cObj = channelCellComboBox.getSelectedItem();

                    /**
                     * If cObj is a string, then we must have selected "New
                     * channel". In which case create the new channel and assign
                     * it to the room.
                     */
                    if (cObj instanceof String) {
                        String channelName = RMessagePopup.showInputDialog(null,
                                "Enter Channel Name",
                                "Name New Channel",
                                javax.swing.JOptionPane.QUESTION_MESSAGE);

                        // Cancelling or entering an empty name blanks the channel name cell but
                        // leaves the channel number as it was.
                        if (channelName == null
                                || channelName.isEmpty()) {
                            model.setValueAt("", row, DaliColumns.CHANNELNAME.ordinal());
                            return;
                        }

                        if (channelName.isEmpty()) {
                            channelName = "";
                        }

                        // A new channel can only be made when the row's name column holds a Room
                        // object.
                        Object roomValue = model.getValueAt(row, DaliColumns.ROOMNAME.ordinal());
                        if (!(roomValue instanceof Room)) {
                            return;
                        }
                        Room room = (Room) roomValue;
                        Channel newChannel = room.newChannel();
                        newChannel.setTitle(channelName);

                        /**
                         * Find an unasigned channel number.
                         */
                        int i;
                        // Takes the lowest free ID from 1 to 15; if IDs 1, 2 and 4 are used, i
                        // stops at 3. If all are used, the loop ends with i at 16.
                        for (i = 1; i <= 15; i++) {
                            if (room.getChannelByID(i) == null) {
                                break;
                            }
                        }
                        if (i == 16) {
                            RMessagePopup.showMessageDialog(null, BUNDLE.getString("NO CHANNELS FREE"));
                            return;
                        }
                        // addChannel is reached only after a free ID is found, so a full room gets
                        // no new channel.
                        newChannel.setChannelId(i);
                        room.addChannel(newChannel);
                        cObj = newChannel;

                        // Reloads the combo so the new channel shows up as an item.
                        updateChannelModel(room);
                    }

                    // A chosen Channel writes its ID into the number column, and updateChannelText
                    // derives the display name from that ID.
                    if (cObj != null && (cObj instanceof Channel)) {
                        model.setValueAt(((Channel) cObj).getChannelId(), row, DaliColumns.CHANNELNUMBER.ordinal());
                        updateChannelText(model, row);
                        fireStateChanged(null);
                    } else {
                        /**
                         * No channel selected.
                         */
                        return;
                    }
                }
                break;

            // A typed channel number only re-derives the names; an ID that the room lacks leaves
            // the name blank.
            case CHANNELNUMBER:
                updateChannelText(model, row);
                fireStateChanged(null);
                break;
        }

        // Reached only by the paths that do not return early.
        jTable1.clearSelection();
    }

    /**
     * Reloads the channel combo for the room whose number is in the given row, or for no room when
     * that cell does not parse; the channel editor calls it each time editing starts.
     */
    public void updateChannelModel(final int row) {
        ColorTableModel model = (ColorTableModel) jTable1.getModel();

        final Integer rNumber = getNumberStringInt(model.getValueAt(row, DaliColumns.ROOMNUMBER.ordinal()));

        if (rNumber != null) {
            // Refreshes the house before resolving, so rooms added since setDevice are found.
            DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
            h = dba.getHouse();
            updateChannelModel(h.findRoomForId(rNumber));
        } else {
            updateChannelModel((Room) null);
        }
    }

    /**
     * Updates the channel model to match the given room.
     *
     * @param room the room to update the channels for.
     */
    public void updateChannelModel(Room room) {
        // The combo is created lazily and shared by every row.
        if (channelCellComboBox == null) {
            channelCellComboBox = new RComboBox();
            channelCellComboBox.setFocusable(false);
        }
        channelCellComboBox.removeAllItems();

        // Index 0 is always the blank entry, which tableChanged treats as clearing the channel.
        channelCellComboBox.addItem("");
        // Only IDs 1 to 15 are listed, in ID order; channels with higher IDs never appear in the
        // combo.
        for (int i = 1; i <= 15; i++) {
            if (room != null) {
                Channel channelByID = room.getChannelByID(i);
                if (channelByID != null) {
                    channelCellComboBox.addItem(channelByID);
                }
            }
        }
        // With 15 channels listed the combo already holds 16 items, so the "Assign to new channel"
        // item is left out.
        if (room != null && channelCellComboBox.getItemCount() < 16) {
            channelCellComboBox.addItem("Assign to new channel");
        }

        // Created only once; later calls just refill the same combo.
        if (channelCellEditor == null) {

            channelCellEditor = new ComboBoxCellEditor(channelCellComboBox) {

                @Override
                public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row, final int column) {
                    // Refills the combo for the row being edited before the component is handed
                    // out; the nested call finds the editor already set, so it does not create
                    // another one.
                    updateChannelModel(row);

                    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
                }
            };

            jTable1.getColumnModel().getColumn(DaliColumns.CHANNELNAME.ordinal()).setCellEditor(channelCellEditor);
        }
    }

    /**
     * Builds one row in column order; the status starts as the localized UNKNOWN text, and
     * updateChannelText fills the blank name cells afterwards.
     */
    private Object[] getTableRowData(int daliCircuit, Integer roomNumber, Integer channelNumber) {
        Object vector[] = new Object[DaliColumns.values().length];
        vector[DaliColumns.DALISHORT.ordinal()] = daliCircuit;
        vector[DaliColumns.DALISTATUS.ordinal()] = BUNDLE.getString("UNKNOWN");
        vector[DaliColumns.ROOMNUMBER.ordinal()] = roomNumber;
        vector[DaliColumns.ROOMNAME.ordinal()] = "";
        vector[DaliColumns.CHANNELNUMBER.ordinal()] = channelNumber;
        vector[DaliColumns.CHANNELNAME.ordinal()] = "";
        return vector;
    }

    /**
     * Tries an number format to an object.
     *
     * @param number the object
     * @return either the string as en integer, if it is valid, or null
     */
    public static Integer getNumberStringInt(Object number) {
        Integer cNumber = null;
        if (number instanceof Integer) {
            cNumber = (Integer) number;
        } else if (number instanceof Number) {
            Number n = (Number) number;
            cNumber = n.intValue();
        } else if (number instanceof String) {
            try {
                cNumber = Integer.parseInt((String) number);
            } catch (NumberFormatException nfe) {
                cNumber = null;
            }
        } else if (cNumber == null) {
            return null;
        }
        return cNumber;
    }

    /**
     * Updates the room and channel names of the given table row based on its
     * current room and channel numbers.
     *
     * @param model
     * @param row
     */
    private void updateChannelText(DefaultTableModel model, int row) {
        final Integer channel = getNumberStringInt(model.getValueAt(row, DaliColumns.CHANNELNUMBER.ordinal()));
        if (channel == null) {
            model.setValueAt("", row, DaliColumns.CHANNELNAME.ordinal());
            return;
        }

        final Integer rNumber = getNumberStringInt(model.getValueAt(row, DaliColumns.ROOMNUMBER.ordinal()));
        Room room = null;
        if (rNumber != null) {
            room = h.findRoomForId(rNumber);
        }

        // When the room number is missing or unknown, the channel name is blanked but the room
        // name cell keeps its old value.
        if (room == null) {
            model.setValueAt("", row, DaliColumns.CHANNELNAME.ordinal());
            return;
        } else {
            // A found room is always written back as the name value, even when the channel lookup
            // below fails.
            model.setValueAt(room, row, DaliColumns.ROOMNAME.ordinal());
            Channel channelByID = room.getChannelByID(channel);
            if (channelByID == null) {
                model.setValueAt("", row, DaliColumns.CHANNELNAME.ordinal());
                return;
            }
            // For example, room 4 with channel 2 present shows that channel's toString text; with
            // channel 2 absent the name is blank.
            model.setValueAt(channelByID.toString(), row, DaliColumns.CHANNELNAME.ordinal());
        }
    }

    /**
     * Binds the panel to a device, refreshes the house, rebuilds the room editor, and hides the
     * check buttons for wireless devices; it always returns true.
     */
    public boolean setDevice(Device d) {
        this.d = d;

        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        h = dba.getHouse();

        boolean wireless = d.isCapable(Ability.WIRELESS);

        /**
         * Set a terminate on focus lost property, so that if the user changes a
         * cell, and then immeditely clicks on another room/channel combo, the
         * focus is not lost, and the action performed.
         */
        jTable1.clearSelection();
        jTable1.putClientProperty(
                "terminateEditOnFocusLost", Boolean.TRUE);
        // An edit still open on the previous device is committed before the room editor is
        // replaced.
        TableCellEditor cellEditor = jTable1.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }

        // Also creates roomCellComboBox on first use, which the editor below wraps.
        updateRoomModel();
        // Each edit refreshes the room list first, so rooms added after setDevice appear in it.
        roomCellEditor = new ComboBoxCellEditor(roomCellComboBox) {
            @Override
            public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row, final int column) {
                updateRoomModel();

                return super.getTableCellEditorComponent(table, value, isSelected, row, column);
            }
        };
        jTable1.getColumnModel().getColumn(DaliColumns.ROOMNAME.ordinal()).setCellEditor(roomCellEditor);

        checkDevicesButton.setVisible(!wireless);
        checkAdvancedButton.setVisible(!wireless);

        return true;
    }

    /**
     * Fills the room combo with a blank entry first, so a room can be cleared, followed by every
     * room in the house; with no house, only the blank remains.
     */
    public void updateRoomModel() {
        if (roomCellComboBox == null) {
            roomCellComboBox = new RComboBox();
            roomCellComboBox.setFocusable(false);
        }
        roomCellComboBox.removeAllItems();

        roomCellComboBox.addItem("");
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        h = dba.getHouse();
        if (h == null) {
            return;
        }
        for (Room r : h.getRoomList()) {
            roomCellComboBox.addItem(r);
        }
    }

    @Override
    public boolean setData(RaStructure ras, TransferLocation loc) {
        // Only the MappingMR location holding a DaliMapMapping is handled; for any other location
        // the method returns false and leaves the table unchanged.
        if (loc.isDescriptionType("MappingMR", DaliMapMapping.class)) {
            DaliMapMapping mapMapping = (DaliMapMapping) ras;
            ColorTableModel model = (ColorTableModel) jTable1.getModel();

            List<RoomChannelBasic> roomAndChannels = mapMapping.getRoomAndChannels();

            /**
             * Add any missing rows.
             */
            model.setRowCount(64);

            for (int shortAddress = 0; shortAddress < 64; shortAddress++) {
                Object[] rowData;

                RoomChannelBasic item = null;

                // List position is the short address; a shorter list or a null entry gives an
                // empty row with no room and no channel.
                if (roomAndChannels.size() > shortAddress) {
                    item = roomAndChannels.get(shortAddress);
                }
                if (item != null) {
                    rowData = getTableRowData(shortAddress, item.getRoom(), item.getChannel());
                } else {
                    rowData = getTableRowData(shortAddress, null, null);
                }

                // Every cell is overwritten, so status texts from earlier checks reset to UNKNOWN.
                for (int col = 0; col < DaliColumns.values().length; col++) {
                    model.setValueAt(rowData[col], shortAddress, col);
                }
                // Clears any color that the background helper set on the row.
                model.setRowColor(shortAddress, null);
                updateChannelText(model, shortAddress);
            }
            // Leaves the channel combo with only the blank entry until an edit loads a room.
            updateChannelModel((Room) null);
            return true;
        }

        return false;
    }

    /**
     * Accepts an Integer or a decimal string; "", a Room object, or any other value gives null.
     * Unlike getNumberStringInt, other Number types are not accepted.
     */
    private Integer getColumnAsInt(int shortAddress, DaliColumns column) {
        ColorTableModel model = (ColorTableModel) jTable1.getModel();

        Object cell = model.getValueAt(shortAddress, column.ordinal());

        if (cell instanceof Integer) {
            return (Integer) cell;
        }

        if (cell instanceof String) {
            try {
                return Integer.valueOf((String) cell);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        return null;
    }

    @Override
    public boolean getData(RaStructure ras, TransferLocation loc) {
        // Reads the table back into the structure, with the same location check as setData.
        if (loc.isDescriptionType("MappingMR", DaliMapMapping.class)) {
            DaliMapMapping mapMapping = (DaliMapMapping) ras;

            List<RoomChannelBasic> roomAndChannels = new ArrayList<>();

            for (int shortAddress = 0; shortAddress < 64; shortAddress++) {
                Integer room = getColumnAsInt(shortAddress, DaliColumns.ROOMNUMBER);
                Integer channel = getColumnAsInt(shortAddress, DaliColumns.CHANNELNUMBER);

                // An address is mapped only when both numbers parse; for example, room 3 with a
                // blank channel stores null at that position.
                if (room != null && channel != null) {
                    roomAndChannels.add(new RoomChannelBasic(room, channel));
                } else {
                    roomAndChannels.add(null);
                }
            }

            // A true result means the mapping overflowed; the warning is shown, but the method
            // still reports success.
            boolean overflow = mapMapping.setRoomsAndChannels(roomAndChannels);
            if (overflow) {
                RMessagePopup.showMessageDialog(this, BUNDLE.getString("DP_DaliAdvancedMR.tooManyRoomsWarning"));
            }

            return true;
        }

        return false;
    }

    @Override
    public void deviceValueChanged(PropertyChangeEvent pe) {
        ColorTableModel model = (ColorTableModel) jTable1.getModel();

        // Re-derives the names in all 64 rows when a room or channel changes, so the table follows
        // renames made elsewhere; other properties are ignored.
        if ("PROP_ROOM".equals(pe.getPropertyName())
                || "PROP_CHANNEL".equals(pe.getPropertyName())) {
            for (int shortAddress = 0; shortAddress < 64; shortAddress++) {
                updateChannelText(model, shortAddress);
            }
        }
    }

    /**
     * Data changes are ignored; the table reacts only to room and channel property changes.
     */
    @Override
    public void valueChanged(DeviceDataChange data) {
    }

    /**
     * Send a DALI set group address to the given device, and if an error
     * occured, we reset the Channel/Room back to blank, as this means that the
     * upload failed, and we cannot assume a group is assigned.
     *
     * @param shortAddress
     * @param cNumber
     */
    private void sendSetGroup(final int shortAddress, Integer cNumber) throws DaliException {
        // The helper does the actual send; this wrapper only handles the failure case.
        try {
            helper.sendSetGroupCore(shortAddress, cNumber, d);
        } catch (DaliException e) {
            final ColorTableModel model = (ColorTableModel) jTable1.getModel();
            // The cleanup is queued on the event thread because this may run off it, so the cells
            // are cleared only after the exception has already been rethrown to the caller. With
            // both cells blank, getData then maps nothing for that address.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    model.setValueAt("", shortAddress, DaliColumns.CHANNELNUMBER.ordinal());
                    model.setValueAt("", shortAddress, DaliColumns.CHANNELNAME.ordinal());
                }
            });

            throw e;

        }
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        // Declares MappingMR as the required EEPROM section, the same location that setData,
        // getData and getRoomMaps use.
        return CompatibleEeprom.requireds("MappingMR");
    }

    /**
     * Callbacks through which background queries report back and read the table; each reaches the
     * table model through mainModel or jTable1.
     */
    private DaliBackgroundHelper helper = new DaliBackgroundHelper() {
        @Override
        public void updateStatus(final int daliAddress, final String text) {
            // The status text is written on the event thread, in the row whose index equals the
            // DALI address.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    jTable1.setValueAt(text, daliAddress, DaliColumns.DALISTATUS.ordinal());
                }
            });
        }

        @Override
        public void updateBackgrounText(String text) {
            // Unlike updateStatus, the label text is set directly, without being passed to the
            // event thread.
            backgroundText.setText(text);
        }

        @Override
        public void showBusy(boolean busy) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void updateGroupValue(int shortAddress, Integer group) throws DaliException {
            if (group != null && (group >= 0)) {
                return;
            }
        }

        @Override
        public Integer[] getGroups() {
            int[] roomMaps = getRoomMaps();
            Integer groups[] = new Integer[64];

            for (int i = 0; i < 64; i++) {
                Integer room = getNumberStringInt(mainModel.getValueAt(i, DaliColumns.ROOMNUMBER.ordinal()));
                if (room != null) {
                    Integer group = null;
                    for (int daliGroup = 0; daliGroup < 16; daliGroup++) {
                        // The Integer room is unboxed for the comparison; when several groups map
                        // the same room, the highest group number wins because the loop does not
                        // stop at a match.
                        if (roomMaps[daliGroup] == room) {
                            group = daliGroup;
                        }
                    }
                    groups[i] = group;
                }
            }

            return groups;
        }

        @Override
        public void setRowColor(int shortAddress, Color color) {
            // Colors a row by short address directly on the model; setData clears these colors
            // when it reloads.
            mainModel.setRowColor(shortAddress, color);
        }
    };

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel backgroundText;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton checkAdvancedButton;
    private javax.swing.JButton checkDevicesButton;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel7;
    private com.dradelio.deviceeditor.components.RScrollPane jScrollPane1;
    /**
     * Row index equals DALI short address once setData has run, which the key handler and the
     * helper callbacks rely on.
     */
    private javax.swing.JTable jTable1;
    private javax.swing.JButton viewGroups;
    // End of variables declaration//GEN-END:variables
}
