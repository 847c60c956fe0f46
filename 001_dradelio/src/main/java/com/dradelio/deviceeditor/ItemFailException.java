package com.dradelio.deviceeditor;

/**
 * Signals that an item failed.
 */
public class ItemFailException extends Exception{
    
    /**
     * Carries only a message, with no cause attached.
     */
    public ItemFailException(String msg) {
        super(msg);
    }
    
}
