package com.dradelio.deviceeditor.actions;

/**
 * No action.
 */
public class noActionPane extends SimpleActionPane {

    private static final long serialVersionUID = 1L;

    public noActionPane() {
        super("NO ACTION", new int[]{0xFF}, 0, null, ActionPaneSelector.NONE);
    }

    @Override
    public void init() {
    }
}
