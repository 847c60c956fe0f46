package com.dradelio.raapi.structures;

import com.dradelio.raapi.RoomChannelBasic;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms and channels of the 64 DALI short addresses of a multi-room DALI device. Each
 * room in use is given one of 16 DALI groups: bytes 0-31 the room of each group (a word per
 * group, 0 for none). From byte 32 two bytes per short address: the group (bits 3-0) and
 * mapped (bit 7), then the channel.
 */
@StructureAnnotation(length = 32 + 2 * DaliMapMapping.ADDRESSES)
public class DaliMapMapping extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    static final int ADDRESSES = 64;
    private static final int GROUPS = 16;

    /** The room of each DALI group; 0 where a group is not used. */
    public int[] getRoomMap() {
        int[] rooms = new int[GROUPS];
        for (int group = 0; group < GROUPS; group++) {
            rooms[group] = getWord(2 * group);
        }
        return rooms;
    }

    /** The room and channel of each short address; null where one is not mapped. */
    public List<RoomChannelBasic> getRoomAndChannels() {
        int[] rooms = getRoomMap();
        List<RoomChannelBasic> list = new ArrayList<>();
        for (int address = 0; address < ADDRESSES; address++) {
            int offset = 32 + 2 * address;
            boolean mapped = getBit(offset, 7);
            list.add(mapped ? new RoomChannelBasic(rooms[getBits(offset, 0, 4)], getInt(offset + 1)) : null);
        }
        return list;
    }

    /**
     * Maps each short address to its room and channel (null: not mapped), giving each room a
     * group in the order the rooms come. Returns true when there were more rooms than groups:
     * the addresses of the rooms left over are not mapped.
     */
    public boolean setRoomsAndChannels(List<RoomChannelBasic> roomsAndChannels) {
        List<Integer> groups = new ArrayList<>();
        boolean overflow = false;
        for (int address = 0; address < ADDRESSES; address++) {
            RoomChannelBasic rc = address < roomsAndChannels.size() ? roomsAndChannels.get(address) : null;
            int offset = 32 + 2 * address;
            setInt(offset, 0);
            setInt(offset + 1, 0);
            if (rc == null || rc.getRoom() == null || rc.getChannel() == null) {
                continue;
            }
            if (!groups.contains(rc.getRoom())) {
                if (groups.size() == GROUPS) {
                    overflow = true;
                    continue;
                }
                groups.add(rc.getRoom());
            }
            setInt(offset, 0x80 | groups.indexOf(rc.getRoom()));
            setInt(offset + 1, rc.getChannel());
        }
        for (int group = 0; group < GROUPS; group++) {
            setWord(2 * group, group < groups.size() ? groups.get(group) : 0);
        }
        return overflow;
    }
}
