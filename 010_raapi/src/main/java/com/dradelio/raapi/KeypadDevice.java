package com.dradelio.raapi;

/**
 * A device with a keypad whose button layout is one of the project's keypad layouts.
 */
public interface KeypadDevice {

    void setKeypadLayout(KeypadMatrix layout);
}
