package com.dradelio.raapi;

/**
 * The kinds of wireless keypad. The RNC keypads with four or seven inputs show their inputs
 * as lettered buttons rather than a keypad layout.
 */
public enum KeypadDeviceType {
    KEYPAD_RNC4L, KEYPAD_RNC7M
}
