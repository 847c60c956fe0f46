/*
 * Drives a transfer queue: a one-thread scheduler fires every second and hands this runnable to a
 * single-thread executor only when the previous run has finished, so runs never overlap. Each run
 * advances one current item through a stage machine. It picks the item by priority from the end of
 * the shared queue, computes its transfer option and checks on the Swing thread for a connected
 * control device. It then launches a download, upload or verify runnable and polls it on later
 * ticks. Each run then wakes items waiting for a control device when a suitable one connects, and
 * completion notifies TransferStatus listeners and persists the open items.
 */
package com.dradelio.radatatransfer;

import com.dradelio.raapi.ControlDevice;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.House;
import com.dradelio.raapi.QueueException;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.RacomTransfer;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.SkippedTranferException;
import com.dradelio.raapi.TransferFailException;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.TransferOption;
import com.dradelio.raapi.TransferStage;
import com.dradelio.raapi.TransferStatus;
import com.dradelio.raapi.TransferType;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.util.RStringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.RequestProcessor;
import org.openide.windows.WindowManager;

public class QueueProcessor implements Runnable {

    /**
     * This scheduler thread only fires the ticks; the work itself runs on the wrapper's own
     * executor.
     */
    private final ScheduledExecutorService exec = Executors.newScheduledThreadPool(1);
    /**
     * Handle of the repeating tick, cancelled by stop.
     */
    private ScheduledFuture<?> scheduleWithFixedDelay;
    /**
     * In CACHE mode no item is picked and storeTransferItems writes the open items to the house;
     * in any other mode the stored list is cleared.
     */
    private TransferMode transferMode = TransferMode.LIVE;
    /**
     * Shared with the caller; this class reads it on the tick thread and also removes null entries
     * and items that succeed with no locations.
     */
    private final List<TransferItem> TRANSFER_QUEUE;
    /**
     * Item being advanced by nextStage; null means the next step picks one with setCurrentItem.
     */
    private volatile TransferItem currentItem = null;
    private RacomTransfer _transferHelper = null;
    /**
     * Fallback used by isBackground for items that allow background work; true hides the progress
     * dialog and stops device checks from asking the user.
     */
    private boolean backgroundMode = false;
    private final static AtomicBoolean UI_OPEN = new AtomicBoolean(false);

    /**
     * Ticking starts at once, so the queue is first read on the executor thread one second after
     * construction.
     */
    QueueProcessor(List<TransferItem> transferQueue) {
        this.TRANSFER_QUEUE = transferQueue;

        start();
    }

    /**
     * Looks up the transfer service lazily and caches it; a null lookup is tried again on the next
     * call.
     */
    private RacomTransfer getHelper() {
        if (_transferHelper == null) {
            _transferHelper = Lookup.getDefault().lookup(RacomTransfer.class);
        }

        return _transferHelper;
    }

