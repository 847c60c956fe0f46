package com.dradelio.raapi;

/**
 * An address on the installation: a room and a channel in it. Room 0 means the whole
 * house and channel 0 the whole room; null means not assigned.
 */
public interface RoomChannel {

    Integer getRoom();

    Integer getChannel();
}
