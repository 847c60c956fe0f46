/*
 * Lists the rooms of the current project in room-number order, each with a tick box, and binds the
 * ticks to a RoomExcludes structure held at one device location. setDevice rebuilds the list from
 * DBAccess, then getRoomExclude resets the texts and reads the device's set, and show ticks each
 * listed room whose bit is set. roomNumbers runs in step with the list model, so list index i
 * always stands for room roomNumbers.get(i); setData and getData move ticks between that list and
 * the structure only for this panel's own location. Subclasses override getTransferLocation and
 * getRoomExclude to bind another set, and the include flag decides which button ticks all.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckList;
import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.CheckableItem;
import com.dradelio.deviceeditor.components.RScrollPane;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.RoomExcludes;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * The holiday exclusions of a device: the rooms of the project, ticked when holiday mode
 * leaves them alone (a bit per room number). Subclasses show other sets of rooms.
 */
public class DP_RoomExcludes extends RPanel implements DPIStructured, DPIDeviceRequired {

    private static final long serialVersionUID = 1L;
    /**
     * Protected so that subclasses can set their own texts and visibility.
     */
    protected JLabel jLabel2 = new JLabel();
    protected JLabel warnLabel = new JLabel();
    protected JLabel warnRestart = new JLabel(NbBundle.getMessage(DP_RoomExcludes.class, "DP_RoomExcludes.warnRestart.text"));
    protected JButton jButton1 = new JButton();
    protected JButton jButton2 = new JButton();
    /** True when the ticked rooms take part (the buttons then clear or tick all), false when they are left out. */
    protected boolean include;
    /**
     * Filled together with roomNumbers and in the same order.
     */
    private final DefaultListModel<CheckableItem> model = new DefaultListModel<>();
    private final RCheckList roomList = new RCheckList(model);
    private final List<Integer> roomNumbers = new ArrayList<>();
    /**
     * Null until setDevice; isOurs answers false while it is null.
     */
    private Device d;

    public DP_RoomExcludes() {
        setLayout(new BorderLayout());
        JPanel top = new JPanel(new BorderLayout());
        top.add(jLabel2, BorderLayout.NORTH);
        top.add(warnLabel, BorderLayout.CENTER);
        top.add(warnRestart, BorderLayout.SOUTH);
        add(top, BorderLayout.NORTH);
        RScrollPane scroll = new RScrollPane();
        scroll.setViewportView(roomList);
        add(scroll, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
        buttons.add(jButton1);
        buttons.add(jButton2);
        add(buttons, BorderLayout.SOUTH);
        // With include false, as getRoomExclude leaves it, jButton1 ticks every room and jButton2
        // clears every room; with include true the two swap.
        jButton1.addActionListener(e -> setAll(!include));
        jButton2.addActionListener(e -> setAll(include));
        DeviceEditorTopComponent.setupPanelStyle(this);
    }

    private void setAll(boolean ticked) {
        for (int i = 0; i < roomList.getItemCount(); i++) {
            roomList.setSelected(i, ticked);
        }
        // Listeners are told once, after the whole batch has been set.
        roomList.forceChange();
        fireStateChanged(null);
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        return CompatibleEeprom.requireds("RoomExcludes");
    }

    /** The location of the set of rooms on the device. */
    protected TransferLocation getTransferLocation(Device d) {
        return d.getEPROMloc("RoomExcludes");
    }

    /** Sets the texts of the panel and gives the device's set of rooms, or null when it has none. */
    protected RoomExcludes getRoomExclude(Device d) {
        // Texts, include and warnLabel are reset on each call, so a panel reused for another
        // device starts from the defaults.
        TransferLocation loc = getTransferLocation(d);
        jLabel2.setText(NbBundle.getMessage(DP_RoomExcludes.class, "DP_RoomExcludes.jLabel2.text"));
        include = false;
        jButton1.setText(NbBundle.getMessage(DP_RoomExcludes.class, "DP_RoomExcludes.jButton1.text"));
        jButton2.setText(NbBundle.getMessage(DP_RoomExcludes.class, "DP_RoomExcludes.jButton2.text"));
        warnLabel.setVisible(false);
        if (loc == null) {
            return null;
        }
        // The cast requires the location to be an EEPROMloc.
        warnRestart.setVisible(((EEPROMloc) loc).isRequireRestart());
        return (RoomExcludes) d.getData(loc, -1, true);
    }

    @Override
    public boolean setDevice(Device d) {
        this.d = d;
        // Both lists are cleared first, so repeated calls do not stack rooms.
        model.clear();
        roomNumbers.clear();
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        // Without DBAccess or a house the list stays empty, but the device's set is still read.
        if (dba != null && dba.getHouse() != null) {
            // Sorting a copy leaves the house's own room list in its order.
            List<Room> rooms = new ArrayList<>(dba.getHouse().getRoomList());
            rooms.sort(Comparator.comparingInt(Room::getRoomId));
            for (Room r : rooms) {
                // A repeated room number keeps only its first room after the stable sort.
                if (!roomNumbers.contains(r.getRoomId())) {
                    roomNumbers.add(r.getRoomId());
                    // The item reads as number and title, such as "3: Kitchen".
                    model.addElement(new CheckableItem(r.getRoomId() + ": " + r.getTitle()));
                }
            }
        }
        RoomExcludes set = getRoomExclude(d);
        if (set != null) {
            show(set);
        }
        return true;
    }

    private void show(RoomExcludes set) {
        for (int i = 0; i < roomNumbers.size(); i++) {
            int room = roomNumbers.get(i);
            // A room at or beyond the set's room count is shown unticked: with a count of 32, room
            // 40 stays clear.
            roomList.setSelected(i, room < set.getRoomCount() && set.isRoom(room));
        }
    }

    private boolean isOurs(TransferLocation loc) {
        TransferLocation ours = d == null ? null : getTransferLocation(d);
        // Locations match by description, not by identity.
        return ours != null && loc.isDescription(ours.getDescription());
    }

    @Override
    public boolean setData(RaStructure ras, TransferLocation loc) {
        // Any other location, or a structure that is not a RoomExcludes, is left for other
        // handling and gives false.
        if (!isOurs(loc) || !(ras instanceof RoomExcludes)) {
            return false;
        }
        show((RoomExcludes) ras);
        return true;
    }

    @Override
    public boolean getData(RaStructure ras, TransferLocation loc) {
        if (!isOurs(loc) || !(ras instanceof RoomExcludes)) {
            return false;
        }
        RoomExcludes set = (RoomExcludes) ras;
        for (int i = 0; i < roomNumbers.size(); i++) {
            int room = roomNumbers.get(i);
            // Rooms at or beyond the count are skipped, and bits of rooms not in the list keep the
            // values already in the structure.
            if (room < set.getRoomCount()) {
                set.setRoom(room, roomList.isSelected(i));
            }
        }
        return true;
    }

    @Override
    public boolean preSave() {
        return true;
    }

    /** The panel shows what it saved; data read from the device reloads the panels. */
    @Override
    public void valueChanged(DeviceDataChange data) {
    }
}
