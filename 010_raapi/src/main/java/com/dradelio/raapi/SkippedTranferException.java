package com.dradelio.raapi;

/**
 * A location or route that does not apply was skipped: not a failure.
 */
public class SkippedTranferException extends Exception {

    private static final long serialVersionUID = 1L;

    public SkippedTranferException(String message) {
        super(message);
    }
}
