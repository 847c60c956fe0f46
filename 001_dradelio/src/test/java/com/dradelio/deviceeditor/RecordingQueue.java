package com.dradelio.deviceeditor;

import com.dradelio.raapi.QueueException;
import com.dradelio.raapi.QueueItemStatus;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.rasoft.TransferService;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the data transfer module (004): the transfer queue keeps what is queued
 * (or refuses it, when told), and the transfer service adds no extra locations.
 */
public class RecordingQueue implements QueuedTransfer {

    static final List<TransferItem> QUEUED = new ArrayList<>();
    static boolean refuse;

    @Override
    public long addToQueue(TransferItem item) throws QueueException {
        if (refuse) {
            throw new QueueException("queue full");
        }
        QUEUED.add(item);
        return QUEUED.size() - 1;
    }

    @Override
    public TransferItem getTransferItem(long queueIndex) {
        return QUEUED.get((int) queueIndex);
    }

    @Override
    public List<TransferItem> getItems() {
        return new ArrayList<>(QUEUED);
    }

    @Override
    public List<TransferItem> getTransferItems(List<? extends RoomChannel> devices, boolean activeOnly) {
        return getItems();
    }

    @Override
    public QueueItemStatus getStatus(long queueIndex) {
        return null;
    }

    @Override
    public boolean removeFromQueue(long queueIndex) {
        return QUEUED.remove((int) queueIndex) != null;
    }

    @Override
    public void pause(long queueIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void pauseAll() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void resumeAll() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBackgroundMode(boolean backgroundMode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isBackgroundMode() {
        return false;
    }

    @Override
    public void setTransferMode(TransferMode mode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TransferMode getTransferMode() {
        return null;
    }

    @Override
    public void clearAll() {
        QUEUED.clear();
    }

    /** The transfer service of the tests: no location goes with an upload. */
    public static class Service implements TransferService {

        @Override
        public boolean alertInvalid(RoomChannel device) {
            return false;
        }

        @Override
        public List<TransferLocation> checkUploadExtras(RoomChannel device, List<TransferLocation> locations) {
            return locations;
        }
    }
}
