package com.dradelio.raapi;

/**
 * A control device failed to carry out a request on the bus; the cause, when there is
 * one, is the real error.
 */
public class ControlDeviceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ControlDeviceException(String message) {
        super(message);
    }

    public ControlDeviceException(String message, Throwable cause) {
        super(message, cause);
    }
}
