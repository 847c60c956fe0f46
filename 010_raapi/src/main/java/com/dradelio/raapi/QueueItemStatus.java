package com.dradelio.raapi;

/**
 * The state of an item in the transfer queue.
 */
public interface QueueItemStatus {

    TransferStage getStage();

    /** Why the transfer failed, or null. */
    String getFailureReason();
}
