/*
 * Represents the group master of a room as a leaf in the house tree, with a label built from the
 * room ID. It offers two actions. One sends an identify command for the room over the Racom
 * connection and confirms it in a popup. The other opens the DIP-switch help in the device editor
 * window, using the room ID and the current house ID. The node can't be deleted.
 */
package com.dradelio.houseviewer;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.House;
import com.dradelio.raapi.Racom;
import com.dradelio.raapi.Room;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

class GroupMasterNode extends AbstractNode implements PropertyChangeListener {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle");
    private final Room room;

    public GroupMasterNode(Room r) {
        // The node has no children. The room goes in its lookup so selection-based code can reach
        // it.
        super(Children.LEAF, Lookups.singleton(r));
        room = r;
        setIconBaseWithExtension("com/dradelio/houseviewer/groupMaster.png");
    }

    @Override
    public Action[] getActions(boolean popup) {
        return new Action[]{
                    new MyAction(),
                    new DipSwitchAction()
                };
    }

    @Override
    public boolean canDestroy() {
        // Returning false keeps the platform Delete action disabled for this node.
        return false;
    }

    @Override
    public String getDisplayName() {
        // For room ID 7, {0} in the bundle's "GROUP MASTER [ID:{0}]" pattern becomes 7.
        return MessageFormat.format(ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("GROUP MASTER [ID:{0}]"), room.getRoomId());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    private class MyAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public MyAction() {
            putValue(NAME, BUNDLE.getString("IDENT ROOM"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // Sends CMD_IDENT addressed by the room ID, with 0 as the second argument, through
                // the shared RacomHelper connection.
                RacomHelper.get().sendCommand(room.getRoomId(), 0, Racom.CMD_IDENT);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            // This popup is outside the try block, so it is shown after the send whether or not an
            // IOException was printed.
            RMessagePopup.showMessageDialog(null, BUNDLE.getString("IDENT SENT"));
        }
    }

    class DipSwitchAction extends AbstractAction {

        public DipSwitchAction() {
            putValue(NAME, BUNDLE.getString("DIP SWITCHES"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The device editor is found by its window ID. If it is not open, nothing happens.
            TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
            if (findTopComponent != null) {
                DeviceEditor d = (DeviceEditor) findTopComponent;
                DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
                // The house ID stays null when no DBAccess service is registered or no house is
                // loaded, and null is passed on as is.
                Integer houseID = null;
                if (dba != null) {
                    House h = dba.getHouse();
                    if (h != null) {
                        houseID = (h).getHouseId();
                    }
                }
                // Passes both the house ID and the room ID so the help can show the switch
                // settings for this device.
                d.showDipSwitchHelp(houseID, room.getRoomId());
            }
        }
    }
}
