package com.dradelio.deviceeditor.actions;

import com.dradelio.raapi.Ability;

/**
 * Enables or disables a mapping of a bridge.
 */
public class mappingControlPane extends ControlActionPane {

    private static final long serialVersionUID = 1L;

    public mappingControlPane() {
        super("MAPPING CONTROL", 0x45, Ability.COMMAND_MAPPING, 64, "ENABLE", "DISABLE");
    }
}
