package com.dradelio.raapi;

/**
 * A DALI device whose DALI short addresses (0-63) are put in circuits (channels 0-15).
 */
public interface GroupableCircuits {

    /** The circuit of the short address, or null when it has none. */
    Integer getCircuitChannel(int shortAddress);

    /** Puts the short address in a circuit; null takes it out of any. */
    void setCircuitChannel(int shortAddress, Integer channel);
}
