/*
 * Lists the stages of a queued transfer, each with the label shown, whether data is moving and
 * whether the transfer has ended. Only TRANSFERING and VERIFYING count as running, and only
 * SUCCESS, FAILURE and CANCELLED count as complete; the waiting and repeat stages are neither.
 */
package com.dradelio.raapi;

/**
 * Where a queued transfer is.
 */
public enum TransferStage {
    WAITING("Waiting", false, false),
    WAITING_CONTROL_DEVICE("Waiting for a control device", false, false),
    WAITING_NOT_FOUND("Waiting: device not found", false, false),
    REPEAT("Repeating", false, false),
    TRANSFERING("Transferring", true, false),
    VERIFYING_WAITING("Waiting to verify", false, false),
    VERIFY_REPEAT("Repeating verify", false, false),
    VERIFYING("Verifying", true, false),
    /**
     * TransferItem.getStatusText shows this label, "Complete", when a transfer succeeds.
     */
    SUCCESS("Complete", false, true),
    FAILURE("Failed", false, true),
    CANCELLED("Cancelled", false, true);

    private final String friendlyName;
    private final boolean running;
    private final boolean complete;

    TransferStage(String friendlyName, boolean running, boolean complete) {
        this.friendlyName = friendlyName;
        this.running = running;
        this.complete = complete;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** True while data is moving. */
    public boolean isRunning() {
        return running;
    }

    /** True when the transfer has ended, well or not. */
    public boolean isComplete() {
        return complete;
    }
}
