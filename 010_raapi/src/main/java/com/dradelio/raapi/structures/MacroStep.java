package com.dradelio.raapi.structures;

/**
 * One step of a macro ({@link MacroStructure}).
 */
public interface MacroStep extends RaStructure, MultiDataInterface {

    /** True when the step sends a command to a room. */
    boolean isCommand();

    /** The instruction the step sends, or null when it sends none. */
    Integer getCommandInt();

    /** The room the step's command goes to. */
    int getRoom();

    /** True when the step acts in the macro's own device. */
    boolean isLocal();
}
