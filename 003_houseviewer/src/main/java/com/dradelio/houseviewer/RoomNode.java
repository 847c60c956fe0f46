/*
 * Shows one room in the house tree. Its children are Channels, Scenes and Diagnostics from a
 * RoomItemChildFactory, and the room sits in its lookup. For a RasoftRoom it listens weakly to
 * property events: scene and channel events refresh the matching child branch, and any other event
 * updates the label and icon. The popup actions identify the room over the RacomInterface, refresh
 * it, open DIP switch help, set the type or mode on every selected room node, and delete the room
 * from the house that DBAccess holds. The property sheet reaches the room's fields by reflection.
 */
package com.dradelio.houseviewer;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.House;
import com.dradelio.raapi.Racom;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.RoomMode;
import com.dradelio.raapi.RoomType;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.rasoft.RasoftRoom;
import com.dradelio.rasoft.TopComponentExtras;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.actions.DeleteAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/** The visual representation of a room object.
 * The node contains some actions which can be performed on these objects. These are:
 * <ul>
 * <li>Identification</li>
 * <li>Room type</li>
 * <li>Mode type</li>
 * <li>Room refresh</li>
 * <li>Remove room</li>
 * </ul>
 */
class RoomNode extends AbstractNode implements PropertyChangeListener {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle");

    private final Room room;
    private final RoomItemChildFactory ricf;

    public RoomNode(RoomItemChildFactory ricf, Room obj) {
        // The item factory fills the children asynchronously; the room itself goes into the node's
        // lookup.
        super(Children.create(ricf, true), Lookups.singleton(obj));
        room = obj;
        this.ricf = ricf;

        // Only a RasoftRoom offers addPropertyChangeListener here. The weak wrapper keeps the room
        // from holding this node alive after the tree drops it.
        if (room instanceof RasoftRoom) {
            ((RasoftRoom) obj).addPropertyChangeListener(WeakListeners.propertyChange(this, obj));
        }

        // A null icon string keeps the default node icon.
        String roomIconString = HVTopComponent.getStaticRoomIconString(room);
        if (roomIconString != null) {
            setIconBaseWithExtension(roomIconString);
        }
    }

    /**
     * Created on the first popup, then shared by all room nodes through these static fields.
     */
    private static SetTypeAction setTypeAction;
    private static SetModeAction setModeAction;

    @Override
    public Action[] getActions(boolean popup) {

        if (setTypeAction == null) {
            setTypeAction = new SetTypeAction();
        }

        if (setModeAction == null) {
            setModeAction = new SetModeAction();
        }

        // Each null entry becomes a separator in the popup. The ident, refresh and DIP switch
        // actions are created on every call because each one acts on this node's room.
        return new Action[]{
                    new IdentAction(),
                    new RefreshAction(),
                    new DipSwitchAction(),
                    null,
                    setTypeAction,
                    setModeAction,
                    null,
                    SystemAction.get(DeleteAction.class),};
    }

    @Override
    public boolean canDestroy() {
        // Returning true lets the DeleteAction in the popup destroy this node.
        return true;
    }

    @Override
    public void destroy() throws IOException {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);


        // The node is destroyed first; only after that is the room removed from the house that
        // DBAccess holds.
        super.destroy();


        dba.getHouse().removeRoom(room);

        // Waits until the window system is ready, then clears the data of the SRETopComponent
        // window if it exists.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {

