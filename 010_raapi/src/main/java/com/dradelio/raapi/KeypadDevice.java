package com.dradelio.raapi;

/**
 * A device with a keypad whose button layout is one of the project's keypad layouts.
 */
public interface KeypadDevice {

    void setKeypadLayout(KeypadMatrix layout);

    /** The device's keypad layout, or null when it has none of its own. */
    KeypadMatrix getKeypadLayout();

    KeypadDeviceType getKeypadDeviceType();

    /** The kind of template the keypad's mappings load from. */
    Template_Type getTemplateType();
}
