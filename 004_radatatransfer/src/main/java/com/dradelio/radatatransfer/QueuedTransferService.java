/*
 * Keeps one queue of transfer items in a static list, so every instance of this lookup service
 * sees the same queue, and builds the queue processor on that same list. Adding an item first
 * looks for a pending duplicate with the same locations and room channels and returns its index
 * instead of queuing again. A new item gets a free index from 1000 upward, has its options
 * calculated by the processor, is appended, and the processor's data store is updated. The other
 * methods look items up by index or room channels, pause, resume or remove them, and pass transfer
 * and background mode to the processor.
 */
package com.dradelio.radatatransfer;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.House;
import com.dradelio.raapi.QueueException;
import com.dradelio.raapi.QueueItemStatus;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.SkippedTranferException;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.TransferStage;
import com.dradelio.util.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = QueuedTransfer.class)
public class QueuedTransferService implements QueuedTransfer {
    private final static List<TransferItem> TRANSFER_QUEUE = Collections.synchronizedList(new ArrayList<TransferItem>());
    /**
     * The processor is handed the same static list, so items added or removed here are the ones it
     * works on.
     */
    private final QueueProcessor processor = new QueueProcessor(TRANSFER_QUEUE);
    /**
     * Start point for the free-index search; it is per instance while the queue is static, and is
     * moved to each index handed out.
     */
    private long lastUsedIndex = 1000;
    private final static long MAXIMUM_TIME = 10000; //in ms
    protected final static String TRANSFER_MODE_KEY = "TransferMode";

    private void itemAddInternal(TransferItem item) {
        TRANSFER_QUEUE.add(item);
    }

