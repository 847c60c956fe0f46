package com.dradelio.deviceeditor;

/**
 * The layout of a keypad whose layout can be changed.
 */
public class DP_KeypadLayoutEditor extends DP_Locations {

    public DP_KeypadLayoutEditor() {
        super("KEYPAD_LAYOUT");
    }
}
