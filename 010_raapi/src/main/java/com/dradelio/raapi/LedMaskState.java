package com.dradelio.raapi;

/**
 * The state a keypad LED is set to by a mapping.
 */
public enum LedMaskState {
    OFF,
    ON,
    FLASH
}
