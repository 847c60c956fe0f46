package com.dradelio.deviceeditor.actions;

import com.dradelio.raapi.Ability;

/**
 * Sends a custom string of a bridge.
 */
public class customStringPane extends ControlActionPane {

    private static final long serialVersionUID = 1L;

    public customStringPane() {
        super("CUSTOM STRING", 0x41, Ability.CUSTOM_STRINGS, 32, null, null);
    }
}
