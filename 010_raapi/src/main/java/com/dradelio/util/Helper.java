package com.dradelio.util;

import com.dradelio.raapi.RoomChannel;

import java.util.List;
import java.util.Objects;

/**
 * Small helpers on room numbers and room channel addresses.
 */
public final class Helper {

    private Helper() {
    }

    /** The group master of a room: its number rounded down to a multiple of 4 (rooms 1-3: 0). */
    public static int getGroupMasterForRoom(int room) {
        return room - room % 4;
    }

    /** True when both lists hold the same rooms and channels in the same order. */
    public static boolean RoomChannelArrayEqual(List<? extends RoomChannel> a, List<? extends RoomChannel> b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!Objects.equals(a.get(i).getRoom(), b.get(i).getRoom())
                    || !Objects.equals(a.get(i).getChannel(), b.get(i).getChannel())) {
                return false;
            }
        }
        return true;
    }
}