    /**
     * Add the item to the queue. If a duplicate exists, then its index is
     * returned. </p> This method can block as items are calculated and a search
     * is performed
     *
     * @param item
     * @return
     * @throws com.dradelio.raapi.QueueException
     */
    private long addItemCheckDuplicates(final TransferItem item) throws QueueException {
        // In TEST mode nothing is queued: no index is taken, the item is not added and -1 is
        // returned.
        if (TransferMode.TEST.equals(processor.getTransferMode())) {
            return -1;
        }
        // A duplicate is an item that is neither complete nor skipped, has equal locations and
        // equal room channels by the helper's comparison; the first such item wins.
        for (TransferItem ti : TRANSFER_QUEUE) {
            if (ti.isComplete() != true) {
                if (item.getLocations().equals(ti.getLocations())) {
                    if (ti.isSkipped() != true) {
                        if (Helper.RoomChannelArrayEqual(item.getRoomChannels(), ti.getRoomChannels())) {
                            // A matched item stalled on a missing control device or a not-found
                            // device is set back to WAITING, so re-adding it requeues it under its
                            // existing index.
                            if (TransferStage.WAITING_CONTROL_DEVICE.equals(ti.getStage()) || TransferStage.WAITING_NOT_FOUND.equals(ti.getStage())) {
                                ti.setStage(TransferStage.WAITING);
                            }
                            return ti.getQueueIndex();
                        }
                    }
                }
            }
        }

        //not found
        long nextIndex = getNextIndex();
        // The index is set before option calculation, so the item already carries it while the
        // processor works on it.
        item.setQueueIndex(nextIndex);
        try {
            // A skipped item is queued without any report, and any other exception is only
            // printed; in both cases the item is still added and its index returned.
            processor.calcPossibleOption(item);
        } catch (SkippedTranferException skip) {
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
        itemAddInternal(item);
        processor.updateDataStore();
        return nextIndex;
    }

    @Override
    public long addToQueue(TransferItem ti) throws QueueException {
        // Room channels, a non-empty location list and a transfer type are required before the
        // duplicate check and option calculation read them.
        if (ti.getRoomChannels() == null) {
            throw new IllegalArgumentException("RoomChannels must be set");
        }
        if (ti.getLocations() == null || ti.getLocations().isEmpty()) {
            throw new IllegalArgumentException("Locations must be set");
        }
        if (ti.getTransferType() == null) {
            throw new IllegalArgumentException("Transfer Type must be set");
        }
        return addItemCheckDuplicates(ti);
    }

    /**
     * Wait up to MAXIMUM_TIME for the item to be processed. If MAXIMUM_TIME is
     * exceeded, then null is returned.</p> Use the normal status checking is
     * this returns null.
     *
     * @param queueIndex
     * @return
     */
    public TransferItem waitForItem(long queueIndex) {
        // Expects an index present in the queue; the found item is used without a null check.
        TransferItem item = getTransferItem(queueIndex);
        TransferStage stage = item.getStage();
        // Waits only for items that are WAITING or running and not complete; an item already
        // finished, or in any other stage, returns null at once.
        if (TransferStage.WAITING.equals(stage)
                || (stage.isRunning() && item.isComplete() != true)) {
            long startTime = System.currentTimeMillis();
            // Polls the stage in a loop until it reports complete or 10000 ms pass, then returns
            // null, for example after 10 s with the item still running.
            while ((System.currentTimeMillis() - startTime) < MAXIMUM_TIME) {
                if (item.getStage().isComplete()) {
                    return item;
                }
            }
        }
        return null;
    }

    public boolean removeFromQueue(long queueIndex) {
        boolean success = false;
        // Uses the iterator so matches can be removed while walking the list; every item with this
        // index is removed and the data store is updated after each removal.
        Iterator<TransferItem> it = TRANSFER_QUEUE.iterator();
        while (it.hasNext()) {
            TransferItem ti = it.next();
            if (ti.getQueueIndex() == queueIndex) {
                it.remove();
                success = true;
                processor.updateDataStore();
            }
        }
        return success;
    }

    /**
     * Get the first transfer item that matches the room channels and has a
     * transferlocation
     *
     * @param roomChannels
     * @param loc
     * @return
     */
    public TransferItem getTransferItem(List<? extends RoomChannel> roomChannels, TransferLocation loc) {
        // Returns the first item whose locations contain loc and whose room channels equal the
        // given list, in queue order.
        for (TransferItem ti : TRANSFER_QUEUE) {
            if (ti.getLocations().contains(loc)) {
                if (Helper.RoomChannelArrayEqual(ti.getRoomChannels(), roomChannels)) {
                    return ti;
                }
            }
        }
        return null;
    }

    public List<TransferItem> getTransferItems(List<? extends RoomChannel> anyDevices, boolean activeOnly) {
        List<TransferItem> returnItems = new ArrayList<TransferItem>();
        //check for any room channels
        boolean found;
        for (TransferItem ti : TRANSFER_QUEUE) {
            if (activeOnly && ti.isComplete()) {
                continue;
            }
            found = false;
            // One shared room channel is enough: an item on channels A and B is returned when
            // anyDevices holds only B.
            for (RoomChannel itemRc : ti.getRoomChannels()) {
                if (anyDevices.contains(itemRc)) {
                    found = true;
                    break;
                }

            }
            if (found) {
                returnItems.add(ti);
            }
        }
        return returnItems;
    }

    @Override
    public TransferItem getTransferItem(long queueIndex) {
        for (TransferItem ti : TRANSFER_QUEUE) {
            if (!(ti instanceof TransferItem)) {
                continue;
            }
            TransferItem tip = (TransferItem) ti;
            if (tip.getQueueIndex() == queueIndex) {
                return tip;
            }
        }
        return null;
    }

    @Override
    public List<TransferItem> getItems() {
        // Returns the live shared list itself, so changes made by the caller change the queue.
        return TRANSFER_QUEUE;
    }

    @Override
    public QueueItemStatus getStatus(long queueIndex) {
        TransferItem transferItem = getTransferItem(queueIndex);
        if (transferItem == null) {
            return null;
        }
        // Queued items are cast to QueueItemStatus; an unknown index gives null rather than an
        // exception.
        return (QueueItemStatus) transferItem;
    }

    /**
     *
     * @return true if queue index is in use
     */
    private boolean containsIndex(long queueIndex) {
        return getTransferItem(queueIndex) != null;
    }

    /**
     * Each candidate is checked by a linear scan of the queue. With 1000 and 1001 in use and the
     * search starting at 1000, the first loop returns 1002. The second loop restarts at 1000 to
     * reuse indices freed below the last one handed out, and a QueueException is thrown if no
     * index below Integer.MAX_VALUE - 10 is free.
     */
    private long getNextIndex() throws QueueException {
        //QUICK way of finding inxes
        for (long i = lastUsedIndex; i < Integer.MAX_VALUE - 10; i++) {
            if (!containsIndex(i)) {
                lastUsedIndex = i;
                return i;
            }
        }
        //backup way
        for (long i = 1000; i < Integer.MAX_VALUE - 10; i++) {
            if (!containsIndex(i)) {
                lastUsedIndex = i;
                return i;
            }
        }

        throw new QueueException("No index avalible");
    }

    public boolean isComplete(long queueIndex) {
        TransferItem findTransferItem = getTransferItem(queueIndex);
        if (findTransferItem == null) {
            throw new IllegalArgumentException("Queue Index is invalid");
        }
        TransferStage stage = findTransferItem.getStage();
        // Complete means SUCCESS, FAILURE or CANCELLED only; an unknown index throws instead of
        // returning false.
        return TransferStage.SUCCESS.equals(stage)
                || TransferStage.FAILURE.equals(stage)
                || TransferStage.CANCELLED.equals(stage);
    }

    @Override
    public void pause(long queueIndex) {
        TransferItem findItemProccess = getTransferItem(queueIndex);
        findItemProccess.setPaused(true);
    }

    @Override
    public void pauseAll() {
        for (TransferItem ti : TRANSFER_QUEUE) {
            ti.setPaused(true);
        }
    }

    public void resume(long queueIndex) {
        TransferItem findItemProccess = getTransferItem(queueIndex);
        findItemProccess.setPaused(false);
    }

    @Override
    public void resumeAll() {
        for (TransferItem ti : TRANSFER_QUEUE) {
            ti.setPaused(false);
        }
    }

    @Override
    public void setBackgroundMode(boolean backgroundMode) {
        processor.setBackgroundMode(backgroundMode);
    }

    @Override
    public boolean isBackgroundMode() {
        return processor.isBackgroundMode();
    }

    /**
     * Save mode to open house option
     *
     * @param mode
     */
    @Override
    public void setTransferMode(TransferMode mode) {
        // The project option is written only when the mode changes; if no house is open, the
        // method returns before the processor's mode is set, so the change is dropped.
        if (processor.getTransferMode() != mode) {
            //change saved option
            final DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
            final House house = dba.getHouse();
            if (house == null) {
                return;
            }
            house.setProjectOption(TRANSFER_MODE_KEY, mode.name());
        }
        processor.setTransferMode(mode);
    }

    /**
     * Changes the processor's mode without saving it to the house project options.
     */
    public void setTransferModeNoWrite(TransferMode mode) {
        processor.setTransferMode(mode);
    }

    @Override
    public TransferMode getTransferMode() {
        return processor.getTransferMode();
    }

    @Override
    public void clearAll() {
        TRANSFER_QUEUE.clear();
    }
}
