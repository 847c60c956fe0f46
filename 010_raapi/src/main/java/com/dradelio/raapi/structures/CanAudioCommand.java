package com.dradelio.raapi.structures;

/**
 * An audio command that an audio action sends: its command byte.
 */
public interface CanAudioCommand {

    int getCmd();
}
