/*
 * Each transfer kind pairs a hidden direction with a priority, and callers read them only through
 * the is-methods and the two text forms. Because Direction and Priority are private, code outside
 * the enum cannot switch on them directly.
 */
package com.dradelio.raapi;

/**
 * The direction and priority of a transfer.
 */
public enum TransferType {
    UPLOAD_HIGH(Direction.UPLOAD, Priority.HIGH),
    UPLOAD_NORMAL(Direction.UPLOAD, Priority.NORMAL),
    UPLOAD_LOW(Direction.UPLOAD, Priority.LOW),
    DOWNLOAD_HIGH(Direction.DOWNLOAD, Priority.HIGH),
    DOWNLOAD_NORMAL(Direction.DOWNLOAD, Priority.NORMAL),
    /**
     * Downloads come only in high and normal priority, and verify only in normal, so isLowPriority
     * is true only for UPLOAD_LOW.
     */
    VERIFY_NORMAL(Direction.VERIFY, Priority.NORMAL);

    private enum Direction {
        UPLOAD, DOWNLOAD, VERIFY
    }

    private enum Priority {
        HIGH, NORMAL, LOW
    }

    private final Direction direction;
    private final Priority priority;

    TransferType(Direction direction, Priority priority) {
        this.direction = direction;
        this.priority = priority;
    }

    public boolean isUpload() {
        return direction == Direction.UPLOAD;
    }

    public boolean isDownload() {
        return direction == Direction.DOWNLOAD;
    }

    public boolean isVerify() {
        return direction == Direction.VERIFY;
    }

    public boolean isHighPriority() {
        return priority == Priority.HIGH;
    }

    public boolean isNormalPriority() {
        return priority == Priority.NORMAL;
    }

    public boolean isLowPriority() {
        return priority == Priority.LOW;
    }

    /** The direction as an arrow: to the device, from it, or both for a verify. */
    public String toArrowString() {
        switch (direction) {
            case UPLOAD:
                return "\u2192";
            case DOWNLOAD:
                return "\u2190";
            // Only VERIFY reaches this branch, so a verify shows the two-way arrow.
            default:
                return "\u2194";
        }
    }

    @Override
    public String toString() {
        // The direction is title-cased, so UPLOAD becomes "Upload".
        String d = direction.name().charAt(0) + direction.name().substring(1).toLowerCase();
        // Normal priority is left out of the label: DOWNLOAD_NORMAL gives "Download", while
        // UPLOAD_LOW gives "Upload (low)".
        return priority == Priority.NORMAL ? d : d + " (" + priority.name().toLowerCase() + ")";
    }
}
