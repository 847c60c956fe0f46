package com.dradelio.raapi.structures;

/**
 * The state a wired device reports in its status, each with the text shown for it.
 */
public enum DevState {
    RUNNING("Running"),
    SETUP("Setup mode"),
    BOOTLOADER("Bootloader"),
    FAULT("Fault");

    private final String description;

    DevState(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
