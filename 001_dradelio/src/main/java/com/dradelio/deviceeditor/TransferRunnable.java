package com.dradelio.deviceeditor;

import com.dradelio.raapi.TransferItem;

/**
 * Callback executed once a transfer is complete.
 */
@FunctionalInterface
public interface TransferRunnable {
    /**
     * Action to happen upon transfer completing. If the transfer didn't run
     * successfully then the errors are reflected in the TransferItem.
     * @param item 
     */
    public void run(TransferItem item);
}
