/*
 * Builds the top-level keys of the house tree from a house's rooms. createKeys sorts a copy of the
 * rooms and walks them in order, keeping each group's rooms together. When showGroupMaster is set,
 * it inserts a GroupMasterRoom placeholder where a group starts without its master.
 * createNodeForKey turns each key into a node, and setGroupMasterEnabled rebuilds the keys.
 */
package com.dradelio.houseviewer;

import com.dradelio.raapi.GroupMasterRoom;
import com.dradelio.raapi.House;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.RoomSorter;
import com.dradelio.util.Helper;

import java.util.Arrays;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

    class RoomChildFactory extends ChildFactory<Room> implements LookupListener {

    /**
     * Read once from the house in the constructor; every later call to createKeys works from this
     * same list reference.
     */
    private final List<? extends Room> resultList;
    private boolean showGroupMaster;

    public RoomChildFactory(House h) {
        resultList = h.getRoomList();
    }


    @Override
    public void resultChanged(LookupEvent le) {

    }

    @Override
    protected boolean createKeys(List<Room> list) {
        // Sorting a new array leaves the order of the house's own list untouched.
        Room[] myArray = resultList.toArray(new Room[0]);
        Arrays.sort(myArray, new RoomSorter());

        // Starts at 0, so if the first sorted room belongs to group 0 it is added without a
        // placeholder.
        int lastGroupMaster = 0;

        // Rooms with an id divisible by 4 are group masters; when a new group
        // starts without its master room, an optional placeholder is inserted.
        for (Room r : myArray) {
            Integer roomId = r.getRoomId();
            // A room without an id cannot be grouped, so it is added where it falls in the sorted
            // order.
            if (roomId == null) {
                list.add(r);
            } else {
                if (roomId % 4 == 0) {
                    lastGroupMaster = roomId;
                    list.add(r);
                } else {
                    int groupmaster = Helper.getGroupMasterForRoom(roomId);
                    // The room is in the same group as the room before it, so no placeholder is
                    // needed.
                    if (groupmaster == lastGroupMaster) {
                        list.add(r);
                    } else {
                        lastGroupMaster = groupmaster;
                        Room gm;
                        // The group is still recorded as current when the flag is off, so no later
                        // room of this group triggers another placeholder.
                        if (showGroupMaster) {
                            gm = new GroupMasterRoom();
                            gm.setRoomId(groupmaster);
                            list.add(gm);
                        }
                        list.add(r);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Creates the visual representations of the Room objects.
     * 
     * @param t
     *            The object to represent.
     * @return The visual representation.
     */
    @Override
    protected Node createNodeForKey(Room t) {
        Node n;
        // A placeholder becomes a GroupMasterNode; a real room becomes a RoomNode with a fresh
        // RoomItemChildFactory for its children.
        if (t instanceof GroupMasterRoom) {
            n = new GroupMasterNode(t);
        } else {
            n = new RoomNode(new RoomItemChildFactory(t), t);

        }
        n.setDisplayName(t.getTitle());
        return n;
    }

    void forceRefresh() {
        refresh(true);
    }


    /**
     * Calls refresh(true) so the placeholders appear or disappear as soon as the flag changes.
     */
    void setGroupMasterEnabled(boolean selected) {
        this.showGroupMaster = selected;
        refresh(true);
    }

}
