/*
 * Shows the ignore flags for group commands as a 15-row table, one column for each of the three
 * rooms after the chosen room, and uploads them. Loading puts a MultiCheck in each cell, tied to
 * the first device on that channel that has an ignore structure. An edit flips that MultiCheck and
 * queues its device in changedDevices. One upload path writes the queued devices' flags locally
 * and sends them. The other sends every cell, folding a room whose fifteen cells agree into one
 * channel-0 entry. Both run GMUpload under a progress dialog and set the shared uploaded flag on
 * success.
 */
package com.dradelio.roomeditor;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceCommands;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.House;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.IgnoreStructure;
import com.dradelio.raapi.structures.IgnoreStructureExtended;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.awt.Mnemonics;
import org.openide.util.Cancellable;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.windows.WindowManager;

public class GroupMasterTab extends JPanel {
    /*
     ******** Fields ********
     */
    /*  *** Constants *** */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/roomeditor/Bundle");

    /*  *** Controlled *** */
    /* Controlled has a getter and setter */
    private Room room;
    
    /*  *** Private use only *** */
    /* Table model */
    private final DefaultTableModel tableModel;
    
    /* The table cell listener */
    private final TableCellListener tcl;
    
    /* The associated room ID */
    private Integer roomNumber;
    
    /* Devices that have been changed */
    private Set<Device> changedDevices = new LinkedHashSet<>();
    
    /* Our multicheck renderer */
    private MultiCheckTableCellRenderer multiCheckTableCellRenderer = new MultiCheckTableCellRenderer();
    
    /* Set to true when changes have been uploaded */
    private boolean uploaded = false;
    
    /* Table change callback */
    private final Action action = new AbstractAction() {
        // Given to the TableCellListener, which calls it after a cell edit has been committed; it
        // only forwards to tableChanged.
        @Override
        public void actionPerformed(ActionEvent e) {
           tableChanged(e);
        }
    };
    
    /*
     ******** Constructors and Initialisation ********
     */
    
    /* Instantiates the group master tab */
    public GroupMasterTab() {
        /* Create our model */
        this.tableModel = new DefaultTableModel(new Object[][] {
            }, new String[] {
                "", BUNDLE.getString("ROOM +1"), BUNDLE.getString("ROOM +2"), BUNDLE.getString("ROOM +3")
            }) {
                // Column 0 holds the channel labels and stays read-only, while the three room
                // columns accept edits so the Boolean editor can be opened on them.
                @Override
                public boolean isCellEditable(int row, int column) {
                    return column > 0;
                }
            };
            /* 15 channels */
        tableModel.setRowCount(15);
    
        /* Initialise the components */
        initComponents();
        
        /* Create our table cell listener */
        tcl = new TableCellListener(jTable1, action);
        
        /* Set row labels */
        for (int c = 0; c < 15; c++) {
            // Labels are 1-based, so row 0 reads as channel 1 and row 14 as channel 15, matching
            // the c+1 channel numbers used when devices are looked up.
            tableModel.setValueAt(BUNDLE.getString("CHANNEL") + " " + (c+1), c, 0);
        }
    }
    
    /* Initialise the components */
    private void initComponents() {
        // Creates jTable1, so the constructor has to call this before it builds the
        // TableCellListener on that table.
        GroupLayout layout;
        
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new GroupMasterTable();
        jButton3 = new JButton();
        transmitChanges = new JButton();
        ignoreOptionsLabel = new JLabel();
        jLabel1 = new JLabel();
        transmitAll = new JButton();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton4 = new JButton();
        
        Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(GroupMasterTab.class, "GroupMasterTab.jLabel4.text")); // NOI18N
        
        // The table shares tableModel, so values set on the model by loads, toggles and edits
        // appear directly.
        jTable1.setModel(tableModel);
        jScrollPane1.setViewportView(jTable1);
        
