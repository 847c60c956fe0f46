package com.dradelio.deviceeditor.actions;

import com.dradelio.raapi.Ability;

/**
 * Enables or disables all the mappings of a bridge.
 */
public class mapAllPane extends ControlActionPane {

    private static final long serialVersionUID = 1L;

    public mapAllPane() {
        super("MAP ALL", 0x46, Ability.COMMAND_MAPPING, 0, "ENABLE", "DISABLE");
    }
}
