/*
 * Edits the rooms of the house, and the scenes and channels of one selected room, in three Swing
 * tables backed by DefaultTableModels. setDevice stores the device, sets up the unicode check box
 * and fills the room table from the house found through Lookup. Selecting a room row fills the
 * scene and channel tables through setRoom. Cell edits reach the domain objects through
 * tableChanged, while property change events from the house, rooms, scenes and channels flow back
 * into the rows; the shared dataChanging flag keeps these two directions from echoing into each
 * other. The save button commits open edits, writes every row back with pullDevice and, when the
 * device is connected, queues an upload of the room, scene and channel memory blocks.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RComboBox;
import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.ComboBoxCellEditor;
import com.dradelio.deviceeditor.components.RScrollPane;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.ChannelType;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.EthernetDevice;
import com.dradelio.raapi.House;
import com.dradelio.raapi.QueueException;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.RoomMode;
import com.dradelio.raapi.RoomType;
import com.dradelio.raapi.Scene;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferType;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.RasoftRoom;
import com.dradelio.rasoft.RoomEditorAPI;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPICleanup;
import com.dradelio.rasoft.deviceeditor.DPICompatibleEeproms;
import com.dradelio.rasoft.deviceeditor.DPIDeviceEdit;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DropMode;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Acts as the property change listener for the house and rooms and as the table model listener for
 * all three models, telling the models apart by the object held in column 0 of the changed row.
 */
