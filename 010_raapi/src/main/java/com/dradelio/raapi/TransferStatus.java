package com.dradelio.raapi;

/**
 * Told when a queued transfer starts and ends; every registered one is told. A job is a
 * transfer that runs in the background.
 */
public interface TransferStatus {

    void transferStarted(TransferItem item, boolean isAjob);

    void transferComplete(TransferItem item, boolean isAjob);
}
