package com.dradelio.raapi.structures;

/**
 * A record that is active while it holds an instruction: it has no active flag to set.
 */
public interface ActiveViaInstruction {

    boolean isActive();
}
