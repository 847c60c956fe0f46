/*
 * Checked exception for DALI setup and bus failures; DaliBackgroundHelper shows its message as a
 * row status.
 */
package com.dradelio.deviceeditor;

public class DaliException extends Exception {

    private static final long serialVersionUID = -919304116684126946L;

    public DaliException(String msg) {
        super(msg);
    }

    public DaliException(String msg, Throwable t) {
        super(msg, t);
    }

    public DaliException(Throwable t) {
        super(t);
    }

}
