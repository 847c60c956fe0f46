/*
 * Carries one queued transfer: the target devices as room and channel addresses, the memory
 * locations, the direction and route, and how far it got. The stage moves through TransferStage
 * values by setStage, which also stamps lastTime; setFailed and userCancelled set a final stage in
 * one step. Stage, failure reason, flags and progress are volatile, so a value written on one
 * thread is seen by a reader on another. getPossibleTransferOptions asks a RacomTransfer which
 * route each location needs. clone gives a copy whose lists can be changed without touching the
 * original's.
 */
package com.dradelio.raapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * One transfer in the queue: which locations go to or come from which devices, how, and
 * how far it got.
 */
public class TransferItem implements QueueItemStatus, Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The devices addressed; the first one also supplies the name and display type shown for the
     * item.
     */
    private List<? extends RoomChannel> roomChannels;
    private List<TransferLocation> locations;
    private TransferType transferType;
    private TransferOption transferOption;
    private String locationName;
    private Integer rangeFirst;
    private Integer rangeLast;
    private boolean noBackground;
    /**
     * Stays -1 until setQueueIndex gives the item a place.
     */
    private long queueIndex = -1;
    private volatile TransferStage stage = TransferStage.WAITING;
    private volatile String failureReason;
    private volatile boolean paused;
    private volatile boolean skipped;
    private volatile boolean userCancelled;
    private volatile int progress;
    private int repeatCount;
    /**
     * Starts at the time the item is created and is reset by each setStage call.
     */
    private long lastTime = System.currentTimeMillis();

    public List<? extends RoomChannel> getRoomChannels() {
        return roomChannels;
    }

    public void setRoomChannels(List<? extends RoomChannel> roomChannels) {
        this.roomChannels = roomChannels;
    }

    public List<TransferLocation> getLocations() {
        return locations;
    }

    public void setLocations(List<TransferLocation> locations) {
        this.locations = locations;
    }

    public TransferType getTransferType() {
        return transferType;
    }

    public void setTransferType(TransferType transferType) {
        this.transferType = transferType;
    }

    public TransferOption getTransferOption() {
        return transferOption;
    }

    public void setTransferOption(TransferOption transferOption) {
        this.transferOption = transferOption;
    }

    /**
     * The routes the transfer takes: the one chosen for it, or else the one the devices
     * allow for each location (a skipped location has none).
     */
    public Set<TransferOption> getPossibleTransferOptions(RacomTransfer transfer) throws TransferFailException {
        Set<TransferOption> options = EnumSet.noneOf(TransferOption.class);
        // An explicit route other than AUTO applies to every location, without asking the
        // transfer.
        if (transferOption != null && transferOption != TransferOption.AUTO) {
            options.add(transferOption);
            return options;
        }
        // With AUTO or no route chosen, each location is resolved on its own, so the set can hold
        // several routes, or none when every location is skipped.
        for (TransferLocation location : locations) {
            try {
                // The direction comes from the transfer type, and AUTO is passed as the preferred
                // route.
                TransferOption option = transfer.getPossibleOptions(transferType.isUpload(), roomChannels, location, TransferOption.AUTO);
                if (option == null) {
                    // One location without a route fails the whole call, and the exception names
                    // that location.
                    throw new TransferFailException(location, "No possible option found");
                }
                options.add(option);
            } catch (SkippedTranferException ex) {
                // not transferred at all
            }
        }
        return options;
    }

    /** The name shown for the locations, such as the panel that changed them. */
    public String getLocationName() {
        if (locationName != null) {
            return locationName;
        }
        if (locations == null || locations.isEmpty()) {
            return "";
        }
        // For example, one location shows its own toString, and three show "3 sections".
        return locations.size() == 1 ? String.valueOf(locations.get(0)) : locations.size() + " sections";
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /** Limits a location of many records to the records first to last. */
    public void setRange(int first, int last) {
        rangeFirst = first;
        rangeLast = last;
    }

    public boolean isNoBackground() {
        return noBackground;
    }

    public void setNoBackground(boolean noBackground) {
        this.noBackground = noBackground;
    }

    public long getQueueIndex() {
        return queueIndex;
    }

    public void setQueueIndex(long queueIndex) {
        this.queueIndex = queueIndex;
    }

    @Override
    public TransferStage getStage() {
        return stage;
    }

    public void setStage(TransferStage stage) {
        this.stage = stage;
        // Every stage change restamps lastTime, which getLastTime returns.
        lastTime = System.currentTimeMillis();
    }

    /** When the stage last changed. */
    public long getLastTime() {
        return lastTime;
    }

    public boolean isComplete() {
        return stage.isComplete();
    }

    public boolean isSuccess() {
        return stage == TransferStage.SUCCESS;
    }

    @Override
    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public void setFailureReason(String failureReason, Exception cause) {
        // For example, ("Write error", an IOException with message "timeout") gives "Write error:
        // timeout", and (null, the same exception) gives "timeout"; a cause without a message
        // leaves the reason as given.
        if (cause != null && cause.getMessage() != null) {
            this.failureReason = failureReason == null ? cause.getMessage() : failureReason + ": " + cause.getMessage();
        } else {
            this.failureReason = failureReason;
        }
    }

    /** Ends the transfer as failed, with the reason. */
    public void setFailed(String reason, Exception cause) {
        // The reason is written before the stage, so a thread that reads FAILURE from the volatile
        // stage then sees the reason as well.
        setFailureReason(reason, cause);
        setStage(TransferStage.FAILURE);
    }

    /** Ends the transfer as cancelled by the user. */
    public void userCancelled() {
        // The flag stays true even if the stage changes later, and it tells a user's cancellation
        // apart from a CANCELLED stage set through setStage.
        userCancelled = true;
        setStage(TransferStage.CANCELLED);
    }

    public boolean isUserCancelled() {
        return userCancelled;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void increaseRepeatCount() {
        repeatCount++;
    }

    public void decreaseRepeatCount() {
        repeatCount--;
    }

    private RoomChannel first() {
        return roomChannels == null || roomChannels.isEmpty() ? null : roomChannels.get(0);
    }

    /** The title of the first device, or its room and channel. */
    public String getDeviceName() {
        RoomChannel rc = first();
        // A DeviceBasic address gives its title; a plain address shows as, for example, "R 2 C 5",
        // and no address gives an empty string.
        if (rc instanceof DeviceBasic) {
            return ((DeviceBasic) rc).getTitle();
        }
        return rc == null ? "" : "R " + rc.getRoom() + " C " + rc.getChannel();
    }

    public String getDisplayType() {
        RoomChannel rc = first();
        return rc instanceof DeviceBasic ? ((DeviceBasic) rc).getDisplayType() : "";
    }

    /** "Complete", "Failed: reason", or the stage the transfer is in. */
    public String getStatusText() {
        // Failure is checked first, so it shows even while the item is paused; "Paused" shows only
        // while the stage is not complete.
        if (stage == TransferStage.FAILURE) {
            return failureReason == null ? "Failed" : "Failed: " + failureReason;
        }
        if (paused && !stage.isComplete()) {
            return "Paused";
        }
        return stage.getFriendlyName();
    }

    @Override
    public TransferItem clone() throws CloneNotSupportedException {
        // super.clone copies each field shallowly; the two lists are then copied, so adding or
        // removing entries on the copy leaves the original alone, though the RoomChannel and
        // TransferLocation objects are shared.
        TransferItem copy = (TransferItem) super.clone();
        if (roomChannels != null) {
            copy.roomChannels = new ArrayList<>(roomChannels);
        }
        if (locations != null) {
            copy.locations = new ArrayList<>(locations);
        }
        return copy;
    }
}
