/*
 * A Swing panel that reads the room, channel and scene tables stored on one device, shows them in
 * a checkbox tree, and writes the entries the user checks into the shared house model. The device
 * comes in through setDevice and every handler uses it. jButton3 downloads the three tables and
 * then rebuilds the tree through updateList. updateList parses the tables with a BridgeDataProcess
 * callback and stores an Object[] record on each node. jButton4 reads those records back from the
 * checked nodes, creates or updates Room, Scene and Channel objects, and rebuilds the tree.
 * jButton1 separately downloads channel-scene data over a hub connection.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.AddCheckBoxToTree.CheckTreeManager;
import com.dradelio.deviceeditor.components.AddCheckBoxToTree.CheckTreeSelectionModel;
import com.dradelio.deviceeditor.components.CheckBoxedJTree;
import com.dradelio.deviceeditor.components.CheckBoxedJTree.CheckItem;
import com.dradelio.raapi.BridgeDataProcess;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.ChannelType;
import com.dradelio.raapi.ControlDevice;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.House;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.RoomMode;
import com.dradelio.raapi.RoomType;
import com.dradelio.raapi.Scene;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferType;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Bridge import panel
 */
public class DP_BridgeImport extends RPanel implements DPIDeviceRequired, DPINoRefresh {

    /**
     * Device whose memory locations are read and downloaded; it is null until setDevice runs, and
     * every button handler and updateList dereference it.
     */
    private Device d;

    /**
     * Creates new form DP_BridgeImport
     */
    public DP_BridgeImport() {
        // Style setup runs after initComponents so that it sees the fully built component tree.
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
    }

