package com.dradelio.raapi;

/**
 * The kinds of template a memory location can be loaded from and saved to: dimming
 * profiles, relay module, contact input and wired keypad mappings.
 */
public enum Template_Type {
    /**
     * Template files keep these constants by name, so renaming one makes files holding it
     * unreadable.
     */
    PROFILE,
    WICUB,
    WAVFR,
    KEYPAD
}
