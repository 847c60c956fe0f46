package com.dradelio.action;

/**
 * The data a device sent back in answer to a request.
 */
public class RActionReplyData {

    private final byte[] replyData;

    public RActionReplyData(byte[] replyData) {
        this.replyData = replyData;
    }

    public byte[] getReplyData() {
        return replyData;
    }
}