    /**
     * Each period the wrapper submits this runnable only if the previous submission is done, so a
     * slow run delays the next one instead of overlapping it. Example: a run started at the 1 s
     * tick that takes 2.5 s makes the 2 s and 3 s ticks do nothing, and the next run starts at 4
     * s.
     */
    public final void start() {
        final Runnable actualTask = this;
        scheduleWithFixedDelay = exec.scheduleAtFixedRate(new Runnable() {
            private final ExecutorService executor = Executors.newSingleThreadExecutor();
            private Future<?> lastExecution;

            @Override
            public void run() {
                if (lastExecution == null || lastExecution.isDone()) {
                    lastExecution = executor.submit(actualTask);
                }
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the repeating tick; a run already handed to the inner executor is left to finish.
     */
    public void stop() {
        scheduleWithFixedDelay.cancel(true);
    }

    /**
     * An item is eligible when it is not complete, not paused and not in a running stage; items
     * waiting for a control device or for missing devices are also skipped, so they stay parked
     * until something else changes their stage, as connectedToControlDevice does for the first
     * kind.
     */
    public boolean isReady(TransferItem ti) {
        if (ti.isComplete()) {
            return false;
        }
        if (ti.isPaused()) {
            return false;
        }

        TransferStage stage = ti.getStage();

        if (stage.isRunning()) {
            return false;
        }

        return !(TransferStage.WAITING_CONTROL_DEVICE.equals(stage) || TransferStage.WAITING_NOT_FOUND.equals(stage));
    }

    /**
     * Makes up to four passes over the queue, each from the last item to the first, and takes the
     * first ready item found: high priority or NFC items, then normal priority items not in
     * VERIFYING_WAITING, then any normal priority item, then low priority items. Listeners are
     * told before the item becomes current. In CACHE mode currentItem is cleared so nothing runs;
     * when nothing qualifies it is left unchanged.
     */
    public void setCurrentItem() {
        if (TransferMode.CACHE.equals(getTransferMode())) {
            this.currentItem = null;
            return;
        }
        //high priority items first from bottom to top

        ListIterator<TransferItem> li = TRANSFER_QUEUE.listIterator(TRANSFER_QUEUE.size());
        while (li.hasPrevious()) {
            TransferItem ti = li.previous();
            if ((ti.getTransferType().isHighPriority() || TransferOption.NFC == ti.getTransferOption())
                    && isReady(ti)) {
                onStart(ti);
                currentItem = ti;
                return;
            }
        }

        //normal priority items from bottom to top, move the iterator back to the end first
        while (li.hasNext()) {
            li.next();
        }

        // The loop above winds the iterator back to the end, because the previous pass left it at
        // the front.
        while (li.hasPrevious()) {
            TransferItem ti = li.previous();
            // Holding back VERIFYING_WAITING items lets a normal priority item that has not
            // transferred yet start before pending verifications; the next pass picks those up.
            if (ti.getTransferType().isNormalPriority() && isReady(ti) && !ti.getStage().equals(TransferStage.VERIFYING_WAITING)) {
                onStart(ti);
                currentItem = ti;
                return;
            }
        }

        //normal priority items including VERIFYING_WAITING
        while (li.hasNext()) {
            li.next();
        }

        while (li.hasPrevious()) {
            TransferItem ti = li.previous();
            if (ti.getTransferType().isNormalPriority() && isReady(ti)) {
                onStart(ti);
                currentItem = ti;
                return;
            }
        }

        //low priority items from bottom to top
        while (li.hasNext()) {
            li.next();
        }

        while (li.hasPrevious()) {
            TransferItem ti = li.previous();
            if (ti.getTransferType().isLowPriority() && isReady(ti)) {
                onStart(ti);
                currentItem = ti;
                return;
            }
        }
    }

    /**
     * Computes and sets the item's transfer option through TransferLocationHelper, which also
     * returns items split off from it; each of these is added to the shared QueuedTransfer queue.
     * Returns false after marking the item failed when the calculation fails or a split item
     * cannot be queued; split items queued before that stay queued. A SkippedTranferException
     * passes to the caller.
     */
    public boolean calcPossibleOption(TransferItem ti) throws SkippedTranferException {
        List<TransferItem> itemsThatNeedSplitting = null;
        try {
            itemsThatNeedSplitting = TransferLocationHelper.calcAndSetTransferOption(ti);
        } catch (TransferFailException ex) {
            ti.setFailed("Failed to calculate transfer options", ex);
            return false;
        }

        if (!itemsThatNeedSplitting.isEmpty()) {
            QueuedTransfer transfer = Lookup.getDefault().lookup(QueuedTransfer.class);
            for (TransferItem ati : itemsThatNeedSplitting) {
                try {
                    transfer.addToQueue(ati);
                } catch (QueueException ex) {
                    Exceptions.printStackTrace(ex);
                    ti.setFailed("Failed to split items (addToQueue)", ex);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * NFC items and items that forbid background work always run in the foreground; the rest
     * follow backgroundMode.
     */
    public boolean isBackground(TransferItem ti) {
        if (ti.isNoBackground()) {
            return false;
        }

        if (TransferOption.NFC == ti.getTransferOption()) {
            return false;
        }

        return backgroundMode;
    }

    /**
     * Runs one step for the current item, choosing one first if none is set. The repeat count is
     * raised on entry and lowered at the end, so a plain step leaves it unchanged, while early
     * returns, the REPEAT and verify cases and a thrown exception each leave it one higher.
     * Example: an item at count 0 entering REPEAT goes to 1, then 2, then back to 1, so each
     * started attempt adds one.
     */
    public void nextStage() {

        if (currentItem == null) {
            setCurrentItem();
        }

        if (currentItem == null) {
            return;
        }

        TransferItem ti = currentItem;
        TransferStage stage = ti.getStage();
        // The check comes before the increment, so an item whose count has passed 4 is failed
        // without another attempt; an item already in FAILURE falls through to the terminal case
        // so listeners are told.
        if (!TransferStage.FAILURE.equals(ti.getStage()) && (ti.getRepeatCount() > 4)) {
            //Too many attempts, give up
            ti.setStage(TransferStage.FAILURE);
            return;
        }

        //Defaulting to a repeat count
        ti.increaseRepeatCount();

        switch (stage) {
            case WAITING:
                boolean found = false;
                try {
                    if (calcPossibleOption(ti)) {
                        // A verify-type item goes straight to VERIFYING_WAITING without a
                        // transfer.
                        if (ti.getTransferType().isVerify()) {
                            ti.setStage(TransferStage.VERIFYING_WAITING);
                            break;
                        }
                        found = true;
                    }
                } catch (SkippedTranferException ex) {
                    ti.setSkipped(true);
                    ti.setFailed("Optional Section", ex);
                    return;
                }

                // With no usable option, an item without locations has nothing to send, so it
                // succeeds and leaves the queue; it is still current, so the next step reports its
                // completion. An item with locations fails instead.
                if ((!found || ti.getTransferOption() == null) && !ti.isComplete()) {
                    //Did we find any options?
                    if (ti.getLocations().isEmpty()) {
                        //No locations, success!
                        ti.setStage(TransferStage.SUCCESS);
                        TRANSFER_QUEUE.remove(ti);
                        return;
                    }

                    ti.setFailed("Unable to calculate transfer route", null);
                    break;
                }
                // Sets REPEAT and falls into the next case so the transfer starts in this same
                // step.
                ti.setStage(TransferStage.REPEAT);
                //fall through to start the transfer
            case REPEAT:
                ti.increaseRepeatCount();
                // Clears the reason from the previous attempt so a later failure records its own.
                ti.setFailureReason(null, null);

                // startTransfer returns false when it failed the item or the type is neither
                // download nor upload; in background mode that return skips the decrement, so the
                // attempt counts.
                if (!startTransfer(ti) && isBackground(ti)) {
                    return;
                }

                break;
            // Releases the item so others can run; isReady keeps it from being chosen again while
            // it waits.
            case WAITING_CONTROL_DEVICE:
                currentItem = null;
                break;

            case WAITING_NOT_FOUND:
                currentItem = null;
                break;
            case TRANSFERING:
                // Polls the runnable each step and copies its progress to the item until it
                // finishes.
                if (!isRunnableFinished(ti)) {
                    ti.setProgress(currentRunnable.getProgress());
                    break;
                }

                boolean success = isRunnableSuccess(ti);
                // Drops the finished runnable and its handle before the stage changes.
                currentRunnable = null;
                handle = null;

                if (success) {
                    // A verified upload is parked at 50 per cent in VERIFYING_WAITING and the
                    // queue is reselected at once, where the third pass of setCurrentItem can pick
                    // it up.
                    if (isVerifyRequired(ti)) {
                        ti.setProgress(50);
                        ti.setStage(TransferStage.VERIFYING_WAITING);
                        currentItem = null;
                        nextStage();
                        break;
                    }

                    ti.setStage(TransferStage.SUCCESS);
                } else if (ti.getRepeatCount() <= 3 && isBackground(ti)) {
                    ti.setStage(TransferStage.REPEAT);
                    //go back to fire the repeat
                } else {
                    ti.setStage(TransferStage.FAILURE);
                    // Only an item with no recorded reason gets one, which then reads Transfer
                    // Failed (Repeated 3 times).
                    if (ti.getFailureReason() == null) {
                        String failureReason = ti.getFailureReason();
                        if (failureReason == null) {
                            failureReason = "Transfer Failed";
                        }
                        ti.setFailureReason(failureReason + " (Repeated 3 times)");
                    }
                }

                break;

            case VERIFYING_WAITING:
            case VERIFY_REPEAT:
                ti.increaseRepeatCount();
                // startVerify sets TRANSFERING, which is overwritten here with VERIFYING so the
                // next step polls the runnable in the VERIFYING case.
                if (startVerify(ti)) {
                    ti.setProgress(60);
                    ti.setStage(TransferStage.VERIFYING);
                    break;
                }

                // An item whose verify could not start fails once its count exceeds 3 and is
                // otherwise tried again next step.
                if (ti.getRepeatCount() > 3) {
                    ti.setStage(TransferStage.FAILURE);
                }

                break;

            case VERIFYING:
                if (!isRunnableFinished(ti)) {
                    break;
                }

                boolean verifySuccess = isRunnableSuccess(ti);

                // Failed verifications are retried in background mode under the same count limit
                // as transfers, dropping progress to 40 per cent; in the foreground they fail at
                // once.
                if (verifySuccess) {
                    ti.setStage(TransferStage.SUCCESS);
                } else {
                    if (ti.getRepeatCount() <= 3 && isBackground(ti)) {
                        ti.setProgress(40);
                        ti.setStage(TransferStage.VERIFY_REPEAT);
                        break;
                    }

                    ti.setStage(TransferStage.FAILURE);
                    if (ti.getFailureReason() == null) {
                        ti.setFailureReason("Verify Failed");
                    }
                }

                break;
            case SUCCESS:
            // Terminal stages notify listeners, persist the queue and release the item, which
            // stays in the queue.
            case FAILURE:
            case CANCELLED:
                onComplete(currentItem);
                currentItem = null;
                break;
        }

        ti.decreaseRepeatCount();
    }
    /**
     * Shared by all instances; it runs one task at a time and interrupts the task's thread when it
     * is cancelled.
     */
    private final static RequestProcessor REQUEST_PROCESSOR = new RequestProcessor("Data Transfer", 1, true);
    /**
     * Runnable of the transfer or verify in progress, polled by the TRANSFERING and VERIFYING
     * cases.
     */
    private TransferRunnable currentRunnable;
    private ProgressHandle handle;
    /**
     * Set for background runs, while transferTaskFront is set for runs shown in a progress dialog;
     * isRunnableFinished checks this one first.
     */
    private RequestProcessor.Task transferTask;
    private Future<Boolean> transferTaskFront;
    /**
     * Connected control device seen by the last check, or null when none was connected.
     */
    private ControlDevice controlCache;

    /**
     * Returns true when the item was moved to a waiting stage or a runnable was started, and false
     * when the item failed or its type is neither download nor upload.
     */
    private boolean startTransfer(final TransferItem ti) {
        List<String> problems = new ArrayList<>();

        try {
            // Connection is checked on the Swing thread; without a suitable device the item waits,
            // and an NFC item is also marked skipped.
            if (!ensureConnectedAwt(ti)) {
                ti.setStage(TransferStage.WAITING_CONTROL_DEVICE);
                if (ti.getTransferOption() == TransferOption.NFC) {
                    ti.setSkipped(true);
                }

                return true;
            }

        } catch (TransferFailException ex) {
            ti.setFailed("Couldn't determine if control device is connected", ex);
            return false;
        }

        // First check covers only room channels that are devices, asking the user when the item
        // runs in the foreground; any non-empty message fails the item with all messages joined by
        // commas.
        for (RoomChannel rc : ti.getRoomChannels()) {
            if (!(rc instanceof Device)) {
                continue;
            }

            boolean askUser = !isBackground(ti);

            String checkValidDevice = TransferServiceImpl.checkValidDevice((Device) rc, askUser);
            if (checkValidDevice != null && !checkValidDevice.isEmpty()) {
                problems.add(checkValidDevice);
            }
        }

        if (!problems.isEmpty()) {
            ti.setFailed(RStringUtils.concat(problems, ", "), null);
            return false;
        }

        List<String> checkErrors = new ArrayList<>();

        // Second check runs without asking over every room channel; any non-null result, even an
        // empty one, parks the item in WAITING_NOT_FOUND with the joined messages as its reason.
        for (RoomChannel rc : ti.getRoomChannels()) {
            String checkValidDevice;
            if (rc instanceof Device) {
                checkValidDevice = TransferServiceImpl.checkValidDevice((Device) rc, false);
            } else {
                checkValidDevice = TransferServiceImpl.checkValidRoomChannel(rc, false);
            }
            if (checkValidDevice != null) {
                checkErrors.add(checkValidDevice);
            }
        }

        if (!checkErrors.isEmpty()) {
            ti.setFailureReason(RStringUtils.concat(checkErrors, ", "));
            ti.setStage(TransferStage.WAITING_NOT_FOUND);
            return true;
        }

        if (ti.getTransferType().isDownload()) {
            TransferRunnable rdtRunnable = new RDTDownloadRunnable(ti);
            // The same handle is kept in the field, given to the runnable and used for the
            // progress dialog in the foreground.
            handle = ProgressHandleFactory.createHandle("Downloading " + ti.getDeviceName() + " " + ti.getLocationName(), rdtRunnable);
            rdtRunnable.setHandle(handle);
            startRunnable(rdtRunnable, isBackground(ti));
            ti.setStage(TransferStage.TRANSFERING);
            return true;
        }

        if (ti.getTransferType().isUpload()) {
            TransferRunnable rdtRunnable = new RDTUploadRunnable(ti);
            handle = ProgressHandleFactory.createHandle("Uploading " + ti.getDeviceName() + " " + ti.getLocationName(), rdtRunnable);
            rdtRunnable.setHandle(handle);
            startRunnable(rdtRunnable, isBackground(ti));
            ti.setStage(TransferStage.TRANSFERING);
            return true;
        }

        return false;
    }

    /**
     * Cancels an unfinished background task first, so at most one background runnable is active.
     * Foreground runs show a progress dialog for the handle; background runs go to the shared
     * RequestProcessor and start at once. A null flag takes the background path.
     */
    private void startRunnable(TransferRunnable runnable, Boolean background) {
        clearTransferTasks();

        if (background != null && !background) {
            currentRunnable = runnable;
            transferTaskFront = ProgressUtils.showProgressDialogAndRunLater(runnable, handle, true);
        } else {
            currentRunnable = runnable;
            transferTask = REQUEST_PROCESSOR.create(runnable);

            transferTask.schedule(0);
        }
    }

    /**
     * Tells every TransferStatus in the default lookup that the item started and whether it runs
     * in the background.
     */
    public void onStart(TransferItem ti) {
        Collection<? extends TransferStatus> status = Lookup.getDefault().lookupAll(TransferStatus.class);
        boolean background = isBackground(ti);

        for (TransferStatus ts : status) {
            ts.transferStarted(ti, background);
        }
    }

    /**
     * Notifies every TransferStatus, then, for a download that ended complete and successful,
     * hands the item to the device editor window on the Swing thread, and finally persists the
     * open items.
     */
    public void onComplete(final TransferItem ti) {
        Collection<? extends TransferStatus> status = Lookup.getDefault().lookupAll(TransferStatus.class);
        boolean background = isBackground(ti);

        for (TransferStatus ts : status) {
            ts.transferComplete(ti, background);
        }

        TransferType transferType = ti.getTransferType();

        if (transferType.isDownload()) {
            final WindowManager winManager = WindowManager.getDefault();
            if (ti.isSuccess() && ti.isComplete() && winManager != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {

                        // The window is found by its ID; when it is not open nothing happens.
                        DeviceEditor findTopComponent = (DeviceEditor) winManager.findTopComponent("DeviceEditorTopComponent");

                        if (findTopComponent != null) {
                            findTopComponent.downloadComplete(ti);
                        }
                    }
                });
            }
        }

        updateDataStore();
    }

    /**
     * Used to verify that the transfer item are within acceptable ranges, so
     * they can be saved in the db
     *
     *
     * @param ti
     * @return if the item is valid or not
     */
    public boolean isTransferItemValid(TransferItem ti) {
        // Each room must be present and between 0 and House.MAX_ROOM inclusive; a null room
        // channel or room number makes the item invalid.
        for (RoomChannel rc : ti.getRoomChannels()) {
            if (rc == null || rc.getRoom() == null) {
                return false;
            }
            if (rc.getRoom() > House.MAX_ROOM || rc.getRoom() < 0) {
                return false;
            }
        }

        // Each location needs a non-null source and a non-negative address and length; items with
        // empty lists pass.
        List<TransferLocation> locations = ti.getLocations();
        for (TransferLocation tl : locations) {
            if (tl == null) {
                return false;
            }

            if (tl.getAddress() < 0) {
                return false;
            }

            if (tl.getLength() < 0) {
                return false;
            }

            if (tl.getSource() == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Removes null entries from the shared queue as it goes, skips completed and user-cancelled
     * items and collects the valid rest; the finally block stores whatever was collected even if
     * the scan throws.
     */
    public void updateDataStore() {
        List<TransferItem> items = new ArrayList<>();
        try {
            for (Iterator<TransferItem> it = TRANSFER_QUEUE.iterator(); it.hasNext();) {
                TransferItem ti = it.next();

                if (ti == null) {
                    it.remove();
                    continue;
                }
                if (ti.isComplete() || ti.isUserCancelled()) {
                    continue;
                }

                if (isTransferItemValid(ti)) {
                    items.add(ti);
                }
            }

        } finally {
            storeTransferItems(items);
        }
    }

    /**
     * A null task means no background runnable is tracked; otherwise an unfinished task is
     * cancelled and all task references are cleared.
     */
    private void clearTransferTasks() {
        if (transferTask == null) {
            //either first time, or it looks like the last group task has been cleared            
            return;
        }

        boolean finished = transferTask.isFinished();
        if (!finished) {
            transferTask.cancel();
        }

        currentRunnable = null;
        transferTask = null;
        transferTaskFront = null;
    }

    /**
     * No runnable counts as finished, and a runnable for another item throws. Otherwise the
     * background task's state is used, else the dialog future's, with cancellation counted as
     * finished.
     */
    private boolean isRunnableFinished(TransferItem ti) {
        if (currentRunnable == null) {
            return true;
        }
        if (currentRunnable.getTransferItem() != ti) {
            throw new IllegalArgumentException("Can only check start of currently running item");
        }

        if (transferTask != null) {
            return transferTask.isFinished();
        } else if (transferTaskFront != null) {
            return transferTaskFront.isDone() || transferTaskFront.isCancelled();
        }

        return true;
    }

    /**
     * With no runnable the result is false, so the caller treats the step as a failed attempt.
     */
    private boolean isRunnableSuccess(TransferItem ti) {
        if (currentRunnable == null) {
            return false;
        }
        if (currentRunnable.getTransferItem() != ti) {
            throw new IllegalArgumentException("Can only check start of currently running item");
        }

        if (currentRunnable == null) {
            return false;
        }

        return currentRunnable.isSuccess();
    }

    /**
     * Only non-download items with the WIRED option are verified.
     */
    private boolean isVerifyRequired(TransferItem ti) {
        //no verify after a download
        if (ti.getTransferType().isDownload()) {
            return false;
        }

        //some transfer options don't need to verify
        return TransferOption.WIRED.equals(ti.getTransferOption());
    }

    /**
     * Starts the verify runnable the way a transfer starts, with its own handle, and always
     * reports that it started.
     */
    private boolean startVerify(TransferItem ti) {
        TransferRunnable rdtRunnable = new RDTVerifyRunnable(ti);
        handle = ProgressHandleFactory.createHandle("Verifying " + ti.getDeviceName() + " " + ti.getLocationName(), rdtRunnable);
        rdtRunnable.setHandle(handle);
        startRunnable(rdtRunnable, isBackground(ti));
        ti.setStage(TransferStage.TRANSFERING);
        return true;
    }

    @Override
    public void run() {
        try {
            nextStage();
            checkControlDevicesChanged();
        } catch (Throwable th) {
            if (currentItem != null) {
                currentItem.increaseRepeatCount();
            }
            LOG.log(Level.SEVERE, "Queue Item Error", th);
        }
    }

    /**
     * @return the transferMode
     */
    public TransferMode getTransferMode() {
        return transferMode;
    }

    /**
     * @param transferMode the transferMode to set
     */
    public void setTransferMode(TransferMode transferMode) {
        this.transferMode = transferMode;
    }

    /**
     * Runs the connection check synchronously on the Swing thread. A TransferFailException is
     * wrapped in a RuntimeException to leave the Swing runnable and unwrapped here to be rethrown;
     * after an interruption the result stays false.
     */
    private boolean ensureConnectedAwt(final TransferItem ti) throws TransferFailException {
        final AtomicBoolean returnVal = new AtomicBoolean();

        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    try {
                        returnVal.set(ensureConnectedRun(ti));
                    } catch (TransferFailException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            });
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        } catch (InvocationTargetException ex) {
            if (ex.getTargetException() instanceof RuntimeException) {
                throw (TransferFailException) ex.getTargetException().getCause();
            }
        }
        return returnVal.get();
    }

    /**
     * Gets the item's possible options from the transfer service, marking the item failed and
     * returning false if that fails. A CONTROL option must be the only one, and then the answer is
     * whether the first room channel's device is connected. Otherwise the answer is true if any
     * non-CONTROL option has a capable connected device, false if any option's ability is reported
     * not connected, and true when neither holds. Example: WIRED and NFC with no capable device
     * and neither reported not connected give true.
     */
    private boolean ensureConnectedRun(final TransferItem ti) throws com.dradelio.raapi.TransferFailException {
        RacomTransfer helper = getHelper();
        Set<TransferOption> options;

        final RacomInterface racom = RacomHelper.get();

        try {

            if (getHelper() == null) {
                ti.setFailed("Failed to load Transfer Helper", null);
                return false;
            }

            options = ti.getPossibleTransferOptions(helper);
        } catch (TransferFailException ex) {
            ti.setFailed("Error determining transfer type", ex);
            return false;
        }

        if (options == null) {
            ti.setFailed("Failed to determine transfer type", null);
            return false;
        }

        boolean controlTransfer = options.contains(TransferOption.CONTROL);

        if (controlTransfer) {
            if (options.size() != 1) {
                //should never happen
                throw new IllegalArgumentException("Transfer item must only contain one control device");
            }

            // The first room channel is cast to Device, so a CONTROL item must have a device
            // first.
            RoomChannel rc = ti.getRoomChannels().get(0);
            return !racom.notConnectedToDevice((Device) rc);
        } else {
            for (TransferOption option : options) {
                if (TransferOption.CONTROL.equals(option)) {
                    continue;
                }
                ControlDeviceAbility optionToControlDeviceAbility = helper.optionToControlDeviceAbility(option);

                if (racom.getCapableConnectedDevice(optionToControlDeviceAbility) != null) {
                    return true;
                }
            }
            //nothing capable
            for (TransferOption option : options) {
                ControlDeviceAbility optionToControlDeviceAbility = helper.optionToControlDeviceAbility(option);
                if (racom.notConnected(optionToControlDeviceAbility)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Nothing is done while the cached device stays connected. Otherwise the cache is reset and
     * the first connected control device in list order becomes the cache and wakes waiting items,
     * so each newly connected device wakes them once rather than on every tick.
     */
    private void checkControlDevicesChanged() {
        if (controlCache != null) {
            if (controlCache.isConnected()) {
                return;
            }
            //disconnected, reset cache
            controlCache = null;
        }
        final RacomInterface racom = RacomHelper.get();
        List<ControlDevice> controlDevices = racom.getControlDevices();
        for (ControlDevice cd : controlDevices) {
            if (controlCache == null && cd.isConnected()) {
                controlCache = cd;
                connectedToControlDevice(cd);
                break;
            } else if (controlCache != cd) {
                //disconnected or other connected
                controlCache = null;
            }

        }

    }

    /**
     * Moves items waiting for a control device back to WAITING unless their option needs an
     * ability the device lacks: NFC needs SEND_NFC, WIRED needs CAN_BUS and CONTROL needs
     * RAW_DATA; items with any other option are always woken.
     */
    private void connectedToControlDevice(ControlDevice cd) {
        for (TransferItem item : TRANSFER_QUEUE) {
            if (TransferStage.WAITING_CONTROL_DEVICE.equals(item.getStage())) {
                if (item.getTransferOption() == TransferOption.NFC && !cd.isCapable(ControlDeviceAbility.SEND_NFC)) {
                    continue;
                }

                if (item.getTransferOption() == TransferOption.WIRED && !cd.isCapable(ControlDeviceAbility.CAN_BUS)) {
                    continue;
                }

                if (item.getTransferOption() == TransferOption.CONTROL && !cd.isCapable(ControlDeviceAbility.RAW_DATA)) {
                    continue;
                }

                item.setStage(TransferStage.WAITING);
            }
        }
    }

    /**
     * @return the backgroundMode
     */
    public boolean isBackgroundMode() {
        return backgroundMode;
    }

    /**
     * @param backgroundMode the backgroundMode to set
     */
    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    /**
     * Writes to the house from DBAccess, and writes nothing without a DBAccess or a house. Outside
     * CACHE mode an empty list is written in place of the items.
     */
    public void storeTransferItems(List<TransferItem> items) {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        if (dba == null) {
            return;
        }

        House house = dba.getHouse();
        if (house == null) {
            return;
        }

        if (transferMode == TransferMode.CACHE) {
            house.storeTransferItems(items);
        } else {
            house.storeTransferItems(Collections.<TransferItem>emptyList());
        }
    }

    private static final Logger LOG = Logger.getLogger(QueueProcessor.class.getName());
}
