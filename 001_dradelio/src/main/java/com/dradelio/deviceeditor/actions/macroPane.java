package com.dradelio.deviceeditor.actions;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.structures.ActionStructure;

/**
 * Runs a macro of the devices of a room and channel.
 */
public class macroPane extends ControlActionPane {

    private static final long serialVersionUID = 1L;

    public macroPane() {
        super("MACRO", 0x30, null, 32, null, null);
    }

    @Override
    public ActionPaneSelector setDevice(Device d, Class<? extends ActionStructure> structureClass) {
        return ActionPaneSelector.ROOM_CHAN;
    }
}
