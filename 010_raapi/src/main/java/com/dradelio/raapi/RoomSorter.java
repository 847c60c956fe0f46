package com.dradelio.raapi;

import java.util.Comparator;

/**
 * Orders rooms as they are shown: by their sort position when set, then by number.
 */
public class RoomSorter implements Comparator<Room> {

    @Override
    public int compare(Room r1, Room r2) {
        int s1 = r1.getSortID() == null ? Integer.MAX_VALUE : r1.getSortID();
        int s2 = r2.getSortID() == null ? Integer.MAX_VALUE : r2.getSortID();
        if (s1 != s2) {
            return Integer.compare(s1, s2);
        }
        int id1 = r1.getRoomId() == null ? Integer.MAX_VALUE : r1.getRoomId();
        int id2 = r2.getRoomId() == null ? Integer.MAX_VALUE : r2.getRoomId();
        return Integer.compare(id1, id2);
    }
}
