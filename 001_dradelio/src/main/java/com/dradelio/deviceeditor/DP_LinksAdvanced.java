/*
 * Presents a link device's box-and-circuit mappings as an editable table, where each row binds one
 * circuit to a room number and a channel number, and lets the user drive circuits live from the
 * keyboard or mouse. setDevice fills the table from the device's sub-devices and colours rows for
 * duplicates and mapping limits. Cell edits reach tableChanged through a TableCellListener, which
 * keeps each row's name and number columns in step. pullDevice writes the numbers back into the
 * device. setDevice has to run before the table is edited or pulled, because it stores the device,
 * the house and the channel combo box that the handlers read.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RComboBox;
import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.ColorTableModel;
import com.dradelio.radatatransfer.ColorTableRenderer;
import com.dradelio.deviceeditor.components.ComboBoxCellEditor;
import com.dradelio.deviceeditor.components.ForcedListSelectionModel;
import com.dradelio.deviceeditor.components.InputVerifierCellEditor;
import com.dradelio.deviceeditor.components.NumberInputVerifier;
import com.dradelio.deviceeditor.components.RScrollPane;
import com.dradelio.roomeditor.TableCellListener;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceCommands;
import com.dradelio.raapi.ControlDeviceWired;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.House;
import com.dradelio.raapi.LinkDevice;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPICompatibleEeproms;
import com.dradelio.rasoft.deviceeditor.DPIDeviceEdit;
import com.dradelio.rmessages.RMessagePopup;
import com.dradelio.util.VersionHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Swing panel that edits one LinkDevice at a time and declares a single compatible EEPROM section
 * through getCompatibleEeproms.
 */
public class DP_LinksAdvanced extends RPanel implements DPIDeviceEdit, DPICompatibleEeproms {

    /**
     * Shared resource bundle for the column titles and the no-free-channel message; it is static
     * so the LinkColumns enum constants can read it while they initialise.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle");

    /**
     * Creates new form DP_LinksAdvanced
     */
    public DP_LinksAdvanced() {
        // The generated layout must exist before the lines below touch jTable1 and the labels.
        initComponents();

        jLabel1.setVisible(false);
        // Installs the custom selection model before any rows are loaded, so every later selection
        // call goes through it.
        jTable1.setSelectionModel(new ForcedListSelectionModel());
        // A Swing JTable client property that commits the active edit when the table loses focus,
        // so a half-typed number is not lost.
        jTable1.putClientProperty("terminateEditOnFocusLost", true);
        
        // The duplicate warning and its button stay hidden until setDevice finds a circuit with
        // more than one device.
        duplicateWarn.setVisible(false);
        removeDuplicatesButton.setVisible(false);
        
        DeviceEditorTopComponent.setupPanelStyle(this);
        // Routes every committed cell change to tableChanged through the action field. Field
        // initialisers run before this constructor body, so action is already set here.
        tcl = new TableCellListener(jTable1, action);
        ColorTableRenderer colorTableRenderer = new ColorTableRenderer();
        // One renderer covers both column classes the model declares (Integer and Object), so
        // every column is drawn by it.
        jTable1.setDefaultRenderer(Integer.class, colorTableRenderer);
        jTable1.setDefaultRenderer(Object.class, colorTableRenderer);
        jTable1.setRowSelectionAllowed(true);
        jTable1.setColumnSelectionAllowed(false);
        // Together with the two calls above, the table selects whole rows only; the key handler
        // reads the selected row.
        jTable1.setCellSelectionEnabled(false);
    }

    /**
     * Editor for the room name column. setDevice builds a new one on each call around
     * roomCellComboBox.
     */
    private TableCellEditor roomCellEditor;
    /**
     * Editor for the channel name column. It is created once, by the first
     * updateChannelModel(Room) call, and refills its combo for the row being edited.
     */
    private TableCellEditor channelCellEditor;
    private RComboBox roomCellComboBox;
    /**
     * Shared channel combo box. tableChanged reads its selected index and item to learn which
     * channel was chosen, and it is first created by updateChannelModel(Room).
     */
    private RComboBox channelCellComboBox;
    /**
     * Device being edited, set by setDevice. The event handlers dereference it without a null
     * check.
     */
    private LinkDevice ld;
    /**
     * House cached by updateRoomModel and updateChannelModel(int). tableChanged and
     * updateChannelText resolve room numbers through it.
     */
    private House h;
    /**
     * Table model whose column order follows LinkColumns; the arrays below are indexed by the same
     * ordinals, so they must change together with the enum.
     */
    private ColorTableModel tableModel = new ColorTableModel(new Object[][]{}, LinkColumns.getColumns()) {
        
        private final Class[] types = {
            Integer.class, Integer.class, Object.class, Integer.class, Object.class, Integer.class
        };
        // Box and circuit come from the device's structure and are read-only. Room and channel,
        // both name and number, can be edited.
        private final boolean[] canEdit = {
            false, false, true, true, true, true
        };

        @Override
        public Class getColumnClass(int columnIndex) {
            return types[columnIndex];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return canEdit[columnIndex];
        }
    };
    
