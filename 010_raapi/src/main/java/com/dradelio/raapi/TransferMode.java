package com.dradelio.raapi;

/**
 * How the transfer queue works: live (transfers run as they are queued), cache (they wait
 * in the project until the user sends them) or test (nothing is queued).
 */
public enum TransferMode {
    LIVE("Live", "live.png"),
    CACHE("Cache", "cache.png"),
    TEST("Test", "test.png");

    private final String friendlyName;
    private final String icon;

    TransferMode(String friendlyName, String icon) {
        this.friendlyName = friendlyName;
        this.icon = icon;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** The icon's file name, beside the data transfer window's classes. */
    public String getIcon() {
        return icon;
    }
}
