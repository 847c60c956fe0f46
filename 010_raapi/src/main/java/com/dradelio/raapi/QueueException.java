package com.dradelio.raapi;

/**
 * The transfer queue could not take an item.
 */
public class QueueException extends Exception {

    private static final long serialVersionUID = 1L;

    public QueueException(String message) {
        super(message);
    }
}
