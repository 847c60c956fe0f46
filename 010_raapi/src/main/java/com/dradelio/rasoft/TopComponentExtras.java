package com.dradelio.rasoft;

/**
 * What the windows of the program do when the project changes.
 */
public interface TopComponentExtras {

    /** Drops what the window shows and reads it again from the project, if one is loaded. */
    void clearData();
}
