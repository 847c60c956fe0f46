package com.dradelio.rasoft.deviceeditor;

/**
 * A device panel that is told when the editor has saved it.
 */
public interface DPIPostSave {

    void postSave();
}
