package com.dradelio.deviceeditor.actions;

/**
 * Makes the devices of a room and channel show themselves.
 */
public class identPane extends SimpleActionPane {

    private static final long serialVersionUID = 1L;

    public identPane() {
        super("IDENT", new int[]{0x08}, 1, null, ActionPaneSelector.ROOM_CHAN);
    }

    @Override
    public void init() {
    }
}
