package com.dradelio.deviceeditor.actions;

/**
 * Stops the fade of a room and channel.
 */
public class stopPane extends SimpleActionPane {

    private static final long serialVersionUID = 1L;

    public stopPane() {
        super("STOP", new int[]{0x0F}, 1, null, ActionPaneSelector.ROOM_CHAN);
    }

    @Override
    public void init() {
    }
}
