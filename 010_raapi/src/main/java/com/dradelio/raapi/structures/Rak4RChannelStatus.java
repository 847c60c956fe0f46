package com.dradelio.raapi.structures;

/**
 * The relay status a RAK4-R box reports: byte 0 a bit per relay (on when set), byte 1 bit 0
 * set when the box runs as eight channels.
 */
@StructureAnnotation(length = 2)
public class Rak4RChannelStatus extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public boolean isEightChannel() {
        return getBit(1, 0);
    }

    /** One line per relay: its number and whether it is on. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int relay = 0; relay < (isEightChannel() ? 8 : 4); relay++) {
            sb.append("Relay ").append(relay + 1).append(": ");
            sb.append(getBit(0, relay) ? "On" : "Off").append('\n');
        }
        return sb.toString();
    }
}
