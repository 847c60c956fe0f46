package com.dradelio.rasoft.deviceeditor;

/**
 * A panel could not get the data that it shows.
 */
public class PullDataFailException extends Exception {

    private static final long serialVersionUID = 1L;

    public PullDataFailException(String message) {
        super(message);
    }

    public PullDataFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
