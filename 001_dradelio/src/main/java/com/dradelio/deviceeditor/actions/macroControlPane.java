package com.dradelio.deviceeditor.actions;

import com.dradelio.raapi.Ability;

/**
 * Starts or stops a macro of a bridge.
 */
public class macroControlPane extends ControlActionPane {

    private static final long serialVersionUID = 1L;

    public macroControlPane() {
        super("MACRO CONTROL", 0x44, Ability.MACROS, 32, "START", "STOP");
    }
}