        Mnemonics.setLocalizedText(jButton3, org.openide.util.NbBundle.getMessage(GroupMasterTab.class, "GroupMasterTab.jButton3.text")); // NOI18N
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        
        Mnemonics.setLocalizedText(transmitChanges, org.openide.util.NbBundle.getMessage(GroupMasterTab.class, "GroupMasterTab.transmitChanges.text")); // NOI18N
        transmitChanges.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                transmitChangesActionPerformed(evt);
            }
        });
        
        // Bold and one point larger than the label's current font.
        ignoreOptionsLabel.setFont(ignoreOptionsLabel.getFont().deriveFont(ignoreOptionsLabel.getFont().getStyle() | Font.BOLD, ignoreOptionsLabel.getFont().getSize()+1));
        Mnemonics.setLocalizedText(ignoreOptionsLabel, org.openide.util.NbBundle.getMessage(GroupMasterTab.class, "GroupMasterTab.ignoreOptionsLabel.text")); // NOI18N
        
        Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(GroupMasterTab.class, "GroupMasterTab.jLabel1.text")); // NOI18N
        
        Mnemonics.setLocalizedText(transmitAll, org.openide.util.NbBundle.getMessage(GroupMasterTab.class, "GroupMasterTab.transmitAll.text")); // NOI18N
        transmitAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                transmitAllActionPerformed(evt);
            }
        });
        
        Mnemonics.setLocalizedText(jButton1, org.openide.util.NbBundle.getMessage(GroupMasterTab.class, "GroupMasterTab.jButton1.text")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        
        Mnemonics.setLocalizedText(jButton2, org.openide.util.NbBundle.getMessage(GroupMasterTab.class, "GroupMasterTab.jButton2.text")); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        
        Mnemonics.setLocalizedText(jButton4, org.openide.util.NbBundle.getMessage(GroupMasterTab.class, "GroupMasterTab.jButton4.text")); // NOI18N
        jButton4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        
        // Three bands, top to bottom: the heading and hint label, the transmit buttons above the
        // table, and under the table one toggle button per room column, laid out in the order of
        // columns 1 to 3.
        layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(transmitAll)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(transmitChanges, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(ignoreOptionsLabel, GroupLayout.PREFERRED_SIZE, 232, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jLabel1)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1)
                            .addComponent(jLabel4, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                        .addContainerGap()))
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap(116, Short.MAX_VALUE)
                    .addComponent(jButton1)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 42, Short.MAX_VALUE)
                    .addComponent(jButton2)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 42, Short.MAX_VALUE)
                    .addComponent(jButton4)
                    .addGap(20, 20, 20))
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ignoreOptionsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel4)
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(transmitChanges)
                    .addComponent(jButton3)
                    .addComponent(transmitAll))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE)
                .addGap(3, 3, 3)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2)
                    .addComponent(jButton4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }
    
    /*
     ******** Private Methods ********
     */
    
    /**
     * Returns the Ignores structure for the device provided, or null if the
     * device does not support ignores.
     *
     * @param d the device to query
     * @return an {@code IgnoreStructure} or null
     */
    private IgnoreStructure getIgnoreSimple(Device d) {
        // A device with no Ignores location yields null; isIgnored passes that on, and the table
        // load uses it to skip the device.
        if( d.getEPROMloc("Ignores") == null) {
            return null;
        }
        return (IgnoreStructure) d.getData(d.getEPROMloc("Ignores"), -1, true);
    }
    
    /**
     * Queries if the specified device is to be ignored in the group on/off.
     *
     * @param d the device to query
     * @return true if the device is to be ignored, false other wise or null
     * if the device does not support ignores
     */
    private Boolean isIgnored(Device d) {
        // Only the group-all flag is read, so the checkbox reflects that one bit even though
        // setIgnored writes seven group flags.
        final IgnoreStructure ignore = getIgnoreSimple(d);
        if (ignore == null) {
            return null;
        }
        return ignore.isIgnoreGroupAll();
    }
    
    /**
     * Sets all options on the device to ignore from all on/off messages.
     *
     * @param d the device to modify
     * @param shouldIgnore true to stop all on/off commands, false to allow
     */
    private void setIgnored(Device d, boolean shouldIgnore) {
        // Requires a device with an Ignores location, since the structure is used without a null
        // check; table cells hold only such devices or none, because the load drops the rest.
        IgnoreStructure ignore = getIgnoreSimple(d);
        
        /* Set the ignore flags */
        ignore.setIgnoreGroupAll(shouldIgnore);
        // All seven group flags take the same value, so the device follows either every group
        // command or none of them.
        ignore.setIgnoreGroupOff(shouldIgnore);
        ignore.setIgnoreGroupSc1(shouldIgnore);
        ignore.setIgnoreGroupSc2(shouldIgnore);
        ignore.setIgnoreGroupSc3(shouldIgnore);
        ignore.setIgnoreGroupSc4(shouldIgnore);
        ignore.setIgnoreGroupUpDown(shouldIgnore);
        
        /* Device supports extended scenes, set them too */
        TransferLocation extended = d.getEPROMloc("ExtendedIgnores");
        // Extended scenes 5 to 16 are always set to false, whatever shouldIgnore is, and that
        // block is written back before the basic Ignores block.
        if (extended != null) {
            IgnoreStructureExtended ie = (IgnoreStructureExtended) d.getData(extended, -1, true);
            
            /* Disable extended scenes */
            for (int i = 5; i <= 16; i++) {
                ie.setGroupScene(i, false);
            }
            
            d.setData(extended, ie.getData());
        }
    
        /* Push changes to the device */
        d.setData(d.getEPROMloc("Ignores"), ignore.getData());
    }
    
    /*
     ******** Event Listeners ********
     */
    
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        // Rebuilds the whole table from the database. setRoom also runs it, with a null event,
        // which this method never reads. With no room it returns and leaves the table as it was.
        if (room == null) {
            /* No room set */
            return;
        }
        
        /* Room ID must be valid */
        if (room.getRoomId() == null) {
            RMessagePopup.showMessageDialog(null, BUNDLE.getString("INVALID ROOM NUMBER"));
            return;
        }
        
        /* *** We have a room, we can now populate the table *** */
        jTable1.setVisible(true);
        
        /* Get the first device supporting ignores on each channel of the next three rooms */
        final DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        List<Device> findDevices;
        roomNumber = room.getRoomId();
        /* Set Column names */
        Vector<String> columns = new Vector<>(4);
        columns.add(0, "");
        for (int i = 1; i < 4; i++) {
            // Example: room id 10 gives headers for rooms 11, 12 and 13, each the ROOM text
            // followed by a space and the number.
            columns.add(i, BUNDLE.getString("ROOM") + " ".concat(String.valueOf(roomNumber + i)));
        }
        tableModel.setColumnIdentifiers(columns);
        
        // Columns 1 to 3 map to rooms roomNumber+1 to roomNumber+3, and rows 0 to 14 map to
        // channels 1 to 15; every cell ends up holding a MultiCheck.
        for (int i = 1; i < 4; i++) {
            for (int c = 0; c < 15; c++) {
                findDevices = dba.findDevices(roomNumber + i, c+1, true);
                if (findDevices.size() >= 1) {
                    /* Get the first valid device */
                    Iterator<Device> it = findDevices.iterator();
                    // Devices without an ignore structure are removed from the list as they are
                    // passed over, so the list shrinks; the first device that has one fills the
                    // cell and ends the scan.
                    while (it.hasNext()) {
                        Device d = it.next();
                        Boolean ignore = isIgnored(d);
                        if (ignore == null) {
                            /* Device does not support ignore flag */
                            it.remove();
                            continue;
                        }
                        MultiCheck.State multiCheckState;
                        // WARN is chosen when more than one device is still in the list at this
                        // point, which counts later devices not yet checked; for example, the list
                        // [A without ignores, B, C] drops A, then its size of 2 marks B as WARN.
                        if (findDevices.size() > 1) {
                            multiCheckState = MultiCheck.State.WARN;
                        } else {
                            multiCheckState = MultiCheck.State.DEFAULT;
                        }
                        tableModel.setValueAt(new MultiCheck(ignore, multiCheckState, d), c, i);
                        break;
                    }
                }
                // Also reached when every device was removed above; the cell then gets an ERROR
                // MultiCheck with no device, which tableChanged never queues.
                if (findDevices.isEmpty()) {
                    /* Need to disable this cell */
                    tableModel.setValueAt(new MultiCheck(false, MultiCheck.State.ERROR, null), c, i);
                }
            }
        }
    
        /* Apply our cell renderer */
        final TableColumnModel cm = jTable1.getColumnModel();
        // The renderer draws the MultiCheck values while the Boolean editor handles clicks;
        // whatever the editor writes is replaced again in tableChanged.
        cm.getColumn(1).setCellRenderer(multiCheckTableCellRenderer);
        cm.getColumn(2).setCellRenderer(multiCheckTableCellRenderer);
        cm.getColumn(3).setCellRenderer(multiCheckTableCellRenderer);
    
        /* Reset the default editor */
        cm.getColumn(1).setCellEditor(jTable1.getDefaultEditor(Boolean.class));
        cm.getColumn(2).setCellEditor(jTable1.getDefaultEditor(Boolean.class));
        cm.getColumn(3).setCellEditor(jTable1.getDefaultEditor(Boolean.class));
    }
    
    /**
     * Linear search over the room columns comparing by reference, so a device is found only while
     * that exact instance sits in a cell; a full table costs at most 45 checks. Returns null when
     * no cell holds it.
     */
    private MultiCheck getStateForDevice(Device d) {
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            for (int c = 1; c < tableModel.getColumnCount(); c++) {
                Object valueAt = tableModel.getValueAt(r,  c);
                if (valueAt instanceof MultiCheck) {
                    MultiCheck mc = (MultiCheck) valueAt;
                    if (mc.getDevice() == d) {
                        return mc;
                    }
                }
            }
        }
        return null;
    }
    
    private void transmitChangesActionPerformed(java.awt.event.ActionEvent evt) {
        // After a successful upload the same set stays queued until the next edit, so the user is
        // asked before it is sent again.
        if (changedDevices.isEmpty()) {
            RMessagePopup.showMessageDialog(null, BUNDLE.getString("THERE ARE NO CHANGES"));
            return;
        } else if (uploaded) {
            final WindowManager wm = Lookup.getDefault().lookup(WindowManager.class);
            Component root = null;
            if (wm != null) {
                // The confirm dialog uses that window as its parent when the window manager finds
                // it, and null otherwise.
                root = wm.findTopComponent("SRETopComponent");
            }
            int showConfirmDialog = RMessagePopup.showConfirmDialog(root, BUNDLE.getString("THE CHANGES HAVE ALREADY BEEN TRANSMITTED.\\NWOULD YOU LIKE TO RESEND THEM?"), BUNDLE.getString("UPLOAD CHANGES AGAIN?"), JOptionPane.YES_NO_OPTION);
            if (showConfirmDialog != JOptionPane.YES_OPTION) {
                return;
            }
        }
        /* Grab the changes */
        List<GMDevice> ds = new ArrayList<>();
        // Each queued device gets its current cell state, not its state at edit time, written into
        // its device data and becomes one upload entry; a device edited twice is queued once and
        // sends its final value. Devices no longer in any cell are skipped.
        for (Device d : changedDevices) {
            MultiCheck mc = getStateForDevice(d);
            if (mc == null) {
                continue;
            }
            setIgnored(d, mc.isSelected());
            ds.add(new GMDevice(d.getRoom(), d.getChannel(), mc.isSelected()));
        }
        
        /* Upload to devices */
        final RacomInterface racom = RacomHelper.get();
        // Without a connection able to send commands this returns with no message, and the device
        // data already written by setIgnored above is kept.
        if (racom.notConnected(ControlDeviceAbility.SEND_COMMAND)) {
            return;
        }
        
        // cancelled is shared with GMUpload: its cancel sets the flag, and each EEPROM upload call
        // receives it.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        final ProgressHandle handle = ProgressHandleFactory.createHandle(BUNDLE.getString("TRANSMITTING..."));
        final GMUpload upload = new GMUpload(cancelled, ds);
        // get() on the Future waits for the background run to end; the inner AtomicBoolean carries
        // GMUpload's result.
        final Future<AtomicBoolean> success = ProgressUtils.showProgressDialogAndRunLater(upload, handle, true);
        boolean failed = true;
        try {
            // An exception or a false result leaves failed true and uploaded unchanged.
            if (success.get().get()) {
                failed = false;
                uploaded = true;
            }
        } catch (ExecutionException e) {
            Exceptions.printStackTrace(e);
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        }
    
        /* Display complete message */
        if (failed) {
            RMessagePopup.showMessageDialog(null, BUNDLE.getString("UPLOAD FAILED"));
        } else {
            // After a success, each sent device receives the same fixed sub-command again, one
            // device at a time; an IOException for one device is dropped and the loop goes on.
            for (GMDevice di : ds) {
                try {
                    /* Silently ignore */
                    racom.getConnectedCommandsDevice().sendSubCommand(di.getRoom(), di.getChannel(), 0xf4, (byte) 0xaa, 0x55);
                } catch (IOException ex) {
                }
            }
        }
    }
    
    /**
     * Sends every cell of the three room columns without reading changedDevices or writing local
     * device data; roomNumber must already have been set by a load.
     */
    private void transmitAllActionPerformed(java.awt.event.ActionEvent evt) {
        /* Create the data we need to upload */
        List<GMDevice> ds = new ArrayList<>();
        final DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        final House h = dba.getHouse();
    
        for (int i = 1; i < 4; i++) {
            int roomNum = roomNumber + i;
            final Room findRoomForId = h.findRoomForId(roomNum);
    
            /* Determine if are all channels selected or deselected */
            boolean allChannels = true;
            boolean checkState = true;
            // Each cell is compared with row 0's value, and the first mismatch sets allChannels
            // false; for example, fifteen checked cells keep allChannels true with checkState
            // true.
            for (int c = 1; c <= 15; c++) {
                Object valueAt = tableModel.getValueAt(c-1, i);
                if (valueAt instanceof MultiCheck) {
                    MultiCheck mc = (MultiCheck) valueAt;
                    if (c == 1) {
                        checkState = mc.isSelected();
                    } else if (checkState != mc.isSelected()) {
                        allChannels = false;
                        break;
                    }
                }
            }
    
            /* Grab the selected states: Note some devices aren't controllable so account
            for that, which is why we use this whole room search thing. */
            for (int c = 1; c <= 15; c++) {
                Object valueAt = tableModel.getValueAt(c-1, i);
                // After a load every cell holds a MultiCheck, including ERROR cells, so this cast
                // relies on a load having run.
                MultiCheck mc = (MultiCheck) valueAt;
                boolean checkState1 = mc.isSelected();
                // When the whole room agrees, these per-channel branches add nothing; one
                // channel-0 entry is added after the loop instead.
                if (findRoomForId == null) {
                    /* No room exists, just add the channels and be done */
                    if (!allChannels) {
                        ds.add(new GMDevice(roomNum, c, checkState1));
                    }
                    continue;
                }
            
                // A room or channel missing from the house still gets an entry under that channel
                // number. An existing channel gets one entry per attached device with the IGNORE
                // ability, using that device's own room and channel, and none if no device has it.
                final Channel channelByID = findRoomForId.getChannelByID(c);
                if (channelByID == null) {
                    /* No channel exists, just add the channels and be done */
                    if (!allChannels) {
                        ds.add(new GMDevice(roomNum, c, checkState1));
                    }
                    continue;
                }
            
                /* Parse channels for devices that support ignores */
                for (DeviceBasic d : channelByID.findAttachedDevices()) {
                    if (!d.isCapable(Ability.IGNORE)) {
                        continue;
                    }
                    if (allChannels) {
                        /* Add entire room */
                    } else {
                        /* Add specific channel */
                        ds.add(new GMDevice(d.getRoom(), d.getChannel(), checkState1));
                    }
                }
            }
        
            // Example: room 12 with all cells unchecked gives one entry (12, 0, false), which
            // GMUpload labels as channel All.
            if (allChannels) {
                ds.add(new GMDevice(roomNum, 0, checkState));
            }
        }
    
        /* Upload to devices */
        final RacomInterface racom = RacomHelper.get();
        if (racom.notConnected(ControlDeviceAbility.SEND_COMMAND)) {
            return;
        }
    
        // Same upload and wait as for changed devices; on success uploaded is set, but no
        // follow-up sub-command is sent on this path.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        final ProgressHandle handle = ProgressHandleFactory.createHandle(BUNDLE.getString("TRANSMITTING..."));
        final GMUpload upload = new GMUpload(cancelled, ds);
        final Future<AtomicBoolean> success = ProgressUtils.showProgressDialogAndRunLater(upload, handle, true);
        boolean failed = true;
        try {
            if (success.get().get()) {
                failed = false;
                uploaded = true;
            }
        } catch (ExecutionException e) {
            Exceptions.printStackTrace(e);
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        }
    
        /* Display complete message */
        if (failed) {
            RMessagePopup.showMessageDialog(null, BUNDLE.getString("UPLOAD FAILED"));
            return;
        }
    }
    
    /**
     * Sets the whole column to the opposite of row 0: if row 0 is checked, every cell becomes
     * unchecked, and otherwise every cell becomes checked. Cells change in place without going
     * through tableChanged, so no device is added to changedDevices.
     */
    private void toggleColumn(int column) {
        boolean on = false;
        for (int row = 0; row < 15; row++) {
            Object valueAt = tableModel.getValueAt(row, column);
            if (valueAt instanceof MultiCheck) {
                MultiCheck mc = (MultiCheck) valueAt;
                if (row == 0) {
                    on = !mc.isSelected();
                }
                mc.setSelected(on);
            }
            // Each row is repainted, including rows that hold no MultiCheck.
            tableModel.fireTableCellUpdated(row, column);
        }
    }
    
    /**
     * The three toggle buttons map to room columns 1, 2 and 3 in that order.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        toggleColumn(1);
    }
    
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        toggleColumn(2);
    }
    
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {
        toggleColumn(3);
    }
    
    /* Called when a table cell has been edited */
    private void tableChanged(ActionEvent e) {
        // The first edit after a successful upload starts a new change set.
        if (uploaded) {
            /* Start a new set of changes */
            uploaded = false;
            changedDevices.clear();
        }
        // The editor has just written its own value into the cell; the old MultiCheck is flipped
        // and written back, so the cell keeps its MultiCheck object, with its device and state,
        // instead of the editor's value.
        if (tcl.getOldValue() instanceof MultiCheck) {
            MultiCheck mc = (MultiCheck) tcl.getOldValue();
            mc.setSelected(!mc.isSelected());
            // ERROR cells have no device, so they toggle on screen but are never queued.
            if (mc.getDevice() != null) {
                changedDevices.add(mc.getDevice());
            }
        }
        /* Put the toggled check back into the cell */
        jTable1.setValueAt(tcl.getOldValue(), tcl.getRow(), tcl.getColumn());
    }
    
    /* Private classes to manage groups */
    private class GMDevice {
        /**
         * One upload entry: room, channel (transmitAll uses 0 for a whole room) and whether group
         * commands should be ignored.
         */
        private final int room;
        private final int channel;
        private final boolean ignored;
        public GMDevice(int room, int channel, boolean ignored) {
            this.room = room;
            this.channel = channel;
            this.ignored = ignored;
        }
    
        public int getRoom() {
            return room;
        }
    
        public int getChannel() {
            return channel;
        }
    
        public boolean isIgnored() {
            return ignored;
        }
    }
    
    /**
     * Runs in the background under the progress dialog. For each entry it writes the ignore bytes
     * to two fixed EEPROM offsets and sends a fixed sub-command, reporting the room and channel on
     * the handle.
     */
    private class GMUpload implements ProgressRunnable<AtomicBoolean>, Cancellable {
        private final AtomicBoolean cancelled;
        private final Collection<GMDevice> ds;
        
        private GMUpload(AtomicBoolean cancelled, Collection<GMDevice> ds) {
            this.cancelled = cancelled;
            this.ds = ds;
        }
        
        @Override
        public AtomicBoolean run(ProgressHandle handle) {
            boolean success = true;
            try {
                final RacomInterface racom = RacomHelper.get();
                final ControlDeviceCommands cd = racom.getConnectedCommandsDevice();
                // Points the connection's progress monitor at this dialog's handle.
                racom.setProgressMonitor(RProgressHelper.convertFromProgressHandle(handle));
                boolean startHandle = false;
                
                handle.start();
                for (GMDevice d : ds) {
                    handle.progress(BUNDLE.getString("ROOM") + " " + d.getRoom() + " " + BUNDLE.getString("CHANNEL") + " " + (d.getChannel() == 0 ? "All" : d.getChannel()));
                    /* Create data */
                    byte[] ignoreData;
                    byte[] ignoreExtendedData;
                    // Ignoring fills the one basic byte and the two extended bytes with all bits
                    // set; otherwise they are filled with zeros.
                    if (d.isIgnored()) {
                        ignoreData = new byte[] {(byte)0xff};
                        ignoreExtendedData = new byte[] {(byte)0xff, (byte)0xff};
                        } else {
                        ignoreData = new byte[] {(byte)0x00};
                        ignoreExtendedData = new byte[] {(byte)0x00, (byte)0x00};
                    }
                    // Switches to determinate on the first entry, with three units per entry, so 4
                    // entries give 12. An empty list leaves the handle indeterminate and returns
                    // true.
                    if (!startHandle) {
                        startHandle = true;
                        handle.switchToDeterminate(ds.size() * 3);
                    }
                    // Both uploads receive the same cancelled flag, so a cancel is seen by the
                    // next upload call that reads it.
                    cd.uploadWirelessEEProm(d.getRoom(), d.getChannel(), 23, ignoreData, cancelled);
                    cd.uploadWirelessEEProm(d.getRoom(), d.getChannel(), 249, ignoreExtendedData, cancelled);
                    cd.sendSubCommand(d.getRoom(), d.getChannel(), 0xf4, (byte) 0xaa, 0x55 );
                }
            } catch (Exception e) {
                // Any exception ends the loop, so later entries are not sent, and the result
                // becomes false.
                success = false;
                Exceptions.printStackTrace(e);
            }
            return new AtomicBoolean(success);
        }
        
        @Override
        public boolean cancel() {
            // Only raises the shared flag; returning true tells the progress dialog the cancel was
            // accepted.
            cancelled.set(true);
            return true;
        }
    }
    
    /*
     ******** Getters and Setters ********
     */
    
    /**
     * Gets the room.
     *
     * @return the room
     */
    public Room getRoom() {
        return room;
    }
    
    /**
     * Sets the room and reloads the table.
     *
     * @param room new value of room
     */
    public void setRoom(Room room) {
        this.room = room;
        // A null room keeps the previous roomNumber; the queued reload then returns early and the
        // table keeps its contents.
        if (room != null) {
            roomNumber = room.getRoomId();
        }
        // Pending changes are dropped, and the reload is queued on the event thread so it runs
        // after the current event finishes.
        changedDevices.clear();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                jButton3ActionPerformed(null);
            }
        });
    }
    
    /**
     * Drops queued changes and hides the table, which the next load makes visible again; the cell
     * values and the uploaded flag are left as they are.
     */
    public void clearData() {
        changedDevices.clear();
        jTable1.setVisible(false);
    }
    
    private JLabel ignoreOptionsLabel;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private GroupMasterTable jTable1;
    private JButton transmitAll;
    private JButton transmitChanges;
    
}
