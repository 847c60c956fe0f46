package com.dradelio.deviceeditor.actions;

import com.dradelio.raapi.Ability;

/**
 * Enables or disables a timed event of a bridge.
 */
public class eventControlPane extends ControlActionPane {

    private static final long serialVersionUID = 1L;

    public eventControlPane() {
        super("EVENT CONTROL", 0x43, Ability.EVENTS, 32, "ENABLE", "DISABLE");
    }
}
