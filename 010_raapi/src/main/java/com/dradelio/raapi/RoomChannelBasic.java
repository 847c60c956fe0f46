/*
 * Holds a fixed room and channel pair and compares it by value, so the same address built twice is
 * equal and hashes alike and can serve as a map key or set member.
 */
package com.dradelio.raapi;

import java.io.Serializable;
import java.util.Objects;

/**
 * A plain room and channel address.
 */
public class RoomChannelBasic implements RoomChannel, Serializable {

    private static final long serialVersionUID = 1L;

    private final Integer room;
    private final Integer channel;

    public RoomChannelBasic(Integer room, Integer channel) {
        this.room = room;
        this.channel = channel;
    }

    @Override
    public Integer getRoom() {
        return room;
    }

    @Override
    public Integer getChannel() {
        return channel;
    }

    @Override
    public boolean equals(Object obj) {
        // Only a RoomChannelBasic, or a subclass of it, can match; another RoomChannel with the
        // same numbers is not equal.
        if (!(obj instanceof RoomChannelBasic)) {
            return false;
        }
        RoomChannelBasic other = (RoomChannelBasic) obj;
        return Objects.equals(room, other.room) && Objects.equals(channel, other.channel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(room, channel);
    }

    @Override
    public String toString() {
        return "Room " + room + " Channel " + channel;
    }
}
