package com.dradelio.raapi;

/**
 * A transfer of a location to or from a device failed.
 */
public class TransferFailException extends Exception {

    private static final long serialVersionUID = 1L;

    private final TransferLocation location;

    public TransferFailException(TransferLocation location, String message) {
        super(message);
        this.location = location;
    }

    /** The location that failed, or null when the failure was not about one. */
    public TransferLocation getEEPROMloc() {
        return location;
    }
}
