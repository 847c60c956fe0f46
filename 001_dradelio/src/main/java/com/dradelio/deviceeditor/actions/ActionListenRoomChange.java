/*
 * Listener interface with a single callback, roomChannelChanged, which takes two boxed Integer
 * arguments.
 */
package com.dradelio.deviceeditor.actions;

public interface ActionListenRoomChange {

    public void roomChannelChanged(Integer r, Integer c);

}