    /**
     * Rebuilds the import tree from the room, channel and scene data held for the device.
     */
    private void updateList() {
        // The casts assume the CheckBoxedJTree keeps a DefaultTreeModel with a
        // DefaultMutableTreeNode root, since nodes are added to that root directly.
        DefaultTreeModel model = (DefaultTreeModel) roomTree.getModel();
        final DefaultMutableTreeNode top = (DefaultMutableTreeNode) model.getRoot();
        // Clearing the root first stops repeated refreshes from stacking duplicate room entries
        // under it.
        top.removeAllChildren();

        // Paths to preselect are collected during the callbacks and applied to the tree in one
        // call after parsing.
        final List<TreePath> selectedPaths = new ArrayList<TreePath>();

        // Current house data
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        // The house model decides preselection: entries that already match the house start
        // unchecked, new or renamed ones start checked.
        final House house = dba.getHouse();
        final List<? extends Room> roomList = house.getRoomList();

        // Import device EEPROM settings
        final TransferLocation roomEEPROM = d.getEPROMloc("RoomData");
        final TransferLocation channelEEPROM = d.getEPROMloc("ChannelData");
        final TransferLocation sceneEEPROM = d.getEPROMloc("SceneData");

        // Lets the channel and scene callbacks find their parent room node by number; a later room
        // with the same number replaces the entry, so children reported after it attach to the
        // newer node.
        final Map<Integer, DefaultMutableTreeNode> roomNodes = new HashMap<Integer, DefaultMutableTreeNode>();
        // A set, so a room with several preselected children is expanded only once.
        final Set<DefaultMutableTreeNode> toExpand = new HashSet<DefaultMutableTreeNode>();

        // The code after process() relies on these callbacks having filled roomNodes,
        // selectedPaths and toExpand.
        BridgeDataProcess bdp = new BridgeDataProcess() {
            @Override
            public void addRoom(int roomNumber, String roomName, RoomType type) {
                CheckItem checkItem = roomTree.newCheckItem();
                checkItem.setTitle(String.format("%s (id:%d, type:%s)", roomName, roomNumber, type.toString()));
                // Room record layout is [tag "Room", room number, name, RoomType];
                // jButton4ActionPerformed casts by these indices, so the two must change together.
                checkItem.setUserObj(new Object[]{"Room", roomNumber, roomName, type});

                // A room starts checked unless some house room has the same id and a title that is
                // a case-insensitive prefix of the incoming name. For example, a house room
                // "Kitchen" with id 3 unchecks an incoming "KITCHEN 1" with id 3, but stays
                // checked against one with id 4.
                boolean selected = true;
                for (Room r : roomList) {
                    if (roomName.toUpperCase().startsWith(r.getTitle().toUpperCase())) {
                        if (r.getRoomId() == roomNumber) {
                            selected = false;
                        }
                    }
                }

                DefaultMutableTreeNode roomNode = new DefaultMutableTreeNode(checkItem);
                // The node is attached to the root before getPath is called, so the stored
                // TreePath runs from the root and can be selected.
                top.add(roomNode);
                roomNodes.put(roomNumber, roomNode);
                if (selected) {
                    selectedPaths.add(new TreePath(roomNode.getPath()));
                }
            }

            @Override
            public void addChannel(int roomNumber, int channelNumber, String channelName, int channelType) {
                // This only logs; the check item is still built, and the null test further down
                // then leaves it out of the tree.
                if (!roomNodes.containsKey(roomNumber)) {
                    System.err.println("Failed to add channel to list!");
                }

                CheckItem checkItemChannel = roomTree.newCheckItem();
                checkItemChannel.setTitle(String.format("Channel: %d (name: %s, type:%d)", channelNumber, channelName, channelType));
                // Channel record layout is [tag "Channel", room number, channel number, name, int
                // type], which jButton4ActionPerformed reads by index.
                checkItemChannel.setUserObj(new Object[]{"Channel", roomNumber, channelNumber, channelName, channelType});

                Room findRoomForId = house.findRoomForId(roomNumber);
                // A channel starts checked unless the house room with this id holds a channel with
                // this number whose title is a case-insensitive prefix of the incoming name. For
                // example, existing "Light" vs incoming "light desk" unchecks it.
                boolean channelSelected = true;
                if (findRoomForId != null) {
                    Channel channelByID = findRoomForId.getChannelByID(channelNumber);
                    if (channelByID != null) {
                        if (channelName.toUpperCase().startsWith(channelByID.getTitle().toUpperCase())) {
                            channelSelected = false;
                        }
                    }
                }

                DefaultMutableTreeNode channelNode = new DefaultMutableTreeNode(checkItemChannel);
                DefaultMutableTreeNode roomNode = roomNodes.get(roomNumber);
                if (roomNode != null) {
                    // Adding the channel under its room before building the path gives a
                    // root/room/channel path; a channel whose room was never reported is dropped.
                    roomNode.add(channelNode);
                    if (channelSelected) {
                        selectedPaths.add(new TreePath(channelNode.getPath()));
                        // Expanding the parent keeps a preselected child visible; rooms whose
                        // children all match the house stay collapsed.
                        toExpand.add(roomNode);
                    }
                }
            }

            @Override
            public void addScene(int roomNumber, int sceneNumber, String sceneName, int sceneType) {
                if (!roomNodes.containsKey(roomNumber)) {
                    // Same logging-only guard as for channels; an unknown room still drops the
                    // scene below.
                    System.err.println("Failed to add channel to list!");
                }

                CheckItem checkItemScene = roomTree.newCheckItem();
                checkItemScene.setTitle(String.format("Scene: %d (name:%s, type:%d)", sceneNumber, sceneName, sceneType));
                // Scene record layout mirrors the channel one: [tag "Scene", room number, scene
                // number, name, int type].
                checkItemScene.setUserObj(new Object[]{"Scene", roomNumber, sceneNumber, sceneName, sceneType});

                Room findRoomForId = house.findRoomForId(roomNumber);
                boolean sceneSelected = true;
                if (findRoomForId != null) {
                    Scene scenebyID = findRoomForId.getSceneByID(sceneNumber);
                    if (scenebyID != null) {
                        // Unlike rooms and channels, scenes need an exact case-insensitive title
                        // match to start unchecked, so existing "Evening" leaves an incoming
                        // "Evening 2" checked.
                        if (sceneName.equalsIgnoreCase(scenebyID.getTitle())) {
                            sceneSelected = false;
                        }
                    }
                }

                DefaultMutableTreeNode sceneNode = new DefaultMutableTreeNode(checkItemScene);
                DefaultMutableTreeNode roomNode = roomNodes.get(roomNumber);
                if (roomNode != null) {
                    roomNode.add(sceneNode);
                    if (sceneSelected) {
                        selectedPaths.add(new TreePath(sceneNode.getPath()));
                        toExpand.add(roomNode);
                    }
                }
            }
        };

        // Populate devices.
        bdp.process(d, roomEEPROM, channelEEPROM, sceneEEPROM);
        // Selection is applied once, after process() has returned, using the full list of
        // collected paths.
        roomTree.addSelectionPaths(selectedPaths.toArray(new TreePath[selectedPaths.size()]));
        // reload tells the tree that the children of the root were replaced, so it redraws the new
        // structure.
        model.reload();

        // toExpand is a set, so it is copied into an array sized to match, one path per room node.
        TreePath[] paths = new TreePath[toExpand.size()];
        int i = 0;
        for (DefaultMutableTreeNode node : toExpand) {
            paths[i] = new TreePath(node.getPath());
            i++;
        }
        roomTree.expandPaths(paths);
    }

