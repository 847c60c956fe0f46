package com.dradelio.raapi.structures;

/**
 * The live status of a contact input device: its inputs, one bit each (bytes 1-2), and its
 * uptime in seconds (bytes 3-6).
 */
@StructureAnnotation(length = 8)
public class CanReqStatusContacts extends CanReqStatus {

    private static final long serialVersionUID = 1L;

    /** True when the input is closed. */
    public boolean getKey(int input) {
        return getBit(1 + input / 8, input % 8);
    }

    public Long getUptime() {
        return ((long) getWord(3) << 16) | getWord(5);
    }
}