public class DP_BirdgeData extends RPanel implements DPIDeviceEdit,
        DPICompatibleEeproms, DPICleanup,
        java.beans.PropertyChangeListener, TableModelListener {
    
    /**
     * Loaded once per class; supplies the column header texts, the dialog strings and the button
     * title prefix.
     */
    private static final java.util.ResourceBundle BUNDLE = java.util.ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle");
    private static final long serialVersionUID = 1L;
    /**
     * Set by setDevice; stays null until then, which getData checks before touching device memory.
     */
    private Device d = null;
    /**
     * The room type editor lists only RoomType.getClassicValues(), while the mode and channel
     * editors list every enum value.
     */
    private final ComboBoxCellEditor roomTypeEditor;
    private final ComboBoxCellEditor roomModeEditor;
    private final ComboBoxCellEditor channelCellEditor;
    /**
     * Room rows: column 0 holds the Room object itself, shown as its id, then the enabled flag
     * (the inverse of remote hidden), title, type and mode.
     */
    private final DefaultTableModel model;
    /**
     * Scene rows: the Scene object, its enabled flag and its title.
     */
    private final DefaultTableModel sceneModel;
    /**
     * Channel rows: the Channel object, its enabled flag, title and channel type.
     */
    private final DefaultTableModel channelModel;
    /**
     * Fetched lazily by getHouse and never fetched again once it is non-null.
     */
    private House h;
    /**
     * Scene and channel listener, replaced by a new instance on each setRoom call.
     */
    private PropertyChangeListener pcl;
    
    public DP_BirdgeData() {
        RComboBox<RoomType> combo1 = new RComboBox<>(new DefaultComboBoxModel(RoomType.getClassicValues()));
        roomTypeEditor = new ComboBoxCellEditor(combo1);
        RComboBox<RoomMode> combo2 = new RComboBox<>(new DefaultComboBoxModel(RoomMode.values()));
        roomModeEditor = new ComboBoxCellEditor(combo2);
        RComboBox<ChannelType> combo3 = new RComboBox<>(new DefaultComboBoxModel(ChannelType.values()));
        channelCellEditor = new ComboBoxCellEditor(combo3);
        
        model = new DefaultTableModel(
                new Object[][]{
                    
                },
                new String[]{
                    "ID", TEXT_ENABLED, TEXT_TITLE, TEXT_TYPE, TEXT_MODE
                }) {
            // Declaring column 1 as Boolean makes JTable show and edit it as a check box; column 0
            // is declared Integer although it holds Room objects, so the custom renderer set below
            // supplies its text.
            Class[] types = new Class[]{
                Integer.class, Boolean.class, String.class, Object.class, Object.class
            };
            
            @Override
            public Class getColumnClass(int columnIndex) {
                // Indexes the array directly, so the array length must match the five header names
                // above.
                return types[columnIndex];
            }
        };
        
        channelModel = new DefaultTableModel(
                new Object[][]{
                    
                },
                new String[]{
                    "ID", TEXT_ENABLED, TEXT_TITLE, TEXT_TYPE
                }) {
            Class[] types = new Class[]{
                Integer.class, Boolean.class, String.class, Object.class
            };
            
            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
        };
        
        sceneModel = new DefaultTableModel(
                new Object[][]{
                    
                },
                new String[]{
                    "ID", TEXT_ENABLED, TEXT_TITLE
                }) {
            Class[] types = new Class[]{
                Integer.class, Boolean.class, String.class
            };
            
            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
        };
        
        // Must run after the three models are built, because it binds them to the tables, and
        // before the column setup below, because it creates the tables.
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
        // The hint stays hidden until a blind or curtain room is shown.
        helpBlinds.setVisible(false);
        
        // Room rows can be dragged and dropped as inserts; the resulting row order later becomes
        // each room's sort ID in tableChanged and pullDevice.
        roomTable.setDragEnabled(true);
        roomTable.setDropMode(DropMode.INSERT_ROWS);
        roomTable.setTransferHandler(new TableRowTransferHandler(roomTable));
        // This local h shadows the house field of the same name inside the constructor.
        JTableHeader h = roomTable.getTableHeader();
        h.addMouseListener(new ColumnListener(roomTable));
        // With reordering off, view column indexes equal model indexes, which tableChanged and
        // pullDevice rely on when they read roomTable.getValueAt with fixed column numbers.
        h.setReorderingAllowed(false);
        roomTable.getColumnModel().getColumn(0).setMinWidth(25);
        roomTable.getColumnModel().getColumn(0).setPreferredWidth(25);
        roomTable.getColumnModel().getColumn(1).setMinWidth(25);
        roomTable.getColumnModel().getColumn(1).setPreferredWidth(25);
        // Columns 3 and 4 get combo editors whose items are enum constants, so edited cells hold
        // RoomType and RoomMode values that tableChanged can cast directly.
        roomTable.getColumnModel().getColumn(3).setCellEditor(roomTypeEditor);
        roomTable.getColumnModel().getColumn(4).setCellEditor(roomModeEditor);
        
        // Shows the room id for the Room object in column 0; any other value keeps the text the
        // default renderer set.
        roomTable.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);
                if (value instanceof Room) {
                    setText(String.valueOf(((Room) value).getRoomId()));
                }
                return this;
            }
        });
        
        // Single selection lets changeRoomRow treat the minimum selection index as the one chosen
        // room.
        roomTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel rowSM =
                roomTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            
            public void valueChanged(ListSelectionEvent e) {
                changeRoomRow(e);
            }
        });
        
        // The channel and scene tables are set up like the room table, but without drag and drop
        // or header sorting.
        channelTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        channelTable.getTableHeader().setReorderingAllowed(false);
        channelTable.getColumnModel().getColumn(0).setMinWidth(25);
        channelTable.getColumnModel().getColumn(0).setPreferredWidth(25);
        channelTable.getColumnModel().getColumn(1).setMinWidth(40);
        channelTable.getColumnModel().getColumn(1).setPreferredWidth(40);
        // Channel type edits produce ChannelType values, which tableChanged casts when writing
        // back to the channel.
        channelTable.getColumnModel().getColumn(3).setCellEditor(channelCellEditor);
        channelTable.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);
                if (value instanceof Channel) {
                    setText(String.valueOf(((Channel) value).getChannelId()));
                }
                return this;
            }
        });
        
        sceneTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        sceneTable.getTableHeader().setReorderingAllowed(false);
        sceneTable.getColumnModel().getColumn(0).setMinWidth(25);
        sceneTable.getColumnModel().getColumn(0).setPreferredWidth(25);
        sceneTable.getColumnModel().getColumn(1).setMinWidth(25);
        sceneTable.getColumnModel().getColumn(1).setPreferredWidth(25);
        
        sceneTable.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);
                if (value instanceof Scene) {
                    setText(String.valueOf(((Scene) value).getSceneId()));
                }
                return this;
            }
        });
        
        // Registered after all column setup; tableChanged then ignores the events the panel causes
        // itself while dataChanging is set.
        model.addTableModelListener(this);
        channelModel.addTableModelListener(this);
        sceneModel.addTableModelListener(this);
        roomTable.requestFocus();
        
    }
    
    /**
     * Writes every column of one room row from the room; callers set dataChanging first, so these
     * setValueAt calls do not come back through tableChanged into the room.
     */
    private void updateRow(int row, Room r) {
        model.setValueAt(r, row, 0);
        model.setValueAt(!r.isRemoteHidden(), row, 1);
        model.setValueAt(r.getTitle(), row, 2);
        model.setValueAt(r.getType(), row, 3);
        // A null mode is shown as S4OFF; saveRequired compares the mode only when the room's mode
        // is non-null, so this substitute does not count as an edit.
        model.setValueAt(r.getMode() == null ? RoomMode.S4OFF : r.getMode(), row, 4);
        
    }
    
    /**
     * Compares rooms by room id and any other values directly as Comparable; mixing types that
     * cannot compare with each other raises ClassCastException.
     */
    private static class RoomCompare implements Comparator {
        
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof Room) {
                o1 = ((Room) o1).getRoomId();
            }
            if (o2 instanceof Room) {
                o2 = ((Room) o2).getRoomId();
            }
            return ((Comparable) o1).compareTo(o2);
        }
    }
    private final static Comparator COMPARABLE_COMPARATOR = new RoomCompare();
    private static final String TEXT_ENABLED = BUNDLE.getString("ENABLED");
    private static final String TEXT_TITLE = BUNDLE.getString("TITLE");
    private static final String TEXT_TYPE = BUNDLE.getString("TYPE");
    private static final String TEXT_MODE = BUNDLE.getString("MODE");
    /**
     * These objects are passed as the second argument of WeakListeners.propertyChange for the
     * house, the rooms and the scenes and channels; roomsLock and chanSceneLock get a fresh object
     * on each rebuild.
     */
    private Object houseLock = new Object();
    private Object roomsLock = null;
    private Object chanSceneLock = null;
    
    @Override
    public void cleanPanel() {
        // Drops the three references held for the weak listeners; the tables and their rows are
        // left as they are.
        houseLock = null;
        roomsLock = null;
        chanSceneLock = null;
    }
    
    /**
     * Rebuilds the room table from the house under dataChanging, so filling the rows does not
     * write anything back into the rooms.
     */
    private void updateRooms() {
        try {
            dataChanging = true;
            roomsLock = new Object();
            getHouse();
            // With no house the method returns early and the table keeps its old rows; the finally
            // block still clears dataChanging.
            if (h == null) {
                return;
            }
            List<? extends Room> roomList = h.getRoomList();
            
            boolean sort = true;
            // Sorting happens only when every room has a sort ID; a single null keeps the order
            // getRoomList returned, since RoomSortBySortID cannot compare a null.
            for (Room r : roomList) {
                if (r.getSortID() == null) {
                    sort = false;
                }
            }
            
            if (sort) {
                // Sorts the list object returned by getRoomList in place.
                Collections.sort(roomList, new RoomSortBySortID());
            }
            
            // One weak wrapper is shared by every room registered in this pass.
            PropertyChangeListener propertyChange = WeakListeners.propertyChange(this, roomsLock);
            // Resizing first gives updateRow a cell for every room; rows beyond the new size are
            // removed.
            model.setRowCount(roomList.size());
            int row = 0;
            for (Room r : roomList) {
                updateRow(row, r);
                row++;
                // Only RasoftRoom instances get the listener, so other room types are not
                // refreshed by room events.
                if (r instanceof RasoftRoom) {
                    RasoftRoom r2 = (RasoftRoom) r;
                    r2.addPropertyChangeListener(propertyChange);
                }
            }
        } finally {
            dataChanging = false;
        }
    }
    
    /**
     * Orders rooms by their sort IDs; updateRooms uses it only after checking that none is null,
     * since a null ID would make compareTo fail.
     */
    private static class RoomSortBySortID implements Comparator<Room> {
        
        @Override
        public int compare(Room o1, Room o2) {
            return o1.getSortID().compareTo(o2.getSortID());
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Creates the widgets, binds each model to its table, attaches the mouse, button and focus
        // handlers and lays everything out with GroupLayout.
        roomLabel = new JLabel();
        jButton1 = new JButton();
        noteLabel = new JLabel();
        jScrollPane3 = new RScrollPane();
        roomTable = new JTable();
        channelLabel = new JLabel();
        jScrollPane4 = new RScrollPane();
        sceneTable = new JTable();
        sceneLabel = new JLabel();
        jScrollPane5 = new RScrollPane();
        channelTable = new JTable();
        chkUtf8 = new RCheckBox();
        helpBlinds = new JLabel();
        
        Mnemonics.setLocalizedText(roomLabel, NbBundle.getMessage(DP_BirdgeData.class, "DP_BirdgeData.roomLabel.text")); // NOI18N
        roomLabel.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                roomLabelMouseReleased(evt);
            }
        });
        
        // This text is replaced in setDevice with the bundle title plus the device display type.
        Mnemonics.setLocalizedText(jButton1, "Save & Upload To Device");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        
        Mnemonics.setLocalizedText(noteLabel, NbBundle.getMessage(DP_BirdgeData.class, "DP_BirdgeData.noteLabel.text")); // NOI18N
        
        jScrollPane3.setPreferredSize(new java.awt.Dimension(200, 300));
        
        roomTable.setModel(model);
        roomTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_NEXT_COLUMN);
        // Column selection is then toggled by the focus handlers below.
        roomTable.setColumnSelectionAllowed(true);
        roomTable.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                roomTableFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                roomTableFocusLost(evt);
            }
        });
        jScrollPane3.setViewportView(roomTable);
        
        Mnemonics.setLocalizedText(channelLabel, NbBundle.getMessage(DP_BirdgeData.class, "DP_BirdgeData.channelLabel.text")); // NOI18N
        
        jScrollPane4.setPreferredSize(new java.awt.Dimension(200, 300));
        
        sceneTable.setModel(sceneModel);
        sceneTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_NEXT_COLUMN);
        sceneTable.setCellSelectionEnabled(true);
        sceneTable.setMinimumSize(new java.awt.Dimension(0, 200));
        jScrollPane4.setViewportView(sceneTable);
        
        Mnemonics.setLocalizedText(sceneLabel, NbBundle.getMessage(DP_BirdgeData.class, "DP_BirdgeData.sceneLabel.text")); // NOI18N
        
        jScrollPane5.setPreferredSize(new java.awt.Dimension(200, 300));
        
        channelTable.setModel(channelModel);
        channelTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_NEXT_COLUMN);
        channelTable.setCellSelectionEnabled(true);
        channelTable.setMinimumSize(new java.awt.Dimension(0, 200));
        channelTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane5.setViewportView(channelTable);
        
        // Checked by default; setDevice replaces this with the device's own setting for Ethernet
        // devices.
        chkUtf8.setSelected(true);
        Mnemonics.setLocalizedText(chkUtf8, NbBundle.getMessage(DP_BirdgeData.class, "DP_BirdgeData.chkUtf8.text")); // NOI18N
        
        helpBlinds.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(helpBlinds, NbBundle.getMessage(DP_BirdgeData.class, "DP_BirdgeData.helpBlinds.text")); // NOI18N
        helpBlinds.setToolTipText(NbBundle.getMessage(DP_BirdgeData.class, "DP_BirdgeData.helpBlinds.toolTipText")); // NOI18N
        helpBlinds.setPreferredSize(new java.awt.Dimension(210, 250));
        
        // Horizontal layout: notes, room label and room table span the width, the channel and
        // scene tables sit side by side beneath the room table, the hint is to the right, and the
        // check box and button run along the bottom.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(chkUtf8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(roomLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(noteLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jScrollPane3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE)
                .addComponent(channelLabel, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 598, Short.MAX_VALUE)
                .addComponent(sceneLabel, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(helpBlinds, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        // Vertical layout: note, label, then the room table over the channel and scene tables
        // beside the hint, then the check box and the save button.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(noteLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(roomLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(channelLabel)
                .addComponent(sceneLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
                .addGroup(layout.createSequentialGroup()
                .addComponent(helpBlinds, GroupLayout.DEFAULT_SIZE, 510, Short.MAX_VALUE)
                .addGap(4, 4, 4)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkUtf8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1))
                );
    }
    
    /**
     * Set while the button shows its temporary red state, so repeated clicks do not start more
     * timers.
     */
    private boolean isShowingNotConnected = false;
    
    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        // Names the memory blocks this panel uses: the first three must be present and the last
        // two are optional, matching the locations the save button uploads.
        return new CompatibleEeprom[]{
                    new CompatibleEeprom("RoomData").setRequired(true),
                    new CompatibleEeprom("SceneData").setRequired(true),
                    new CompatibleEeprom("ChannelData").setRequired(true),
                    new CompatibleEeprom("ChannelScene").setRequired(false),
                    new CompatibleEeprom("ChannelSceneInfo").setRequired(false),};
    }
    
    /**
     * Saves all edits and queues an upload; getData must run before pullDevice, because
     * saveRequired inside getData compares rows with objects, and after pullDevice they would
     * already match.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        // If the room editor window is open it is made to save first; the cast assumes that window
        // implements RoomEditorAPI.
        TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("SRETopComponent");
        if (findTopComponent != null) {
            ((RoomEditorAPI) findTopComponent).forceSave();
        }
        try {
            // While saving is set, propertyChange ignores events, so the setters called by
            // pullDevice do not trigger row rebuilds during the write back.
            saving = true;
            getData();
            pullDevice(d);
            
            
            if (!RacomHelper.get().notConnectedToDevice(d)) {
                QueuedTransfer queueTransfer = Lookup.getDefault().lookup(QueuedTransfer.class);
                try {
                    TransferItem ti = new TransferItem();
                    ti.setRoomChannels(Arrays.asList(d));
                    ti.setLocationName("Room Data");
                    List<TransferLocation> locations = new ArrayList<TransferLocation>();
                    // The three required locations are always added; the two optional ones only
                    // when the device returns a location for them.
                    locations.addAll(Arrays.asList(
                            d.getEPROMloc("RoomData"),
                            d.getEPROMloc("SceneData"),
                            d.getEPROMloc("ChannelData")));
                    if (d.getEPROMloc("ChannelScene") != null) {
                        locations.add(d.getEPROMloc("ChannelScene"));
                    }
                    if (d.getEPROMloc("ChannelSceneInfo") != null) {
                        locations.add(d.getEPROMloc("ChannelSceneInfo"));
                    }
                    ti.setLocations(locations);
                    
                    ti.setTransferType(TransferType.UPLOAD_NORMAL);
                    queueTransfer.addToQueue(ti);
                } catch (QueueException ex) {
                    // A queue failure is only reported through the platform exception handler; the
                    // edits already written to the objects are kept.
                    Exceptions.printStackTrace(ex);
                }
            } else {
                // When not connected the button turns red and reads Not Connected for one second
                // instead of uploading.
                if (!isShowingNotConnected) {
                    isShowingNotConnected = true;
                    // The current text and background are captured so the timer can restore them.
                    final String text = jButton1.getText();
                    final Color background = jButton1.getBackground();
                    jButton1.setText("Not Connected");
                    jButton1.setBackground(Color.red);
                    // A one-shot Swing timer runs its action on the event thread after 1000 ms and
                    // then clears the flag.
                    Timer timer = new Timer(1000, new ActionListener() {
                        
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            jButton1.setText(text);
                            jButton1.setBackground(background);
                            isShowingNotConnected = false;
                        }
                    });
                    timer.setRepeats(false);
                    timer.start();
                }
            }
        } finally {
            // Cleared in finally so a failure during save does not leave property change handling
            // switched off.
            saving = false;
        }
    }
    
    /**
     * A right click (BUTTON3) on the room label opens a menu that sets the type or the mode of
     * every room in the house at once; other buttons are ignored.
     */
    private void roomLabelMouseReleased(MouseEvent evt) {
        if (evt.getButton() != MouseEvent.BUTTON3) {
            return;
        }
        final Component self = this;
        // Keys are "ROOMTYPE_" or "ROOMMODE_" plus the enum name, so the listener can recover the
        // chosen constant from the key alone.
        final Map<String, JMenuItem> links = new HashMap<String, JMenuItem>();
        
        JPopupMenu menu = new JPopupMenu("Change All Rooms");
        // The title item, the separator and the empty item carry no listener, since only the items
        // stored in links get one.
        menu.add(new JMenuItem("Change all rooms"));
        menu.addSeparator();
        menu.add(new JMenuItem(""));
        
        JMenu roomType = new JMenu("Set all Rooms Type");
        for (RoomType rt : RoomType.getClassicValues()) {
            JMenuItem rtMenu = new JMenuItem(rt.toString());
            links.put("ROOMTYPE_" + rt.name(), rtMenu);
            roomType.add(rtMenu);
        }
        menu.add(roomType);
        
        JMenu roomMode = new JMenu("Set all Rooms Mode");
        for (RoomMode rm : RoomMode.values()) {
            JMenuItem rmMenu = new JMenuItem(rm.toString());
            links.put("ROOMMODE_" + rm.name(), rmMenu);
            roomMode.add(rmMenu);
        }
        menu.add(roomMode);
        
        ActionListener listener = new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Finds the key of the item that was clicked by comparing each stored item with
                // the event source.
                for (String key : links.keySet()) {
                    if (links.get(key) != e.getSource()) {
                        continue;
                    }
                    RoomType roomType = null;
                    RoomMode roomMode = null;
                    if (key.startsWith("ROOMTYPE_")) {
                        // Both prefixes are nine characters long, so substring(9) yields the enum
                        // name; for example "ROOMTYPE_BLIND" gives "BLIND".
                        RoomType type = RoomType.valueOf(key.substring(9));
                        // Declining the confirmation leaves every room unchanged.
                        if (RMessagePopup.YES_OPTION != RMessagePopup.showConfirmDialog(self, "Change all rooms to " + type.toString())) {
                            return;
                        }
                        roomType = type;
                        
                    } else if (key.startsWith("ROOMMODE_")) {
                        RoomMode mode = RoomMode.valueOf(key.substring(9));
                        if (RMessagePopup.YES_OPTION != RMessagePopup.showConfirmDialog(self, "Change all rooms to " + mode.toString())) {
                            return;
                        }
                        roomMode = mode;
                        
                    }
                    // Changes the house rooms directly rather than the table; rows are refreshed
                    // only if the rooms report the change through propertyChange.
                    List<? extends Room> roomList = h.getRoomList();
                    for (Room r : roomList) {
                        if (roomType != null) {
                            r.setType(roomType);
                        }
                        if (roomMode != null) {
                            r.setMode(roomMode);
                        }
                    }
                }
            }
        };
        for (JMenuItem m : links.values()) {
            m.addActionListener(listener);
        }
        menu.show(this, evt.getX(), evt.getY());
    }
    
    /**
     * Column selection is on while the table lacks focus and off while it has focus, so clicks
     * inside a focused table select whole rows.
     */
    private void roomTableFocusLost(FocusEvent evt) {
        roomTable.setColumnSelectionAllowed(true);
    }
    
    private void roomTableFocusGained(FocusEvent evt) {
        roomTable.setColumnSelectionAllowed(false);
    }
    
    /**
     * Fetches the house once from the DBAccess service; a null result registers no listener and is
     * tried again on the next call.
     */
    private void getHouse() {
        if (h != null) {
            return;
        }
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        
        h = dba.getHouse();
        if (h != null) {
            // The house listener feeds room add and remove events into propertyChange, which
            // rebuilds the room table.
            h.addPropertyChangeListener(WeakListeners.propertyChange(this, houseLock));
        }
    }
    
    /**
     * Builds a listener that finds the scene or channel row whose column 0 holds the very object
     * that fired (compared with ==) and rewrites that row under dataChanging.
     */
    private void createPropertyChangeChannelScene() {
        pcl = new PropertyChangeListener() {
            
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                try {
                    dataChanging = true;
                    if (evt.getSource() instanceof Scene) {
                        Scene s = (Scene) evt.getSource();
                        
                        for (int i = 0; i < sceneModel.getRowCount(); i++) {
                            if (sceneModel.getValueAt(i, 0) == s) {
                                sceneModel.setValueAt(s, i, 0);
                                sceneModel.setValueAt(!s.isRemoteHidden(), i, 1);
                                sceneModel.setValueAt(s.getTitle(), i, 2);
                                // Returns after the first matching row; the channel branch runs
                                // only when the source is not a Scene.
                                return;
                            }
                        }
                    }
                    
                    if (evt.getSource() instanceof Channel) {
                        Channel c = (Channel) evt.getSource();
                        
                        for (int i = 0; i < channelModel.getRowCount(); i++) {
                            if (channelModel.getValueAt(i, 0) == c) {
                                channelModel.setValueAt(c, i, 0);
                                channelModel.setValueAt(!c.isRemoteHidden(), i, 1);
                                channelModel.setValueAt(c.getTitle(), i, 2);
                                channelModel.setValueAt(c.getType(), i, 3);
                                return;
                            }
                        }
                    }
                    
                } finally {
                    dataChanging = false;
                }
            }
        };
    }
    
    /**
     * Fills the scene and channel tables for one room under dataChanging, creating a fresh
     * listener and lock for its scenes and channels first.
     */
    public void setRoom(Room r) {
        try {
            dataChanging = true;
            chanSceneLock = new Object();
            createPropertyChangeChannelScene();
            // The hint shows only for blind or curtain rooms.
            helpBlinds.setVisible(r.getType() == RoomType.BLIND || r.getType() == RoomType.CURTAIN);
            // The row count comes from getSceneCount while rows are filled by probing scene IDs 0
            // to 16 inclusive, so the count must match the number of scenes found there.
            sceneModel.setRowCount(r.getSceneCount());
            int row = 0;
            for (int sc = 0; sc <= 16; sc++) {
                Scene s = r.getSceneByID(sc);
                if (s != null) {
                    s.addPropertyChangeListener(WeakListeners.propertyChange(pcl, chanSceneLock));
                    sceneModel.setValueAt(s, row, 0);
                    sceneModel.setValueAt(!s.isRemoteHidden(), row, 1);
                    // row is incremented only after the third cell, so all three values of a scene
                    // go into the same row.
                    sceneModel.setValueAt(s.getTitle(), row++, 2);
                }
            }
            
            // Channels are counted first over IDs 1 to 15, then filled; for example channels at
            // IDs 1, 2 and 5 give three rows, filled in ID order.
            int count = 0;
            for (int ch = 1; ch < 16; ch++) {
                Channel c = r.getChannelByID(ch);
                if (c != null) {
                    count++;
                }
            }
            channelModel.setRowCount(count);
            row = 0;
            for (int ch = 1; ch < 16; ch++) {
                Channel c = r.getChannelByID(ch);
                if (c != null) {
                    c.addPropertyChangeListener(WeakListeners.propertyChange(pcl, chanSceneLock));
                    channelModel.setValueAt(c, row, 0);
                    channelModel.setValueAt(!c.isRemoteHidden(), row, 1);
                    channelModel.setValueAt(c.getTitle(), row, 2);
                    channelModel.setValueAt(c.getType(), row++, 3);
                }
            }
        } finally {
            dataChanging = false;
        }
    }
    
    /**
     * Runs when the room selection settles: it offers to save scene and channel edits of the room
     * still shown, then loads the newly selected room or clears both tables.
     */
    public void changeRoomRow(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        
        
        // ignoreRoom is true here, so only the scene and channel rows are compared with their
        // objects.
        if (saveRequired(true)) {
            int i = RMessagePopup.showConfirmDialog(null, BUNDLE.getString("DO YOU WANT TO SAVE EDITED CHANNELS AND SCENES"),
                    BUNDLE.getString("SAVE SCENES AND CHANNELS"), JOptionPane.YES_NO_OPTION);
            if (i == JOptionPane.YES_OPTION) {
                // At this point the scene and channel tables still show the previous room, so the
                // write back goes to that room's objects.
                getData();
                pullDevice(d);
            }
        }
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (lsm.isSelectionEmpty()) {
            channelModel.setRowCount(0);
            sceneModel.setRowCount(0);
        } else {
            // Find out which indexes are selected.
            int selectedRow = lsm.getMinSelectionIndex();
            // The selection index is used as a model row; the room table has no row sorter, so
            // view rows and model rows are the same.
            Object valueAt = model.getValueAt(selectedRow, 0);
            if (valueAt instanceof Room) {
                setRoom((Room) valueAt);
            }
        }
    }
    
    /**
     * Sorts the room table when a header is clicked: clicking the current sort column flips the
     * direction, clicking another column keeps the current direction.
     */
    class ColumnListener extends MouseAdapter {
        
        protected JTable table;
        private int sortCol;
        private boolean isSortAsc;
        
        public ColumnListener(JTable t) {
            table = t;
        }
        
        public void mouseClicked(MouseEvent e) {
            TableColumnModel colModel = table.getColumnModel();
            int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
            // Converts the view column to a model column before comparing it with sortCol.
            int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();
            
            if (modelIndex < 0) {
                return;
            }
            // Both fields start as 0 and false, so the first click on column 0 gives ascending
            // order, while the first click on column 2 gives descending.
            if (sortCol == modelIndex) {
                isSortAsc = !isSortAsc;
            } else {
                sortCol = modelIndex;
            }
            
            // Sorts the model's row vector in place without firing a model event, so only a
            // repaint follows; the new order becomes the rooms' sort IDs when rows are written
            // back.
            Vector vector = model.getDataVector();
            Collections.sort(vector, new ColumnSorter(sortCol, isSortAsc));
            table.repaint();
        } // end of mouseClicked
    } // end of ColumnListener
    
    /**
     * Compares two model rows by one column, with the direction applied as a multiplier of 1 or
     * -1.
     */
    class ColumnSorter implements Comparator {
        int colIndex;
        int sortAsc;
        
        ColumnSorter(int colIndex, boolean sortAsc) {
            this.colIndex = colIndex;
            this.sortAsc = sortAsc ? 1 : -1;
        }
        
        public int compare(Object first, Object second) {
            // We assume first and second are Vectors
            Vector firstRow = (Vector) first;
            Vector secondRow = (Vector) second;
            Object o1 = firstRow.get(colIndex);
            Object o2 = secondRow.get(colIndex);
            
            // Rooms in column 0 compare by room id rather than as objects.
            if (o1 instanceof Room) {
                o1 = ((Room) o1).getRoomId();
            }
            if (o2 instanceof Room) {
                o2 = ((Room) o2).getRoomId();
            }
            
            
            // Treat empty strings like nulls
            if (o1 instanceof String && ((String) o1).length() == 0) {
                o1 = null;
            }
            if (o2 instanceof String && ((String) o2).length() == 0) {
                o2 = null;
            }
            
            // Nulls sort last when ascending and first when descending
            if (o1 == null && o2 == null) {
                return 0;
            } else if (o1 == null) {
                return 1 * sortAsc;
            } else if (o2 == null) {
                return -1 * sortAsc;
            } else if (o1 instanceof Comparable) {
                return ((Comparable) o1).compareTo(o2) * sortAsc;
            } else {
                // Values that are not Comparable fall back to comparing their string forms.
                return o1.toString().compareTo(o2.toString()) * sortAsc;
            }
        }
    }
    
    /**
     * Handles house and room events: adding or removing a room rebuilds the whole room table,
     * while a room event refreshes that room's row and, if the room is the selected one, reloads
     * its scenes and channels.
     */
    public void propertyChange(java.beans.PropertyChangeEvent evt) {
        if (saving) {
            return;
        }
        if (evt.getPropertyName().equals("PROP_ADD_ROOM") || evt.getPropertyName().equals("PROP_REMOVE_ROOM")) {
            updateRooms();
        } else if (evt.getSource() instanceof Room) {
            Room r = (Room) evt.getSource();
            for (int i = 0; i < model.getRowCount(); i++) {
                if (model.getValueAt(i, 0) == r) {
                    // The flag keeps the refreshed row from being written back into the room
                    // through tableChanged.
                    dataChanging = true;
                    updateRow(i, r);
                    dataChanging = false;
                    break;
                }
            }
            int selectedRow = roomTable.getSelectedRow();
            if (selectedRow >= 0 && model.getValueAt(selectedRow, 0) == r) {
                helpBlinds.setVisible(r.getType() == RoomType.BLIND || r.getType() == RoomType.CURTAIN);
                // setRoom replaces the scene and channel rows, so edits not yet written to those
                // objects are discarded.
                setRoom(r);
            }
        }
    }
    
    /**
     * Returns true at the first row whose cells differ from the object they show; ignoreRoom skips
     * the room table and checks only scenes and channels.
     */
    public boolean saveRequired(boolean ignoreRoom) {
        if (!ignoreRoom) {
            for (int i = 0; i < model.getRowCount(); i++) {
                if (model.getValueAt(i, 0) instanceof Room) {
                    Room r = (Room) model.getValueAt(i, 0);
                    // The enabled cell is the inverse of remote hidden; a room that is not hidden
                    // shows true, and unchecking it gives !false != false, which counts as a
                    // change.
                    if (!r.isRemoteHidden() != (Boolean) model.getValueAt(i, 1)) {
                        return true;
                    }
                    // Room title, type and mode are compared only when the room's own value is
                    // non-null, whereas scene and channel titles are compared unconditionally.
                    if (r.getTitle() != null && !r.getTitle().equals(model.getValueAt(i, 2))) {
                        return true;
                    }
                    if (r.getType() != null && !r.getType().equals(model.getValueAt(i, 3))) {
                        
                        return true;
                    }
                    if (r.getMode() != null && !r.getMode().equals(model.getValueAt(i, 4))) {
                        
                        return true;
                    }
                }
            }
        }
        
        for (int i = 0; i < sceneModel.getRowCount(); i++) {
            if (sceneModel.getValueAt(i, 0) instanceof Scene) {
                Scene s = (Scene) sceneModel.getValueAt(i, 0);
                if (!s.isRemoteHidden() != (Boolean) sceneModel.getValueAt(i, 1)) {
                    return true;
                }
                if (!s.getTitle().equals(sceneModel.getValueAt(i, 2))) {
                    return true;
                }
            }
        }
        for (int i = 0; i < channelModel.getRowCount(); i++) {
            if (channelModel.getValueAt(i, 0) instanceof Channel) {
                Channel c = (Channel) channelModel.getValueAt(i, 0);
                if (!c.isRemoteHidden() != (Boolean) channelModel.getValueAt(i, 1)) {
                    return true;
                }
                if (!c.getTitle().equals(channelModel.getValueAt(i, 2))) {
                    return true;
                }
                // A null type cell counts as unchanged, as does a type equal to the channel's.
                if (channelModel.getValueAt(i, 3) == null || channelModel.getValueAt(i, 3).equals(c.getType())) {
                } else {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Prepares the save: commits open cell edits, clears the scene and channel selections, marks
     * the room data block when anything differs, and stores the unicode choice; it returns true in
     * every case.
     */
    private boolean getData() {
        
        TableCellEditor cellEditor = roomTable.getCellEditor();
        if (cellEditor != null) {
            // Stopping an editor pushes its value into the model, which fires an update that
            // tableChanged handles unless dataChanging is set.
            cellEditor.stopCellEditing();
        }
        cellEditor = channelTable.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }
        cellEditor = sceneTable.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }
        
        channelTable.clearSelection();
        sceneTable.clearSelection();
        
        // Invert the first byte of the room data block when anything was edited.
        if (d != null && saveRequired(false)) {
            // The room block's raw structure is read, its first byte XORed with 0xff in place
            // (0x12 becomes 0xED, and a second flip restores it), and set back on the device.
            TransferLocation eproMloc = d.getEPROMloc("RoomData");
            RaStructure dataRaw = d.getDataRaw(eproMloc, 0, true);
            byte[] data = dataRaw.getData();
            data[0] ^= 0xff;
            d.setData(eproMloc, 0, dataRaw);
            
        }
        
        // The unicode flag is written only when the check box is visible, which setDevice allows
        // only for Ethernet devices at EXPERT user level.
        if (chkUtf8.isVisible() && d instanceof EthernetDevice) {
            EthernetDevice ed = (EthernetDevice) d;
            ed.setUseUnicode(chkUtf8.isSelected());
        }
        
        return true;
    }
    
    /**
     * True while the panel itself fills or refreshes table rows; tableChanged returns at once
     * while it is set.
     */
    private boolean dataChanging = false;
    
    /**
     * Copies a user edit from a table row into its domain object, choosing room, channel or scene
     * by the object in column 0 of the changed row.
     */
    public void tableChanged(TableModelEvent evt) {
        if (dataChanging) {
            return;
        }
        // Only cell updates are handled; inserts and deletes, such as those from setRowCount, are
        // ignored.
        if (evt.getType() != TableModelEvent.UPDATE) {
            return;
        }
        
        int i = evt.getFirstRow();
        int column = evt.getColumn();
        TableModel mod = (TableModel) evt.getSource();
        String columnName = mod.getColumnName(column);
        
        Object firstCol = mod.getValueAt(i, 0);
        if (firstCol instanceof Room) {
            Room r = (Room) mod.getValueAt(i, 0);
            // A type edit updates the hint at once: visible for blind or curtain, hidden
            // otherwise.
            if (TEXT_TYPE.equals(columnName)) {
                Object valueAt = mod.getValueAt(i, column);
                if (valueAt instanceof RoomType) {
                    RoomType rt = (RoomType) valueAt;
                    helpBlinds.setVisible(rt == RoomType.BLIND || rt == RoomType.CURTAIN);                    
                }
            }
            
            // Every field of the row is written back, not only the edited column, and the row
            // index becomes the room's sort ID.
            r.setSortID(i);
            // Reads through the JTable with model row and column indexes, which match because
            // neither rows nor columns can be reordered in view.
            r.setRemoteHidden(!(Boolean) roomTable.getValueAt(i, 1));
            r.setTitle((String) roomTable.getValueAt(i, 2));
            r.setType((RoomType) roomTable.getValueAt(i, 3));
            r.setMode((RoomMode) roomTable.getValueAt(i, 4));
            // Reports the change through the inherited fireStateChanged, as each of the three
            // branches does.
            fireStateChanged(null);
        } else if (firstCol instanceof Channel) {
            Channel c = (Channel) mod.getValueAt(i, 0);
            c.setRemoteHidden(!(Boolean) channelTable.getValueAt(i, 1));
            c.setTitle((String) channelTable.getValueAt(i, 2));
            c.setType((ChannelType) channelTable.getValueAt(i, 3));
            fireStateChanged(null);
        } else if (firstCol instanceof Scene) {
            Scene s = (Scene) mod.getValueAt(i, 0);
            s.setRemoteHidden(!(Boolean) sceneTable.getValueAt(i, 1));
            s.setTitle((String) sceneTable.getValueAt(i, 2));
            fireStateChanged(null);
        }
    }
    
    /**
     * Binds the panel to a device: titles the button, decides whether the unicode check box shows,
     * loads the device's unicode flag and rebuilds the room table from the house; it returns true
     * in every case.
     */
    public boolean setDevice(Device d) {
        this.d = d;
        jButton1.setText(BUNDLE.getString("SAVE_AND_UPLOAD_ROOM_DATA") + d.getDisplayType());
        
        boolean showUnicodeEnable = false;
        if (d instanceof EthernetDevice) {
            UserPreferences up = Lookup.getDefault().lookup(UserPreferences.class);
            UserLevel userLevel;
            // Missing user preferences, or a null level, are treated as EXPERT, which shows the
            // check box.
            if (up == null || up.getUserLevel() == null) {
                userLevel = UserLevel.EXPERT;
            } else {
                userLevel = up.getUserLevel();
            }
            if (userLevel.equals(UserLevel.EXPERT)) {
                showUnicodeEnable = true;
            }
            
            EthernetDevice ed = (EthernetDevice) d;
            chkUtf8.setSelected(ed.isUseUnicode());
        }
        chkUtf8.setVisible(showUnicodeEnable);
        
        // Rooms come from the house found through Lookup, not from the device itself.
        updateRooms();
        // Hidden again because no room is selected after the table is rebuilt.
        helpBlinds.setVisible(false);
        return true;
    }
    
    /**
     * Writes every row of all three tables into its room, scene or channel; each room's sort ID
     * becomes its row position, so drag-and-drop or header-sort order is kept, for example the top
     * row gets sort ID 0.
     */
    public boolean pullDevice(Device d) {
        for (int i = 0; i < roomTable.getRowCount(); i++) {
            if (roomTable.getValueAt(i, 0) instanceof Room) {
                Room r = (Room) roomTable.getValueAt(i, 0);
                r.setSortID(i);
                r.setRemoteHidden(!(Boolean) roomTable.getValueAt(i, 1));
                r.setTitle((String) roomTable.getValueAt(i, 2));
                r.setType((RoomType) roomTable.getValueAt(i, 3));
                r.setMode((RoomMode) roomTable.getValueAt(i, 4));
            }
        }
        for (int i = 0; i < sceneTable.getRowCount(); i++) {
            if (sceneTable.getValueAt(i, 0) instanceof Scene) {
                Scene s = (Scene) sceneTable.getValueAt(i, 0);
                s.setRemoteHidden(!(Boolean) sceneTable.getValueAt(i, 1));
                s.setTitle((String) sceneTable.getValueAt(i, 2));
            }
        }
        for (int i = 0; i < channelTable.getRowCount(); i++) {
            if (channelTable.getValueAt(i, 0) instanceof Channel) {
                Channel c = (Channel) channelTable.getValueAt(i, 0);
                c.setRemoteHidden(!(Boolean) channelTable.getValueAt(i, 1));
                c.setTitle((String) channelTable.getValueAt(i, 2));
                c.setType((ChannelType) channelTable.getValueAt(i, 3));
            }
        }
        
        // Release the weak listeners on rooms, channels and scenes.
        chanSceneLock = null;
        roomsLock = null;
        
        return true;
    }
    
    /**
     * The widgets are created and wired in initComponents.
     */
    private JLabel channelLabel;
    private JTable channelTable;
    private RCheckBox chkUtf8;
    private JLabel helpBlinds;
    private JButton jButton1;
    private RScrollPane jScrollPane3;
    private RScrollPane jScrollPane4;
    private RScrollPane jScrollPane5;
    private JLabel noteLabel;
    private JLabel roomLabel;
    private JTable roomTable;
    private JLabel sceneLabel;
    private JTable sceneTable;
    
    public void deviceValueChanged(PropertyChangeEvent pe) {
    }
    
    /**
     * True only while the save button handler runs; propertyChange returns early while it is set.
     */
    private boolean saving = false;
    
}
