/*
 * DALI address of one of three kinds: broadcast, group or short address. Its fields are set only
 * by the three factories, which check the range for each kind, and getAddressByte encodes the
 * address as one byte.
 */
package com.dradelio.deviceeditor;

public class DaliAddress {

    private boolean broadcast;
    private boolean group;
    private boolean shortAddress;
    private int value;

    private DaliAddress() {
    }

    public static DaliAddress withBroadcast() {
        DaliAddress add = new DaliAddress();
        add.broadcast = true;
        add.group = false;
        add.shortAddress = false;
        add.value = 0;
        return add;
    }

    public static DaliAddress withGroup(int value) {
        // Groups run from 0 to 15 and short addresses from 0 to 63; any other value throws
        // IllegalArgumentException.
        if (value < 0 || value > 15) {
            throw new IllegalArgumentException("Invalid DALI group");
        }

        DaliAddress add = new DaliAddress();
        add.broadcast = false;
        add.group = true;
        add.shortAddress = false;
        add.value = value;
        return add;
    }

    public static DaliAddress withShortAddress(int value) {
        if (value < 0 || value > 63) {
            throw new IllegalArgumentException("Invalid DALI short address");
        }
        DaliAddress add = new DaliAddress();
        add.broadcast = false;
        add.group = false;
        add.shortAddress = true;
        add.value = value;
        return add;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isShortAddress() {
        return shortAddress;
    }

    public int getValue() {
        return value;
    }

    /**
     * Short address n becomes 2n+1 with the top bit clear, so 5 gives 11 (0x0B). Group n becomes
     * 2n+129, so 3 gives 135 (0x87). Broadcast is always 0xFF.
     */
    public byte getAddressByte() {
        if (shortAddress) {
            return (byte) (((value << 1) & 0x7e) + 1);
        } else if (group) {
            return (byte) (((value << 1) + 129) & 0xff);
        } else {
            return (byte) 0xff;
        }
    }
}
