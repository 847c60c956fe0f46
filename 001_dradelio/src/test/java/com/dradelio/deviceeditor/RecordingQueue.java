package com.dradelio.deviceeditor;

import com.dradelio.raapi.QueueException;
import com.dradelio.raapi.TransferItem;
import com.dradelio.radatatransfer.QueuedTransferService;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the data transfer module's queue, which also keeps what is queued (or refuses it,
 * when told).
 */
public class RecordingQueue extends QueuedTransferService {

    /**
     * Static and never cleared here, so items from every test collect until a test clears the
     * list.
     */
    static final List<TransferItem> QUEUED = new ArrayList<>();
    static boolean refuse;

    @Override
    public long addToQueue(TransferItem item) throws QueueException {
        // A refused item is neither recorded nor passed on to the queue.
        if (refuse) {
            throw new QueueException("queue full");
        }
        QUEUED.add(item);
        return super.addToQueue(item);
    }
}