    @Override
    public boolean setDevice(Device d) {
        this.d = d;
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jFormattedTextField1 = new JFormattedTextField();
        jToggleButton1 = new JToggleButton();
        roomTree = new CheckBoxedJTree();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jButton4 = new JButton();
        jLabel6 = new JLabel();

        jFormattedTextField1.setText(NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jFormattedTextField1.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton1, NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jToggleButton1.text")); // NOI18N

        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jButton1.text")); // NOI18N
        jButton1.setToolTipText(NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jButton1.toolTipText")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jButton2.text")); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jButton3, NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jButton3.text")); // NOI18N
        jButton3.setToolTipText(NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jButton3.toolTipText")); // NOI18N
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jLabel4.text")); // NOI18N

        jLabel5.setFont(jLabel5.getFont().deriveFont(jLabel5.getFont().getStyle() | Font.BOLD));
        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jLabel5.text")); // NOI18N

        Mnemonics.setLocalizedText(jButton4, NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jButton4.text")); // NOI18N
        jButton4.setToolTipText(NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jButton4.toolTipText")); // NOI18N
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jLabel6.text")); // NOI18N
        jLabel6.setToolTipText(NbBundle.getMessage(DP_BridgeImport.class, "DP_BridgeImport.jLabel6.toolTipText")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(17, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(Alignment.TRAILING, layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                            .addComponent(jLabel2, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
                            .addComponent(jLabel3, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                        .addComponent(jLabel1))
                    .addComponent(jLabel4, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(roomTree, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(22, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton3))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(roomTree, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButton4)
                    .addComponent(jLabel4))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jLabel6))
                .addGap(13, 13, 13))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Rebuilds the tree from the data already held for the device, without downloading anything.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        updateList();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Needs a connected control device with HTTP transfer ability; when RacomHelper gives none, or
     * the device is not connected, the user is told and nothing is downloaded.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        RacomInterface racom = RacomHelper.get();
        ControlDevice hubDevice = (racom == null) ? null : racom.getCapableConnectedDevice(ControlDeviceAbility.HTTP_TRANSFER);

        if (hubDevice == null || !hubDevice.isConnected()) {
            RMessagePopup.showMessageDialog(this, "This import requires HUB connection to be enabled");
            return;
        }

        List<TransferLocation> locations = new ArrayList<TransferLocation>();
        // ChannelScene is always requested, while ChannelSceneInfo is added only when the device
        // defines that location.
        TransferLocation channelScene = d.getEPROMloc("ChannelScene");
        locations.add(channelScene);

        TransferLocation channelSceneInfo = d.getEPROMloc("ChannelSceneInfo");
        if (channelSceneInfo != null) {
            locations.add(channelSceneInfo);
        }

        // Download and import stay disabled while the transfer runs, so the import cannot run in
        // the middle of a download and a second download cannot start.
        jButton1.setEnabled(false);
        jButton4.setEnabled(false);

        // Download the channel scene data from the device
        TransferHelper.transferWithCallback(d, TransferType.DOWNLOAD_NORMAL, locations, new TransferRunnable() {

            @Override
            public void run(TransferItem item) {
                jButton1.setEnabled(true);
                jButton4.setEnabled(true);
            }
        });
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // Returns quietly when RacomHelper reports no connection to this device.
        if (RacomHelper.get().notConnectedToDevice(d)) {
            return;
        }

        jButton1.setEnabled(false);
        jButton4.setEnabled(false);

        // Downloads exactly the three locations that updateList parses.
        TransferHelper.transferWithCallback(d, TransferType.DOWNLOAD_NORMAL, Arrays.asList(d.getEPROMloc("RoomData"), d.getEPROMloc("SceneData"), d.getEPROMloc("ChannelData")), new TransferRunnable() {
            @Override
            public void run(TransferItem tf) {
                jButton1.setEnabled(true);
                jButton4.setEnabled(true);
                // The tree is rebuilt inside the callback so it reflects the newly downloaded
                // tables, not the previous ones.
                updateList();
            }
        });
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Walks every checked path and applies its stored record to the house. Rooms are matched by
     * id, then updated in place or created. Channels and scenes are applied only when a room with
     * their room number already exists in the house at that moment. A room created earlier in the
     * same loop counts.
     */
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed

        DefaultTreeModel model = (DefaultTreeModel) roomTree.getModel();
        final DefaultMutableTreeNode top = (DefaultMutableTreeNode) model.getRoot();

        final CheckTreeManager checkTreeManager = roomTree.getCheckTreeManager();
        CheckTreeSelectionModel selectionModel = checkTreeManager.getSelectionModel();

        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        final House house = dba.getHouse();

        // Checked state comes from the check-tree selection model, not from the JTree's own
        // selection.
        TreePath[] selectionPaths = selectionModel.getSelectionPaths();
        for (TreePath checkedItemPath : selectionPaths) {
            DefaultMutableTreeNode treeNode = roomTree.getTreeNode(checkedItemPath);
            Object nodeUserObject = treeNode.getUserObject();
            // The type checks skip nodes, such as the root, that carry no CheckItem with an
            // Object[] record.
            if (nodeUserObject instanceof CheckItem) {
                CheckItem ci = (CheckItem) nodeUserObject;
                Object userObject = ci.getUserObj();
                if (userObject instanceof Object[]) {
                    Object[] ciObj = (Object[]) userObject;
                    String checkType = (String) ciObj[0];

                    // For an existing room, the stored name and type overwrite the house values
                    // and the room is made visible again; otherwise a new room is built with the
                    // incoming id and added to the house.
                    if (checkType.equals("Room")) {
                        Integer roomNumber = (Integer) ciObj[1];
                        String roomName = (String) ciObj[2];
                        RoomType roomType = (RoomType) ciObj[3];
                        Room findRoomForId = house.findRoomForId(roomNumber);
                        if (findRoomForId != null) {
                            findRoomForId.setRemoteHidden(false);
                            findRoomForId.setTitle(roomName);
                            findRoomForId.setType(roomType);
                        } else {
                            Room newRoom = house.newRoom();
                            newRoom.setRemoteHidden(false);
                            newRoom.setRoomId(roomNumber);
                            newRoom.setTitle(roomName);
                            newRoom.setType(roomType);
                            house.addRoom(newRoom);
                        }
                    } else if (checkType.equals("Scene")) {

                        Integer roomNumber = (Integer) ciObj[1];
                        Integer sceneNumber = (Integer) ciObj[2];
                        String sceneName = (String) ciObj[3];
                        Integer type = (Integer) ciObj[4];

                        // Scene number 0 is never imported, even when checked.
                        if (sceneNumber != 0) {
                            Room findRoomForId = house.findRoomForId(roomNumber);
                            if (findRoomForId != null) {
                                Scene sceneByID = findRoomForId.getSceneByID(sceneNumber);

                                // An existing scene keeps its other settings and only gets the
                                // incoming title and visibility; otherwise a new scene is linked
                                // to the room and added.
                                if (sceneByID != null) {
                                    sceneByID.setRemoteHidden(false);
                                    sceneByID.setTitle(sceneName);
                                } else {
                                    Scene newScene = findRoomForId.newScene();
                                    newScene.setRemoteHidden(false);
                                    newScene.setRoom(findRoomForId);
                                    newScene.setSceneId(sceneNumber);
                                    newScene.setTitle(sceneName);
                                    findRoomForId.addScene(newScene);
                                }
                                // The scene's type value also sets the room's mode; when
                                // RoomMode.findByVal finds no match, the mode is left unchanged.
                                RoomMode findByVal = RoomMode.findByVal(type);
                                if (findByVal != null) {
                                    findRoomForId.setMode(findByVal);
                                }
                            }
                        }
                    } else if (checkType.equals("Channel")) {
                        Integer roomNumber = (Integer) ciObj[1];
                        Integer channelNumber = (Integer) ciObj[2];
                        String channelName = (String) ciObj[3];
                        Integer type = (Integer) ciObj[4];

                        Room findRoomForId = house.findRoomForId(roomNumber);
                        // A channel whose room number is missing from the house is skipped.
                        if (findRoomForId != null) {
                            Channel channelByID = findRoomForId.getChannelByID(channelNumber);
                            // Matching is by channel number within the room; the title and type
                            // from the device overwrite the existing values.
                            if (channelByID != null) {
                                channelByID.setRemoteHidden(false);
                                channelByID.setTitle(channelName);
                                channelByID.setType(ChannelType.findByVal(type));
                            } else {
                                Channel newChannel = findRoomForId.newChannel();
                                newChannel.setChannelId(channelNumber);
                                newChannel.setRemoteHidden(false);
                                newChannel.setRoom(findRoomForId);
                                newChannel.setTitle(channelName);
                                newChannel.setType(ChannelType.findByVal(type));
                                findRoomForId.addChannel(newChannel);
                            }
                        }
                    }
                }
            }
        }
        // Rebuilding from the updated house means the items just imported now match and show
        // unchecked, for example a room renamed to "Hall 2" no longer appears selected.
        top.removeAllChildren();
        updateList();
    }//GEN-LAST:event_jButton4ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JFormattedTextField jFormattedTextField1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JToggleButton jToggleButton1;
    /**
     * Holds the nodes built by updateList; each node's CheckItem carries the Object[] record that
     * jButton4ActionPerformed reads.
     */
    private CheckBoxedJTree roomTree;
    // End of variables declaration//GEN-END:variables


}
