package com.dradelio.deviceeditor.actions;

/**
 * Toggles a room and channel on and off.
 */
public class togglePane extends SimpleActionPane {

    private static final long serialVersionUID = 1L;

    public togglePane() {
        super("TOGGLE", new int[]{0x33}, 1, null, ActionPaneSelector.ROOM_CHAN);
    }

    @Override
    public void init() {
    }
}
