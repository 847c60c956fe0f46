package com.dradelio.raapi;

/**
 * A dimmer circuit of a link's box: its type can be changed to another dimmer type.
 */
public abstract class RaDimmer extends LinkCircuit {

    private static final long serialVersionUID = 1L;
}
