package com.dradelio.rasoft.deviceeditor;

/**
 * A device panel that listens to its own components: the editor does not add its
 * listeners to them.
 */
public interface DPINoAutoListener {
}
