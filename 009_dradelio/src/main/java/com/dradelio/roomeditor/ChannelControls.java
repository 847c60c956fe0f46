/*
 * Builds and drives the scenes tab of the room editor: a column of SceneRow buttons, one for each
 * numbered scene of the room, and AdvancedChannelRow controls kept in a 16-slot array indexed by
 * channel id, with slot 0 for the all-channels row. The rows report through propertyChange, which
 * sets levelsChanged while a scene is chosen. storeScene asks the user about those changes before
 * another scene is chosen, and store writes the levels into the Room and, outside scene setting
 * mode, tells the devices to keep them. updateChannelRows and createSceneRows must run for a room
 * before any rows exist.
 */
package com.dradelio.roomeditor;

import com.dradelio.raapi.Channel;
import com.dradelio.raapi.ChannelType;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.LevelInfo;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.RacomInterfaceExtra;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.RoomType;
import com.dradelio.raapi.Scene;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.openide.awt.StatusDisplayer;
import org.openide.util.Lookup;

/**
 * The scenes tab of the room editor: a row for each scene of the room and a row for each
 * channel (row 0: all channels). Choosing a scene recalls it and shows its levels; levels
 * moved go live to the devices (not in scene setting mode) and are kept in the scene by
 * the store button.
 */
public class ChannelControls extends JPanel implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/roomeditor/Bundle");
    /** The command that makes the devices keep their present levels as the scene last recalled. */
    static final int CMD_STORE = 0x0C;

    private final SRETopComponent top;
    private final JPanel scenePanel = new JPanel();
    private final JButton addSceneButton = new JButton(BUNDLE.getString("ChannelControls.addScene"));
    private final JPanel channelPanel = new JPanel();
    private final List<SceneRow> sceneRows = new ArrayList<>();
    /**
     * Slot i holds the row of channel i, for i from 1 to 15; channels with other ids get no row.
     * The array is replaced, not cleared, each time the rows are rebuilt.
     */
    private AdvancedChannelRow[] rows = new AdvancedChannelRow[16];
    private Room room;
    private Scene selectedScene;
    /**
     * Set when a level moves while a scene is chosen; cleared by showScene, by store and by a No
     * answer in storeScene.
     */
    private volatile boolean levelsChanged;
    private ChannelsMode mode = ChannelsMode.STANDARD;
    /**
     * Used only as the parent of the store question; when it is null, this panel is the parent
     * instead.
     */
    private JButton storeButton;

    public ChannelControls(SRETopComponent top) {
        this.top = top;
        setLayout(new BorderLayout());
        JPanel modes = new JPanel(new FlowLayout(FlowLayout.LEADING));
        ButtonGroup group = new ButtonGroup();
        for (ChannelsMode m : ChannelsMode.values()) {
            // Each label key is "ChannelControls.mode." plus the enum constant's name, and the
            // button for the current mode starts selected.
            JRadioButton b = new JRadioButton(BUNDLE.getString("ChannelControls.mode." + m.name()), m == mode);
            b.addActionListener(e -> setMode(m));
            group.add(b);
            modes.add(b);
        }
        add(modes, BorderLayout.NORTH);
        scenePanel.setLayout(new BoxLayout(scenePanel, BoxLayout.Y_AXIS));
        channelPanel.setLayout(new BoxLayout(channelPanel, BoxLayout.Y_AXIS));
        JScrollPane scenes = new JScrollPane(scenePanel);
        scenes.setBorder(BorderFactory.createTitledBorder(BUNDLE.getString("ChannelControls.scenes")));
        addSceneButton.addActionListener(e -> addScene());
        JScrollPane channels = new JScrollPane(channelPanel);
        channels.setBorder(BorderFactory.createTitledBorder(BUNDLE.getString("ChannelControls.channels")));
        add(scenes, BorderLayout.WEST);
        add(channels, BorderLayout.CENTER);
    }

    public void setStoreButton(JButton storeButton) {
        this.storeButton = storeButton;
    }

    private void setMode(ChannelsMode mode) {
        this.mode = mode;
        for (AdvancedChannelRow r : rows) {
            if (r != null) {
                r.setMode(mode);
                if (r.getChan() != null) {
                    // The picker depends on both the mode and the channel type, so it is rebuilt
                    // with the channel's own type after a mode change; rows without a channel are
                    // skipped.
                    r.updatePickerType(r.getChan().getType());
                }
            }
        }
    }

    /** Up and down move the level of the channel selected, when no field has the keys. */
    public boolean handleKeyPress(KeyEvent e) {
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // Text fields and sliders use the arrow keys themselves, so returning false leaves the key
        // to them.
        if (focus instanceof JTextComponent || focus instanceof JSlider) {
            return false;
        }
        if (e.getKeyCode() != KeyEvent.VK_UP && e.getKeyCode() != KeyEvent.VK_DOWN) {
            return false;
        }
        // Only the first selected row is moved; true tells the caller that the key was used.
        for (AdvancedChannelRow r : rows) {
            if (r != null && r.isSelected()) {
                r.nudgeLevel(e.getKeyCode() == KeyEvent.VK_UP);
                return true;
            }
        }
        return false;
    }

    public void clearData() {
        room = null;
        addSceneButton.setEnabled(false);
        // clearScene runs before the rows are replaced, so the old rows are set to scene 0 and the
        // store button is disabled.
        clearScene();
        rows = new AdvancedChannelRow[16];
        sceneRows.clear();
        channelPanel.removeAll();
        scenePanel.removeAll();
        revalidate();
        repaint();
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    /** Shows again which devices each channel has. */
    public void refreshDevices(Room room) {
        for (AdvancedChannelRow r : rows) {
            if (r != null && r.getChan() != null) {
                r.setDevices(r.getChan().findAttachedDevices());
            }
        }
    }

    /** The channel rows of the room; with newChannel, the title of its last channel is up for editing. */
    public void updateChannelRows(Room room, boolean newChannel) {
        this.room = room;
        rows = new AdvancedChannelRow[16];
        channelPanel.removeAll();
        UserPreferences up = Lookup.getDefault().lookup(UserPreferences.class);
        // Row 0 is built for every room, even one without channels, and gets the whole array
        // through setRows.
        rows[0] = new AdvancedChannelRow(0);
        rows[0].addpropertyChangeListener(this);
        rows[0].assignChannel(room, null);
        rows[0].setRows(rows);
        List<Channel> channels = room.getChannelList();
        for (Channel c : channels) {
            Integer id = c.getChannelId();
            // Ids that are null, 0, or 16 and above have no slot, so a channel with id 20, for
            // example, is not shown. A later channel with the same id replaces the earlier one's
            // row.
            if (id != null && id > 0 && id < rows.length) {
                rows[id] = new AdvancedChannelRow(id);
                rows[id].addpropertyChangeListener(this);
                rows[id].assignChannel(room, c);
            }
        }
        for (AdvancedChannelRow r : rows) {
            if (r != null) {
                r.setMode(mode);
                // Without UserPreferences this is false.
                r.setUseLevels(up != null && up.isUseRealLevels());
                r.updateRoomType(room.getType());
                // New rows show the scene that is already chosen, or 0 when none is.
                r.setScene(getSceneId());
                channelPanel.add(r);
            }
        }
        // The glue keeps the rows at the top when the panel is taller than they are.
        channelPanel.add(Box.createVerticalGlue());
        updateAllPicker();
        if (newChannel && !channels.isEmpty()) {
            Channel last = channels.get(channels.size() - 1);
            Integer id = last.getChannelId();
            // The last channel in the room's list is taken as the new one; if it has no row,
            // nothing is put up for editing.
            if (id != null && id > 0 && id < rows.length && rows[id] != null) {
                rows[id].forceEditText(last.getTitle());
            }
        }
        channelPanel.revalidate();
        channelPanel.repaint();
    }

    /** The row of all channels has a colour picker when some channel of the room has colour. */
    private void updateAllPicker() {
        if (rows[0] == null || room == null) {
            return;
        }
        ChannelType type = null;
        for (Channel c : room.getChannelList()) {
            // RGB wins over colour temperature whatever the order: [COLORTEMPERATURE, RGB] gives
            // RGB, [COLORTEMPERATURE] alone gives COLORTEMPERATURE, and no colour channel gives
            // null.
            if (c.getType() == ChannelType.RGB) {
                type = ChannelType.RGB;
            } else if (c.getType() == ChannelType.COLORTEMPERATURE && type == null) {
                type = ChannelType.COLORTEMPERATURE;
            }
        }
        rows[0].updatePickerType(type);
    }

    public void updateChannelTypes(RoomType type) {
        for (AdvancedChannelRow r : rows) {
            if (r != null) {
                r.updateRoomType(type);
            }
        }
    }

    public void createSceneRows(Room room) {
        sceneRows.clear();
        scenePanel.removeAll();
        List<Scene> scenes = room.getSceneList();
        // Sorted by scene id, with a missing id counted as 0, so the rows run in scene number
        // order; scenes without an id are then skipped.
        scenes.sort(Comparator.comparing(s -> s.getSceneId() == null ? 0 : s.getSceneId()));
        for (Scene s : scenes) {
            if (s.getSceneId() == null) {
                continue;
            }
            SceneRow sr = new SceneRow(s.getSceneId());
            // Scene rows report to the top component, not to this panel.
            sr.addpropertyChangeListener(top);
            sr.assignScene(room, s);
            // The chosen scene is matched by identity, so its row stays marked after a rebuild
            // only while the room returns the same Scene object.
            sr.setSelected(s == selectedScene);
            sceneRows.add(sr);
            scenePanel.add(sr);
        }
        // The count includes scenes without an id, which get no row; at 16 scenes the add button
        // is disabled, matching the 16 numbers that addScene can use.
        addSceneButton.setEnabled(scenes.size() < 16);
        scenePanel.add(addSceneButton);
        scenePanel.add(Box.createVerticalGlue());
        scenePanel.revalidate();
        scenePanel.repaint();
    }

    /** Adds the first scene number (1-16) that the room does not have yet; the room tells the editor. */
    private void addScene() {
        if (room == null) {
            return;
        }
        // For example, with scenes 1, 2 and 4 the new scene gets 3; when 1 to 16 are all taken,
        // nothing is added.
        for (int id = 1; id <= 16; id++) {
            if (room.getSceneByID(id) == null) {
                Scene s = room.newScene();
                s.setSceneId(id);
                s.setTitle(MessageFormat.format(BUNDLE.getString("SCENE {0}"), id));
                room.addScene(s);
                return;
            }
        }
    }

    public boolean isSceneSelected() {
        return selectedScene != null;
    }

    public int getSceneId() {
        // 0 means no scene throughout this class.
        return selectedScene == null ? 0 : selectedScene.getSceneId();
    }

    /** No scene chosen: the levels can't be moved but in discovery. */
    public void clearScene() {
        selectedScene = null;
        showScene();
    }

    /** Shows the levels of the scene of this room. */
    public void selectScene(Scene scene) {
        // A scene of another room, or null, leaves the current selection as it was.
        if (scene == null || scene.getRoom() != room) {
            return;
        }
        selectedScene = scene;
        showScene();
    }

    private void showScene() {
        // Choosing or clearing a scene drops unstored level changes without asking;
        // setSelectedScene calls storeScene first for that reason.
        levelsChanged = false;
        int id = getSceneId();
        for (SceneRow sr : sceneRows) {
            sr.setScene(id);
        }
        for (AdvancedChannelRow r : rows) {
            if (r != null) {
                r.setScene(id);
            }
        }
        top.setStoreSceneEnabled(false);
    }

    /** A scene button: shows the scene and recalls it in the room, once the levels moved are stored or dropped. */
    public void setSelectedScene(Scene scene) {
        // When the user cancels the store question, the old scene stays chosen and every scene row
        // is set back to it.
        if (storeScene()) {
            for (SceneRow sr : sceneRows) {
                sr.setScene(getSceneId());
            }
            return;
        }
        selectScene(scene);
        // Nothing is sent when selectScene refused the scene, or in scene setting mode, where
        // levels are edited without going to the devices.
        if (selectedScene != scene || mode == ChannelsMode.SCENE_SETTING) {
            return;
        }
        try {
            RacomHelper.get().sendScene(room.getRoomId(), 0, scene.getSceneId());
        } catch (IOException ex) {
            // A send failure shows only in the status bar; the scene stays chosen in the editor.
            StatusDisplayer.getDefault().setStatusText("Scene not sent: " + ex.getMessage());
        }
    }

    public void setSelectedChannel(Channel c) {
        for (AdvancedChannelRow r : rows) {
            if (r != null) {
                // Marks only the row whose channel is the same object as c; with null, only rows
                // without a channel are marked.
                r.setSelected(r.getChan() == c);
            }
        }
    }

    /**
     * Asks whether the levels moved since the scene was chosen are to be stored, and stores
     * or drops them. True when the user cancelled: the scene stays.
     */
    public boolean storeScene() {
        // There is nothing to ask when no level moved or no scene is chosen; false lets the caller
        // go on.
        if (!levelsChanged || selectedScene == null) {
            return false;
        }
        // The popup is placed over the store button when there is one.
        int answer = RMessagePopup.showConfirmDialog(storeButton != null ? storeButton : this,
                MessageFormat.format(BUNDLE.getString("STORE THE LEVELS OF SCENE {0}?"), getSceneId()),
                BUNDLE.getString("STORE SCENE?"), JOptionPane.YES_NO_CANCEL_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            store();
        } else if (answer == JOptionPane.NO_OPTION) {
            levelsChanged = false;
            top.setStoreSceneEnabled(false);
        } else {
            return true;
        }
        return false;
    }

    /** Keeps the levels shown as the levels of the scene chosen; the devices store theirs too (not in scene setting). */
    public void store() {
        if (selectedScene == null || room == null) {
            return;
        }
        int scene = getSceneId();
        for (AdvancedChannelRow r : rows) {
            if (r != null) {
                // Every row, row 0 included, writes its level and level info into the room under
                // its channel id and the chosen scene.
                room.setSceneLevel(r.getChanId(), scene, r.getLevel());
                room.setLevelInfo(r.getChanId(), scene, r.getLevelInfo());
            }
        }
        levelsChanged = false;
        top.setStoreSceneEnabled(false);
        top.fire(true);
        // In scene setting mode the new levels were never sent to the devices, so no store command
        // goes out.
        if (mode != ChannelsMode.SCENE_SETTING) {
            try {
                RacomHelper.get().sendCommand(room.getRoomId(), 0, CMD_STORE);
            } catch (IOException ex) {
                StatusDisplayer.getDefault().setStatusText("Store not sent: " + ex.getMessage());
            }
        }
    }

    /** Sends the level of each channel row; with store, the devices then keep them as the scene chosen. */
    public void transmitLevels(boolean store) {
        RacomInterface racom = RacomHelper.get();
        // Nothing is sent without a room or when the connection can't send commands.
        if (room == null || racom.notConnected(ControlDeviceAbility.SEND_COMMAND)) {
            return;
        }
        // Starts at 1, so the all-channels row sends nothing itself.
        for (int i = 1; i < rows.length; i++) {
            if (rows[i] != null) {
                racom.sendLevel(room.getRoomId(), i, rows[i].getLevel(), null);
            }
        }
        // Unlike store, a failure here is shown in a popup rather than the status bar.
        if (store && selectedScene != null) {
            try {
                racom.sendCommand(room.getRoomId(), 0, CMD_STORE);
            } catch (IOException ex) {
                RMessagePopup.showMessageDialog(this, ex.getMessage());
            }
        }
    }

    public void writeCurrentLevels() {
        if (selectedScene != null) {
            writeCurrentLevels(this, selectedScene, room);
        }
    }

    public void writeAllScenes() {
        if (room == null) {
            return;
        }
        for (Scene s : room.getSceneList()) {
            // Stops at the first scene that fails; scenes without an id are skipped.
            if (s.getSceneId() != null && !writeCurrentLevels(this, s, room)) {
                return;
            }
        }
    }

    /**
     * Writes the project's levels of the scene to the devices of the room: recalls the
     * scene, sends each channel's level and colour, and has the devices store them.
     * False when they could not be sent; the user is told why.
     */
    public static boolean writeCurrentLevels(Component parent, Scene scene, Room room) {
        RacomInterface racom = RacomHelper.get();
        if (racom.notConnected(ControlDeviceAbility.SEND_COMMAND)) {
            return false;
        }
        // The id is unboxed, so the scene must have one; writeAllScenes checks this before
        // calling.
        int sceneId = scene.getSceneId();
        try {
            // The scene is recalled first, so the levels sent next and the closing store command
            // apply to that scene.
            racom.sendScene(room.getRoomId(), 0, sceneId);
            for (Channel c : room.getChannelList()) {
                if (c.getChannelId() == null) {
                    continue;
                }
                int id = c.getChannelId();
                racom.sendLevel(room.getRoomId(), id, room.getsceneLevel(id, sceneId), null);
                LevelInfo info = room.getLevelInfo(id, sceneId);
                // Colour and colour temperature go out only through the extended interface; with a
                // plain RacomInterface, only levels are written.
                if (info != null && racom instanceof RacomInterfaceExtra) {
                    if (info.getColor() != null) {
                        ((RacomInterfaceExtra) racom).sendRgb(room.getRoomId(), id, info.getColor());
                    }
                    if (info.getKelvin() != null) {
                        ((RacomInterfaceExtra) racom).sendColorTemperature(room.getRoomId(), id, info.getKelvin());
                    }
                }
            }
            // One store command after all the channels makes the devices keep what was just sent
            // as this scene.
            racom.sendCommand(room.getRoomId(), 0, CMD_STORE);
            return true;
        } catch (IOException ex) {
            RMessagePopup.showMessageDialog(parent, ex.getMessage());
            return false;
        }
    }

    /** Keeps the titles edited in the room and saves the project. */
    public void saveRoom(Room room) {
        for (AdvancedChannelRow r : rows) {
            if (r != null) {
                r.save();
            }
        }
        for (SceneRow sr : sceneRows) {
            sr.save();
        }
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        // Without a loaded project, the edited titles are kept in the room but nothing is
        // persisted.
        if (dba != null && dba.checkLoaded()) {
            dba.persist(room);
        }
    }

    /** The rows' changes: a level moved, a title edited, a channel type changed. */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (AdvancedChannelRow.CHANNEL_LEVEL_CHANGED_PROPERTY.equals(name)) {
            // In scene setting mode, moving row 0 sets every channel row to the same level; in the
            // other modes, row 0's level is not copied here.
            if (mode == ChannelsMode.SCENE_SETTING && evt.getSource() == rows[0]) {
                for (int i = 1; i < rows.length; i++) {
                    if (rows[i] != null) {
                        rows[i].setLevel((Integer) evt.getNewValue());
                    }
                }
            }
            if (selectedScene != null) {
                levelsChanged = true;
                SwingUtilities.invokeLater(() -> top.setStoreSceneEnabled(true));
            }
        } else if (AdvancedChannelRow.CHANNEL_TITLE_CHANGED_PROPERTY.equals(name)) {
            top.fire(true);
        } else if (AdvancedChannelRow.CHANNEL_TYPE_PROPERTY.equals(name) && evt.getSource() != rows[0]) {
            updateAllPicker();
        }
    }
}
