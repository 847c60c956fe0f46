package com.dradelio.raapi;

/**
 * The kinds of cell of a keypad layout: a key, a key with its LED on the left or right, an
 * LED alone, or an empty space.
 */
public enum KeypadCompType {
    KEYPAD_KEY, KEYPAD_KEY_LED_LEFT, KEYPAD_KEY_LED_RIGHT, KEYPAD_LED, KEYPAD_SPACE
}