            @Override
            public void run() {
                TopComponent se =
                        WindowManager.getDefault().findTopComponent("SRETopComponent");

                if (se != null) {
                    ((TopComponentExtras) se).clearData();
                }
            }
        });


    }

    /**
     * Shows a Set type submenu with one item for each legacy RoomType; choosing an item sets that
     * type on the selected room nodes.
     */
    private class SetTypeAction extends AbstractAction implements ActionListener, Presenter.Popup {

        @Override
        public void actionPerformed(ActionEvent e) {

            TopComponent hv = WindowManager.getDefault().findTopComponent("HVTopComponent");
            // Acts on every node selected in the house viewer, not just the node that built the
            // menu, so several rooms can be changed at once.
            Node[] selectedNodes = ((HVTopComponent) hv).getExplorerManager().getSelectedNodes();
            String cmd = e.getActionCommand();
            // The command is the prefix followed by the enum constant's name, so for a command
            // built as "type_" + T.name(), valueOf gets T.name() back and returns T.
            if (cmd.startsWith("type_")) {
                String stringType = cmd.substring("type_".length());
                RoomType type = RoomType.valueOf(stringType);

                for (Node node : selectedNodes) {
                    // Selected nodes that are not rooms, such as channel or scene nodes, are
                    // skipped.
                    if (node instanceof RoomNode) {
                        Room r = ((RoomNode) node).room;
                        r.setType(type);
                    }
                }
            }

        }

        @Override
        public JMenuItem getPopupPresenter() {
            JMenu menu = new JMenu("Set type");
            for (RoomType type : RoomType.values()) {
                // Only types whose isLegacy returns true are offered.
                if (type.isLegacy()) {
                    JMenuItem itm = menuItem(type.toString(), this, "type_" + type.name());
                    // The current type is shown armed, which highlights it in the menu.
                    if (room.getType() == type) {
                        itm.setArmed(true);
                    }
                    menu.add(itm);
                }
            }
            return menu;
        }
    }

    /**
     * Works like SetTypeAction but for RoomMode, using the "mode_" prefix and offering every mode
     * with no legacy filter.
     */
    private class SetModeAction extends AbstractAction implements ActionListener, Presenter.Popup {

        @Override
        public void actionPerformed(ActionEvent e) {

            TopComponent hv = WindowManager.getDefault().findTopComponent("HVTopComponent");
            Node[] selectedNodes = ((HVTopComponent) hv).getExplorerManager().getSelectedNodes();
            String cmd = e.getActionCommand();
            if (cmd.startsWith("mode_")) {
                String stringType = cmd.substring("mode_".length());
                RoomMode mode = RoomMode.valueOf(stringType);

                for (Node node : selectedNodes) {
                    if (node instanceof RoomNode) {
                        Room r = ((RoomNode) node).room;
                        r.setMode(mode);
                    }
                }
            }

        }

        @Override
        public JMenuItem getPopupPresenter() {
            JMenu menu = new JMenu("Set mode");
            for (RoomMode mode : RoomMode.values()) {
                JMenuItem itm = menuItem(mode.toString(), this, "mode_" + mode.name());
                if (room.getMode() == mode) {
                    itm.setArmed(true);
                }
                menu.add(itm);
            }
            return menu;
        }
    }

    /**
     * Creates a menu item that passes the given command string to the listener; the set actions
     * read the type or mode back from that command's prefix.
     */
    public static JMenuItem menuItem(String label, ActionListener listener, String command) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(listener);
        item.setActionCommand(command);
        return item;
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {

        // Adding or removing a scene or channel reloads only that branch under the room. Any other
        // property updates the label and icon, and PROP_ID also rebuilds all the children.
        if ("newScene".equals(pce.getPropertyName())) {
            ricf.refreshScene();
        } else if ("removeScene".equals(pce.getPropertyName())) {
            ricf.refreshScene();
        } else if ("newChannel".equals(pce.getPropertyName())) {
            ricf.refreshChannel();
        } else if ("removeChannel".equals(pce.getPropertyName())) {
            ricf.refreshChannel();
        } else {

            if (pce.getPropertyName().equals("PROP_ID")) {
                ricf.refreshMe();
            }

            // The change event makes views read getDisplayName again; setDisplayName then stores
            // the newly computed text.
            fireDisplayNameChange(null, "");
            setDisplayName(getDisplayName());

            // The icon is worked out again from the room's current state; null leaves the current
            // icon in place.
            String roomIconString = HVTopComponent.getStaticRoomIconString(room);
            if (roomIconString != null) {
                setIconBaseWithExtension(roomIconString);
            }
        }

       

    }

    /**
     * Used by RefreshAction; it rebuilds the item keys and reloads both the channel and scene
     * branches.
     */
    public void refresh() {
        ricf.refreshMe();
    }

    @Override
    public String getDisplayName() {
        // An untitled room uses the bundle's ROOM {0} pattern with the room id. For id 12, {0}
        // becomes 12; for id 1200, MessageFormat inserts the number with locale grouping, such as
        // 1,200. A titled room uses the room's toString.
        if ((room.getTitle() == null) || (room.getTitle().isEmpty())) {
            return MessageFormat.format(BUNDLE.getString("ROOM {0}"), room.getRoomId());
        } else {
            return room.toString();
        }
    }

    /**
     * Sends Racom.CMD_IDENT to this room through the RacomInterface from RacomHelper.
     */
    private class IdentAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public IdentAction() {
            putValue("Name", BUNDLE.getString("IDENT ROOM"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                RacomHelper.get().sendCommand(room.getRoomId(), 0x00, Racom.CMD_IDENT);
            } catch (IOException ex) {
                // An IOException is reported through Exceptions and not thrown on, so the menu
                // action finishes normally.
                Exceptions.printStackTrace(ex);
            }
        }
    }

    private class RefreshAction extends AbstractAction {

        public RefreshAction() {
            putValue("Name", BUNDLE.getString("REFRESH ROOM"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            refresh();
        }
    }

    /**
     * Opens DIP switch help in DeviceEditorTopComponent for this room. Nothing happens if that
     * window is not found.
     */
    private class DipSwitchAction extends AbstractAction {

        public DipSwitchAction() {
            putValue("Name", BUNDLE.getString("DIP SWITCHES"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
            if (findTopComponent != null) {
                DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
                // Stays null when there is no DBAccess service or it holds no house; the help is
                // still shown with a null house id.
                Integer houseID = null;
                if (dba != null) {
                    House h = dba.getHouse();
                    if (h != null) {
                        houseID = h.getHouseId();
                    }
                }
                ((DeviceEditor) findTopComponent).showDipSwitchHelp(houseID, room.getRoomId());

            }
        }
    }

    /** This method allows to show the node's properties in IDE.
     * The properties which are being read in this method are:
     * <ul>
     * <li>Room number</li>
     * <li>Room title</li>
     * <li>Room type</li>
     * <li>Room remote visibility flag</li>
     * <li>Room advanced (mode) type</li>
     * <li>Room notes</li>
     * </ul>
     * @return the property sheet of the room
     */
    @Override
    protected Sheet createSheet() {
        // Each property is built by reflection from the room's getter and setter for the given
        // name. If a method is missing, the exception is printed and that property is left out, so
        // the sheet still opens with the rest.
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();

        Node.Property indexProp = null;
        Node.Property nameProp = null;
        Node.Property typeProp = null;
        Node.Property remoteProp = null;
        Node.Property roomMode = null;
        Node.Property noteProp = null;

        try {
            indexProp = new PropertySupport.Reflection(room, Integer.class, "RoomId");
        } catch (NoSuchMethodException ex) {
            System.err.println(ex);
        }
        try {
            nameProp = new PropertySupport.Reflection(room, String.class, "Title");
        } catch (NoSuchMethodException ex) {
            System.err.println(ex);
        }
        try {
            typeProp = new PropertySupport.Reflection(room, RoomType.class, "Type");
        } catch (NoSuchMethodException ex) {
            System.err.println(ex);
        }
        try {
            // The getter and setter are named directly here instead of being derived from a single
            // property name.
            remoteProp = new PropertySupport.Reflection(room, boolean.class, "isRemoteHidden", "setRemoteHidden");
        } catch (NoSuchMethodException ex) {
            System.err.println(ex);
        }
        try {
            roomMode = new PropertySupport.Reflection(room, RoomMode.class, "Mode");
        } catch (NoSuchMethodException ex) {
            System.err.println(ex);
        }
        try {
            noteProp = new PropertySupport.Reflection(room, String.class, "Note");
        } catch (NoSuchMethodException ex) {
            System.err.println(ex);
        }

        // The order of the puts sets the row order, so the mode row comes before the remote flag
        // even though it was built after it.
        if (indexProp != null) {
            indexProp.setName(BUNDLE.getString("ROOM NUMBER"));
            set.put(indexProp);
        }
        if (nameProp != null) {
            nameProp.setName(BUNDLE.getString("TITLE"));
            set.put(nameProp);
        }
        if (typeProp != null) {
            typeProp.setName(BUNDLE.getString("TYPE"));
            set.put(typeProp);
        }
        if (roomMode != null) {
            roomMode.setName(BUNDLE.getString("ADVANCED TYPE"));
            set.put(roomMode);
        }
        if (remoteProp != null) {
            remoteProp.setName(BUNDLE.getString("HIDDEN ON REMOTES"));
            set.put(remoteProp);
        }
        if (noteProp != null) {
            noteProp.setName(BUNDLE.getString("NOTES"));
            set.put(noteProp);
        }

        sheet.put(set);
        return sheet;
    }
}
