package com.dradelio.deviceeditor.actions;

/**
 * Switches the holiday mode of a bridge on or off.
 */
public class holidayPane extends ControlActionPane {

    private static final long serialVersionUID = 1L;

    public holidayPane() {
        super("HOLIDAY", 0x42, null, 0, "HOLIDAY ON", "HOLIDAY OFF");
    }
}