    /**
     * Kept so the listener stays referenced for the panel's lifetime. tableChanged uses the
     * listener taken from the event source instead.
     */
    private final TableCellListener tcl;

    /**
     * Column layout of the table. Each constant's ordinal is used directly as the model column
     * index throughout the class.
     */
    private enum LinkColumns {

        BOX(BUNDLE.getString("BOX")),
        CIRCUIT(BUNDLE.getString("CIRCUIT")),
        ROOMNAME(BUNDLE.getString("ROOM")),
        ROOMNUMBER(BUNDLE.getString("ROOM#")),
        CHANNELNAME(BUNDLE.getString("CHANNEL")),
        CHANNELNUMBER(BUNDLE.getString("CHANNEL#"));

        private final String title;

        private LinkColumns(String title) {
            this.title = title;
        }

        /**
         * Builds the header titles in ordinal order. For example, BOX is title 0 and CHANNELNUMBER
         * is title 5, matching the types and canEdit arrays.
         */
        public static String[] getColumns() {
            String vals[] = new String[values().length];
            int valPos = 0;
            for (LinkColumns col : values()) {
                vals[valPos++] = col.title;
            }
            return vals;
        }
    }

    /**
     * Adapter that lets TableCellListener call tableChanged. The event's source is the listener,
     * and tableChanged reads the edited row, column and new value from it.
     */
    private final Action action = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            tableChanged(e);
        }
    };
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        selectingEditor1 = new SelectingEditor();
        jScrollPane1 = new RScrollPane();
        jTable1 = new JTable();
        removeDuplicatesButton = new JButton();
        duplicateWarn = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();

        jScrollPane1.setBackground(SystemColor.window);
        jScrollPane1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jScrollPane1MouseClicked(evt);
            }
        });

        // Binds the model that setDevice, pullDevice and tableChanged all cast to ColorTableModel.
        jTable1.setModel(tableModel);
        jTable1.setSurrendersFocusOnKeystroke(true);
        // Column reordering is disabled so view column indices stay equal to the LinkColumns
        // ordinals that getValueAt and columnAtPoint results are compared against.
        jTable1.getTableHeader().setReorderingAllowed(false);
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTable1MouseClicked(evt);
            }
        });
        jTable1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jTable1KeyPressed(evt);
            }
        });

        jScrollPane1.setViewportView(jTable1);

        Mnemonics.setLocalizedText(removeDuplicatesButton, NbBundle.getMessage(DP_LinksAdvanced.class, "DP_LinksAdvanced.removeDuplicatesButton.text")); // NOI18N
        removeDuplicatesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeDuplicatesButtonActionPerformed(evt);
            }
        });

        // Red warning text shown beside the remove-duplicates button when duplicate mappings
        // exist.
        duplicateWarn.setForeground(new Color(255, 0, 0));
        Mnemonics.setLocalizedText(duplicateWarn, NbBundle.getMessage(DP_LinksAdvanced.class, "DP_LinksAdvanced.duplicateWarn.text")); // NOI18N
        duplicateWarn.setToolTipText(NbBundle.getMessage(DP_LinksAdvanced.class, "DP_LinksAdvanced.duplicateWarn.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DP_LinksAdvanced.class, "DP_LinksAdvanced.jLabel1.text")); // NOI18N

        // Orange label reserved for the mapping-limit warning; setDevice fills its text and
        // updateRowWarning toggles it.
        jLabel2.setForeground(new Color(255, 102, 0));
        Mnemonics.setLocalizedText(jLabel2, "");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(duplicateWarn)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(removeDuplicatesButton)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addContainerGap())
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(removeDuplicatesButton, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                    .addComponent(duplicateWarn, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addGap(4, 4, 4))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jTable1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jTable1MouseClicked
        // Only clicks in the circuit column act. Any other column returns before a bus message is
        // built.
        int row = jTable1.rowAtPoint(evt.getPoint());
        int col = jTable1.columnAtPoint(evt.getPoint());
        if (col != LinkColumns.CIRCUIT.ordinal()) {
            return;
        }
        int box = getNumberStringInt(jTable1.getValueAt(row, LinkColumns.BOX.ordinal()));
        int circuit = getNumberStringInt(jTable1.getValueAt(row, LinkColumns.CIRCUIT.ordinal()));

        // The table shows circuits from 1, while the bus data carries them from 0. For example,
        // table circuit 3 is sent as 2.
        circuit--;
        // The command is addressed to the link device's own room and channel, so it cannot be sent
        // until both are set.
        if (ld.getRoom() == null || ld.getChannel() == null) {
            return;
        }

        RacomInterface racom = RacomHelper.get();
        // Needs a connected CAN bus device; when none is connected the click does nothing.
        if (racom.notConnected(ControlDeviceAbility.CAN_BUS)) {
            return;
        }
        ControlDeviceWired canBus = racom.getConnectedWiredDevice();

        try {
            // The payload starts with the box and the zero-based circuit. The remaining bytes are
            // fixed values sent unchanged.
            canBus.sendCommand(ld.getRoom(), ld.getChannel(), 246, new byte[]{(byte) box, (byte) circuit, 1, 0, 0, 5, 8});
        } catch (IOException ex) {
            // Only failures that carry a message are shown; an IOException without one is dropped
            // silently.
            if (ex.getMessage() != null) {
                RMessagePopup.showMessageDialog(null, ex.getMessage());
            }
        }
    }//GEN-LAST:event_jTable1MouseClicked

    private void removeDuplicatesButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeDuplicatesButtonActionPerformed
        // Asks first, because removing duplicates changes the device and cannot be undone from
        // this panel.
        int showConfirmDialog = RMessagePopup.showConfirmDialog(null, "There are multiple maps to the same box and circuit."
                + "\nDo you wish to remove the duplicates?", "Remove Duplicates", JOptionPane.OK_CANCEL_OPTION);
        if (showConfirmDialog != JOptionPane.OK_OPTION) {
            return;
        }

        ld.removeDuplicates();
        // Writes the table's pending room and channel numbers into the device before setDevice
        // rebuilds the rows from it; without this step, unsaved edits would be replaced by the
        // device's old values.
        pullDevice(ld);
        setDevice(ld);
        // The rebuilt table has no duplicates to warn about, so both controls are hidden
        // regardless of what setDevice just decided.
        duplicateWarn.setVisible(false);
        removeDuplicatesButton.setVisible(false);
    }//GEN-LAST:event_removeDuplicatesButtonActionPerformed

    private void jTable1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTable1KeyPressed
        // Acts on the selected row only; with no selection, key presses pass through untouched.
        int row = jTable1.getSelectedRow();
        if (row == -1) {
            return;
        }

        int box = getNumberStringInt(jTable1.getValueAt(row, LinkColumns.BOX.ordinal()));
        int circuit = getNumberStringInt(jTable1.getValueAt(row, LinkColumns.CIRCUIT.ordinal()));
        // Room and channel are kept as Integer so a blank cell reaches sendLevelWireless as null
        // and is ignored there.
        Integer room = getNumberStringInt(jTable1.getValueAt(row, LinkColumns.ROOMNUMBER.ordinal()));
        Integer channel = getNumberStringInt(jTable1.getValueAt(row, LinkColumns.CHANNELNUMBER.ordinal()));

        // Converts the one-based table circuit to the zero-based circuit the wired bus expects.
        circuit--;
        // Comma sets the row's output to level 0 and period sets it to 255, both with command 52.
        // Slash sends command 8 with no level. Wireless link devices address the row's room and
        // channel, while wired ones address its box and circuit.
        if (evt.getKeyCode() == KeyEvent.VK_COMMA) {
            if (ld.isCapable(Ability.WIRELESS)) {
                sendLevelWireless(room, channel, 52, 0);
            } else {
                sendLevelWired(box, circuit, 52, 0);
            }
            // Consuming the event keeps the table from acting on the key as well.
            evt.consume();
        }

        if (evt.getKeyCode() == KeyEvent.VK_PERIOD) {
            if (ld.isCapable(Ability.WIRELESS)) {
                sendLevelWireless(room, channel, 52, 255);
            } else {
                sendLevelWired(box, circuit, 52, 255);
            }
            evt.consume();
        }

        if (evt.getKeyCode() == KeyEvent.VK_SLASH) {
            if (ld.isCapable(Ability.WIRELESS)) {
                sendLevelWireless(room, channel, 8, 0);
            } else {
                sendLevelWired(box, circuit, 8, 0);
            }
            evt.consume();
        }
    }//GEN-LAST:event_jTable1KeyPressed

    private void jScrollPane1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jScrollPane1MouseClicked

    }//GEN-LAST:event_jScrollPane1MouseClicked

    /**
     * Builds the seven-byte wired payload and sends it through the link device's own room and
     * channel with command 246. Commands below 16 travel in the last byte. Anything else is sent
     * as a level frame: the third byte is fixed at 52 and the level sits in the fifth byte. For
     * example, period on box 1, circuit 2 sends {1, 1, 52, 2, 255, 0, 0}.
     */
    private void sendLevelWired(int box, int circuit, int cmd, int level) {
        RacomInterface racom = RacomHelper.get();
        if (racom.notConnected(ControlDeviceAbility.CAN_BUS)) {
            return;
        }
        ControlDeviceWired canBus = racom.getConnectedWiredDevice();

        try {
            byte[] data;
            if (cmd < 16) {
                // Command frame: the command value, such as 8 for slash, is masked to one byte in
                // the last position.
                data = new byte[]{(byte) box, (byte) circuit, 1, 2, 0, 5, (byte) (cmd & 0xff)};
            } else {
                // Level frame: the level is masked to its low eight bits. A level of 255 becomes
                // the byte 0xFF, which Java stores as -1.
                data = new byte[]{(byte) box, (byte) circuit, 52, 2, (byte) (level & 0xff), 0, 0};
            }
            canBus.sendCommand(ld.getRoom(), ld.getChannel(), 246, data);
        } catch (IOException ex) {
            if (ex.getMessage() != null) {
                RMessagePopup.showMessageDialog(null, ex.getMessage());
            }
        }

    }

    /**
     * Sends directly to a room and channel through the connected command device. Commands up to 16
     * go out as plain commands, and 52 goes out as a level. Any other command value is ignored, as
     * is a row with no room or channel.
     */
    private void sendLevelWireless(Integer room, Integer channel, int cmd, int level) {
        if (room == null || channel == null) {
            return;
        }

        RacomInterface racom = RacomHelper.get();
        if (racom.notConnected(ControlDeviceAbility.SEND_COMMAND)) {
            return;
        }
        ControlDeviceCommands comCom = racom.getConnectedCommandsDevice();
        try {
            if (cmd <= 16) {
                comCom.sendCommand(room, channel, cmd);
            } else if (cmd == 52) {
                comCom.sendLevel(room, channel, level);
            }
        } catch (IOException ex) {
            if (ex.getMessage() != null) {
                RMessagePopup.showMessageDialog(null, ex.getMessage());
            }
        }
    }

    @Override
    public boolean pullDevice(Device d) {
        if (!(d instanceof LinkDevice)) {
            throw new IllegalArgumentException("Device must be a LinkDevice");
        }

        LinkDevice ldd = (LinkDevice) d;

        //go through the table and fill in the devices
        jTable1.clearSelection();
        // Stops any active edit so the value being typed is in the model before the rows are read.
        TableCellEditor cellEditor = jTable1.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }

        ColorTableModel model = (ColorTableModel) jTable1.getModel();

        for (int i = 0; i < model.getRowCount(); i++) {
            Integer boxNum, circuitNum;
            boxNum = getNumberStringInt(model.getValueAt(i, LinkColumns.BOX.ordinal()));
            circuitNum = getNumberStringInt(model.getValueAt(i, LinkColumns.CIRCUIT.ordinal()));

            // Rows for circuits without devices carry null box and circuit values (see
            // getTableRowData), so they have nothing to write back.
            if (boxNum == null || circuitNum == null) {
                continue;
            }

            Map<Integer, Device[]> subDevices = ldd.getSubDevices(boxNum);
            // Sub-device maps are keyed by zero-based circuit, while the table shows circuits from
            // 1. For example, row circuit 4 reads key 3.
            if (!subDevices.containsKey(circuitNum - 1)) {
                continue;
            }

            Device[] sds = subDevices.get(circuitNum - 1);
            if (sds.length < 1) {
                continue;
            }

            // Only the first device of a circuit is updated, even when the circuit holds
            // duplicates.
            Device sd = sds[0];
            // A blank or non-numeric cell turns into null here, which clears that sub-device's
            // room or channel.
            sd.setRoom(getNumberStringInt(model.getValueAt(i, LinkColumns.ROOMNUMBER.ordinal())));
            sd.setChannel(getNumberStringInt(model.getValueAt(i, LinkColumns.CHANNELNUMBER.ordinal())));
        }
        return true;
    }

    /**
     * Reacts to one committed cell edit by updating the row's other columns, refreshing the
     * channel choices and moving the edit focus on. Each case ends with fireStateChanged to mark
     * the device as modified, except the early returns in the channel name case. The row warning
     * recount runs at the end unless one of those early returns is taken.
     */
    private void tableChanged(ActionEvent e) {

        ColorTableModel model = (ColorTableModel) jTable1.getModel();
        TableCellListener tcl = (TableCellListener) e.getSource();
        final int row = tcl.getRow();
        LinkColumns column = LinkColumns.values()[tcl.getColumn()];
        int selectedIndex;
        switch (column) {

            case BOX:
            case CIRCUIT:
                break;
            case ROOMNAME:
                // A Room picked from the combo writes its id into the number column. Choosing the
                // blank entry, which is a String, clears the number and empties the channel list.
                if (tcl.getNewValue() instanceof Room) {
                    Room r = (Room) tcl.getNewValue();
                    model.setValueAt(r.getRoomId(), row, LinkColumns.ROOMNUMBER.ordinal());
                    updateChannelModel(r);
                } else {
                    model.setValueAt("", row, LinkColumns.ROOMNUMBER.ordinal());
                    updateChannelModel(null);
                }
                // The room changed, so the channel name is recomputed; it goes blank when the old
                // channel number does not exist in the new room.
                updateChannelText(model, row);
                fireStateChanged(null);
                break;
            case CHANNELNAME:
                if (channelCellComboBox != null) {
                    selectedIndex = channelCellComboBox.getSelectedIndex();
                    // Index 0 is always the blank entry that updateChannelModel adds first, so
                    // choosing it clears the channel number.
                    if (selectedIndex == 0) {
                        model.setValueAt("", row, LinkColumns.CHANNELNUMBER.ordinal());
                        return;
                    }

                    Object cObj = channelCellComboBox.getSelectedItem();
                    // The only String after index 0 is the "Assign to new channel" entry, so a
                    // String here means the user asked for a new channel.
                    if (cObj instanceof java.lang.String) {
                        String showInputDialog = RMessagePopup.showInputDialog(null, "Enter Channel Name", "Name New Channel", JOptionPane.QUESTION_MESSAGE);
                        if (showInputDialog == null || showInputDialog.isEmpty()) {
                            model.setValueAt("", row, LinkColumns.CHANNELNAME.ordinal());
                            return;
                        }

                        if (showInputDialog.isEmpty()) {
                            showInputDialog = "";
                        }
                        Object valueAt = model.getValueAt(row, LinkColumns.ROOMNAME.ordinal());
                        if (!(valueAt instanceof Room)) {
                            return;
                        }
                        Room room = (Room) valueAt;
                        Channel newChannel = room.newChannel();
                        newChannel.setTitle(showInputDialog);
                        int i;
                        // Searches ids 1 to 16 for the first one the room does not use. For
                        // example, if channels 1, 2 and 4 exist, the loop stops at 3.
                        for (i = 1; i <= 16; i++) {
                            if (room.getChannelByID(i) == null) {
                                break;
                            }
                        }
                        if (i == 16) {
                            RMessagePopup.showMessageDialog(null, BUNDLE.getString("NO CHANNELS FREE"));
                            return;
                        }
                        // The new channel takes the free id and joins the room. The combo is
                        // rebuilt so it lists the new channel, and the row then proceeds as if
                        // that channel had been picked.
                        newChannel.setChannelId(i);
                        room.addChannel(newChannel);
                        cObj = newChannel;
                        updateChannelModel(room);
                    }

                    if (cObj == null || !(cObj instanceof Channel)) {
                        return;
                    }

                    model.setValueAt(((Channel) cObj).getChannelId(), row, LinkColumns.CHANNELNUMBER.ordinal());
                    updateChannelText(model, row);
                    fireStateChanged(null);
                }
                break;
            case ROOMNUMBER:
                // A typed room number resets the room name first, so a number with no matching
                // room leaves the name blank.
                Integer rNumber = getNumberStringInt(tcl.getNewValue());

                model.setValueAt("", row, LinkColumns.ROOMNAME.ordinal());
                if (rNumber != null) {
                    Room r = h.findRoomForId(rNumber);
                    if (r != null) {
                        updateChannelModel(r);
                        model.setValueAt(r, row, LinkColumns.ROOMNAME.ordinal());
                    }
                }

                // Closes any open channel list. This relies on setDevice having already created
                // the combo.
                channelCellComboBox.hidePopup();
                updateChannelText(model, row);

                // Deferred with invokeLater so the focus move to the channel number cell runs
                // after the current edit has fully finished; starting a new edit inside this
                // listener would collide with the one being committed.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        jTable1.changeSelection(row, LinkColumns.CHANNELNUMBER.ordinal(), false, false);
                        jTable1.editCellAt(row, LinkColumns.CHANNELNUMBER.ordinal());
                    }
                });
                fireStateChanged(null);
                break;
            case CHANNELNUMBER:
                updateChannelText(model, row);
                
                // After a channel number is entered, editing moves to the next row's room number,
                // so mappings can be typed down the table without the mouse.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        jTable1.changeSelection(row+1, LinkColumns.ROOMNUMBER.ordinal(), false, false);
                        jTable1.editCellAt(row+1, LinkColumns.ROOMNUMBER.ordinal());
                    }
                });
                fireStateChanged(null);
                break;
        }
        updateRowWarning(model);
    }

    /**
     * Refills the channel combo for the room typed in the given row. The house is fetched again
     * first so newly added rooms and channels are seen. This is called each time a channel name
     * cell starts editing.
     */
    public void updateChannelModel(int row) {
        ColorTableModel model = (ColorTableModel) jTable1.getModel();

        Integer rNumber = getNumberStringInt(model.getValueAt(row, LinkColumns.ROOMNUMBER.ordinal()));
        if (rNumber != null) {
            DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
            h = dba.getHouse();
            updateChannelModel(h.findRoomForId(rNumber));
        } else {
            updateChannelModel((Room) null);
        }
    }

    /**
     * Rebuilds the channel choices for a room. The blank entry always comes first, then existing
     * channels 1 to 15 in id order. The new-channel entry is offered only for a real room with
     * fewer than 16 items. For example, a room with 15 channels yields 16 items and gets no
     * new-channel entry.
     */
    public void updateChannelModel(Room room) {

        if (channelCellComboBox == null) {
            channelCellComboBox = new RComboBox();
            // Not focusable, so keyboard focus stays with the table while the combo is used as a
            // cell editor.
            channelCellComboBox.setFocusable(false);
        }

        channelCellComboBox.removeAllItems();
        channelCellComboBox.addItem("");
        for (int i = 1; i <= 15; i++) {
            if (room != null) {
                Channel channelByID = room.getChannelByID(i);
                if (channelByID != null) {
                    channelCellComboBox.addItem(channelByID);
                }
            }
        }
        if (room != null && channelCellComboBox.getItemCount() < 16) {
            channelCellComboBox.addItem("Assign to new channel");
        }

        // The editor is built once and attached to the channel name column. Its override
        // repopulates the shared combo with the channels of whichever row is being edited.
        if (channelCellEditor == null) {
            channelCellEditor = new ComboBoxCellEditor(channelCellComboBox) {
                @Override
                public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                    updateChannelModel(row);
                    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
                }
            };
            //add this editor to the channel name column
            jTable1.getColumnModel().getColumn(LinkColumns.CHANNELNAME.ordinal()).setCellEditor(channelCellEditor);
        }

    }

    /**
     * Refills the room combo with a blank entry followed by every room of the current house, and
     * caches that house in h. When there is no house, the combo keeps only the blank entry and h
     * stays null.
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
    public CompatibleEeprom[] getCompatibleEeproms() {
        // Declares one compatible EEPROM section for this panel.
        return CompatibleEeprom.singleton("Mappings", false);
    }

    private static final Color GREY = new Color(230, 230, 230);
    private static final Color LIGHT_GREY = new Color(245, 245, 245);
    private static final Color LIGHT_LIGHT_GREY = new Color(250, 250, 250);

    /**
     * Background colour for a plain mapped row, chosen by circuit only; box is not used. Even
     * circuits are white, circuit 1 is light grey, and other odd circuits are a lighter grey. For
     * example, circuits 1, 2 and 3 give LIGHT_GREY, WHITE and LIGHT_LIGHT_GREY.
     */
    private void updateRowColor(int box, int circuit, ColorTableModel model, int row) {
            if (circuit % 2 == 0) {
                model.setRowColor(row, Color.WHITE);
                return;
            }
            if (circuit == 1) {
                model.setRowColor(row, LIGHT_GREY);
                return;
            }
            model.setRowColor(row, LIGHT_LIGHT_GREY);
    }
    
    @Override
    public boolean setDevice(Device d) {

        if (!(d instanceof LinkDevice)) {
            throw new IllegalArgumentException("Device must be a LinkDevice");
        }

        ld = (LinkDevice) d;

        jTable1.clearSelection();
        jTable1.putClientProperty("terminateEditOnFocusLost", Boolean.valueOf(true));
        // Ends any edit in progress before the rows are replaced, so a stale editor does not write
        // into the new rows.
        TableCellEditor cellEditor = jTable1.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }

        ColorTableModel model = (ColorTableModel) jTable1.getModel();

        // Must come before the room editor is built, because that editor wraps roomCellComboBox,
        // which this call creates on first use.
        updateRoomModel();

        roomCellEditor = new ComboBoxCellEditor(roomCellComboBox) {
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                updateRoomModel();
                return super.getTableCellEditorComponent(table, value, isSelected, row, column);
            }
        };

        UserPreferences up = Lookup.getDefault().lookup(UserPreferences.class);
        UserLevel userLevel;
        // With no preferences service or no level set, the wider expert limits apply.
        if (up == null || up.getUserLevel() == null) {
            userLevel = UserLevel.EXPERT;
        } else {
            userLevel = up.getUserLevel();
        }

        //add these editors to the table columns
        jTable1.getColumnModel().getColumn(LinkColumns.ROOMNAME.ordinal()).setCellEditor(roomCellEditor);
        // Typed room numbers are limited to 1..1023 for experts and 1..255 otherwise. Channel
        // numbers are limited to 1..255 for experts and 1..15 otherwise.
        jTable1.getColumnModel().getColumn(LinkColumns.ROOMNUMBER.ordinal()).setCellEditor(new InputVerifierCellEditor(new NumberInputVerifier(1, userLevel == UserLevel.EXPERT ? 1023 : 255)));
        jTable1.getColumnModel().getColumn(LinkColumns.CHANNELNUMBER.ordinal()).setCellEditor(new InputVerifierCellEditor(new NumberInputVerifier(1, userLevel == UserLevel.EXPERT ? 255 : 15)));

        int tableRow = 0;

        // Sizes the model first by adding up the circuits of every box that has a type; untyped
        // boxes contribute no rows.
        for (int box = 0; box <= ld.getBoxesAmount(); box++) {

            if (ld.getBoxType(box) == null) {
                continue;
            }
            tableRow += ld.getTotalBoxCircuits(box, true);
        }

        model.setRowCount(tableRow);
        
        boolean anyDuplicates = false;

        int row = 0;
        if (model.getRowCount() > 0) {
            for (int box = 0; box < ld.getBoxesAmount(); box++) {
                if (ld.getBoxType(box) == null) {
                    continue;
                }
                Map<Integer, Device[]> subDevices = ld.getSubDevices(box);
                // Circuits are numbered from 1 in the table and looked up from 0 in the sub-device
                // map, matching pullDevice.
                for (int circuit = 1; circuit < ld.getTotalBoxCircuits(box, true) + 1; circuit++) {
                    Device[] devices = subDevices.get(circuit - 1);
                    Object[] getTableRowData = getTableRowData(devices, circuit, box, row);
                    for (int trd = 0; trd < LinkColumns.values().length; trd++) {
                        model.setValueAt(getTableRowData[trd], row, trd);
                    }
                    // Row colour shows how many devices share the circuit. None gives blue;
                    // exactly one gives yellow for a wired DIN bus device or the circuit stripe
                    // otherwise; more than one gives red and raises the duplicate warning.
                    switch (devices.length) {
                        case 0:
                            model.setRowColor(row, Color.BLUE);
                            break;
                        case 1:
                            Device device = devices[0];
                            if (device.isCapable(Ability.DIN_BUS_WIRED)) {
                                model.setRowColor(row, Color.yellow);
                                break;
                            }
                            updateRowColor(box, circuit, model, row);
                            break;
                        default:
                            model.setRowColor(row, Color.RED);
                            anyDuplicates = true;
                            break;
                    }
                    row++;
                }
            }
        }
        // The warning text names the device type and its mapping limit; updateRowWarning decides
        // whether it is shown.
        jLabel2.setText("Warning the " + ld.getDisplayType() + " only supports " + ld.getMappingsAmount() + " circuits.");
        updateRowWarning(model);

        duplicateWarn.setVisible(anyDuplicates);
        removeDuplicatesButton.setVisible(anyDuplicates);
        // Resets the channel combo with no room, which also creates the channel editor on the
        // first call.
        updateChannelModel((Room)null);

        // The extra label is shown only when VersionHelper.isHighEnough accepts this device with
        // the values 0, 2 and 7.
        jLabel1.setVisible(VersionHelper.isHighEnough(d, 0, 2, 7));

        return true;
    }

    /**
     * Counts mapped rows in table order and turns every non-red row orange once the count exceeds
     * the device's mapping limit; the others get their normal stripe back. For example, with a
     * limit of 2, the third mapped row and every non-red row after it turn orange. Red duplicate
     * rows are skipped and are not counted.
     */
    private void updateRowWarning(ColorTableModel model) {
        int count = 0;
        for (int row = 0; row < model.getRowCount(); row++) {
            // Rows marked red as duplicates keep their colour
            if(!Color.RED.equals(model.getRowColour(row))){
                Object room = model.getValueAt(row, LinkColumns.ROOMNUMBER.ordinal());
                Object channel = model.getValueAt(row, LinkColumns.CHANNELNUMBER.ordinal());
                // Any non-null value in both cells counts as a mapping; the cell's content is not
                // checked.
                if (room != null && channel != null) {
                    count++;
                }
                
                if (count > ld.getMappingsAmount()) {
                    model.setRowColor(row, Color.ORANGE);
                } else {
                    Object boxObject = model.getValueAt(row, LinkColumns.BOX.ordinal());
                    Integer box = getNumberStringInt(boxObject);
                    // Rows without a box, which are the empty circuit rows, keep their current
                    // colour.
                    if (box != null) {
                        Object circuitObject = model.getValueAt(row, LinkColumns.CIRCUIT.ordinal());
                        Integer circuit = getNumberStringInt(circuitObject);
                        updateRowColor(box, circuit, model, row);
                    }
                }
            }
        }
        jLabel2.setVisible(count > ld.getMappingsAmount());
    }

    /**
     * Builds one row in LinkColumns order. When the circuit has no devices, it returns an array
     * with every cell null, box and circuit included. Otherwise it uses the first device: room and
     * channel objects are shown when the house knows them, blank text when it does not.
     */
    private Object[] getTableRowData(Device[] circuitDevices, int circuit, int box, int tableRow) {
        Object[] vector = new Object[LinkColumns.values().length];

        if (circuitDevices == null || circuitDevices.length < 1) {
            return vector;
        }

        Device circuitDevice = circuitDevices[0];

        vector[LinkColumns.BOX.ordinal()] = box;
        vector[LinkColumns.CIRCUIT.ordinal()] = circuit;

        if (circuitDevice.getRoom() == null) {
            vector[LinkColumns.ROOMNAME.ordinal()] = "";
            vector[LinkColumns.CHANNELNAME.ordinal()] = "";
        } else {
            DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
            House h = dba.getHouse();
            Room r = h.lookupRoom(circuitDevice.getRoom());

            if (r == null) {
                vector[LinkColumns.ROOMNAME.ordinal()] = "";
                vector[LinkColumns.CHANNELNAME.ordinal()] = "";
            } else {
                vector[LinkColumns.ROOMNAME.ordinal()] = r;

                if (circuitDevice.getChannel() == null) {
                    vector[LinkColumns.CHANNELNAME.ordinal()] = "";
                } else {
                    Channel channelByID = r.getChannelByID(circuitDevice.getChannel());
                    if (channelByID == null) {
                        vector[LinkColumns.CHANNELNAME.ordinal()] = "";
                    } else {
                        vector[LinkColumns.CHANNELNAME.ordinal()] = channelByID;
                    }
                }
            }
        }

        // The raw room and channel numbers are copied even when no matching room exists, so the
        // user can still see and fix them.
        vector[LinkColumns.ROOMNUMBER.ordinal()] = circuitDevice.getRoom();
        vector[LinkColumns.CHANNELNUMBER.ordinal()] = circuitDevice.getChannel();

        return vector;
    }

    /**
     * Reads a cell value as an Integer. An Integer is returned as is, any other Number is
     * truncated by intValue, and a String is parsed. For example, 2.9 gives 2 and "12" gives 12. A
     * non-numeric String such as "abc", null, and any other type all give null.
     */
    private Integer getNumberStringInt(Object number) {
        Integer cNumber = null;
        if (number instanceof java.lang.Integer) {
            cNumber = (Integer) number;
        } else if (number instanceof Number) {
            cNumber = ((Number) number).intValue();
        } else if (number instanceof java.lang.String) {
            try {
                cNumber = Integer.parseInt((String) number);
            } catch (NumberFormatException e) {
                cNumber = null;
            }
        } else if (cNumber == null) {
            return null;
        }
        return cNumber;
    }

    /**
     * Rebuilds the channel name cell from the row's room and channel numbers through the cached
     * house. The result is the channel's text rather than the Channel object, and it is blank
     * whenever the number, the room or the channel cannot be resolved.
     */
    private void updateChannelText(DefaultTableModel model, int row) {
        Integer channel = getNumberStringInt(model.getValueAt(row, LinkColumns.CHANNELNUMBER.ordinal()));
        if (channel == null) {
            model.setValueAt("", row, LinkColumns.CHANNELNAME.ordinal());
            return;
        }

        Integer rNumber = getNumberStringInt(model.getValueAt(row, LinkColumns.ROOMNUMBER.ordinal()));

        Room r = null;
        if (rNumber != null) {
            r = h.findRoomForId(rNumber);
        }

        if (r == null) {
            model.setValueAt("", row, LinkColumns.CHANNELNAME.ordinal());
            return;
        }

        Channel channelByID = r.getChannelByID(channel);
        if (channelByID == null) {
            model.setValueAt("", row, LinkColumns.CHANNELNAME.ordinal());
            return;
        }

        model.setValueAt(channelByID.toString(), row, LinkColumns.CHANNELNAME.ordinal());
    }
    
    /**
     * Keeps the table in step with box changes made elsewhere in the editor. A box event uses its
     * old value when there is one and otherwise its new value. A change to box use or box type
     * rebuilds the whole table.
     */
    public void deviceValueChanged(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("PROP_BOX")) {
            ColorTableModel model = (ColorTableModel) jTable1.getModel();
            Integer boxMinusOne = (java.lang.Integer) evt.getOldValue();
            if (boxMinusOne == null) {
                boxMinusOne = (java.lang.Integer) evt.getNewValue();
            }
            if (boxMinusOne == null) {
                return;
            }
            // Removes at most eight matching rows per event. Each pass deletes the first row whose
            // box matches or is null, then restarts the scan, so indices never shift under the
            // loop.
            for (int l = 0; l < 8; l++) {
                for (int i = 0; i < model.getRowCount(); i++) {
                    Integer boxNum;

                    boxNum = (java.lang.Integer) model.getValueAt(i, LinkColumns.BOX.ordinal());
                    if ((boxNum == null) || boxNum.equals(boxMinusOne)) {
                        model.removeRow(i);
                        break;
                    }
                }
            }
            // A null old value means a box was added. Its circuits are inserted after every row
            // whose box number is not greater. For example, with eight rows for box 0 and some for
            // box 2, adding box 1 inserts at row 8.
            if (evt.getOldValue() == null) {
                Map<Integer, Device[]> subDevices = ld.getSubDevices(boxMinusOne);
                int rowNumber = 0;
                for (int i = 0; i < model.getRowCount(); i++) {
                    Integer boxNum;

                    boxNum = (java.lang.Integer) model.getValueAt(i, LinkColumns.BOX.ordinal());
                    if (boxNum <= boxMinusOne) {
                        rowNumber++;
                    }
                }
                for (int circuit = 1; circuit < ld.getTotalBoxCircuits(boxMinusOne, true) + 1; circuit++) {
                    model.insertRow(rowNumber, getTableRowData(subDevices.get(circuit - 1), circuit, boxMinusOne, rowNumber));
                    rowNumber++;
                }
            }
            updateRowWarning(model);
        } else if ("PROP_BOX_USE_EIGHT".equals(evt.getPropertyName())) {
            if (evt.getNewValue() == null) {
                return;
            }
            // Writes pending edits into the device before the rows are rebuilt for the new circuit
            // layout, the same pull-then-set order used after removing duplicates.
            pullDevice(ld);
            setDevice(ld);
        } else if ("PROP_BOX_TYPE".equals(evt.getPropertyName())) {
            if (evt.getNewValue() == null) {
                return;
            }
            pullDevice(ld);
            setDevice(ld);
        }
        
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel duplicateWarn;
    /**
     * Label shown by setDevice only when the device passes the version check.
     */
    private JLabel jLabel1;
    /**
     * Mapping-limit warning filled by setDevice and shown by updateRowWarning.
     */
    private JLabel jLabel2;
    private RScrollPane jScrollPane1;
    private JTable jTable1;
    private JButton removeDuplicatesButton;
    private SelectingEditor selectingEditor1;
    // End of variables declaration//GEN-END:variables
}
