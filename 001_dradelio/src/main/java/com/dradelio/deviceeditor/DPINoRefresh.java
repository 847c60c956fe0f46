package com.dradelio.deviceeditor;

/**
 * A device panel that is not rebuilt when a download of the device completes while it is
 * the selected tab (it shows the downloaded data itself).
 */
public interface DPINoRefresh {
}
