package com.dradelio.raapi;

import java.util.List;

/**
 * The transfer queue: transfers to and from the devices, run one after the other in the
 * background.
 */
public interface QueuedTransfer {

    /** Queues the transfer and returns its index; an equal transfer already queued keeps its own index. */
    long addToQueue(TransferItem item) throws QueueException;

    TransferItem getTransferItem(long queueIndex);

    List<TransferItem> getItems();

    /** The queued and finished transfers of any of the devices; activeOnly leaves out the finished ones. */
    List<TransferItem> getTransferItems(List<? extends RoomChannel> devices, boolean activeOnly);

    /** The status of a transfer, or null for an unknown index. */
    QueueItemStatus getStatus(long queueIndex);

    boolean removeFromQueue(long queueIndex);

    void pause(long queueIndex);

    void pauseAll();

    void resumeAll();

    void setBackgroundMode(boolean backgroundMode);

    boolean isBackgroundMode();

    void setTransferMode(TransferMode mode);

    TransferMode getTransferMode();

    void clearAll();
}
