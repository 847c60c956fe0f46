package com.dradelio.rasoft.deviceeditor;

/**
 * A panel that lets go of what it listens to when the editor removes it.
 */
public interface DPICleanup {

    void cleanPanel();
}
