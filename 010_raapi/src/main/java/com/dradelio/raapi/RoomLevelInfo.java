package com.dradelio.raapi;

/**
 * A room that keeps, besides the level of each channel in each scene, its colour parts.
 */
public interface RoomLevelInfo {

    /** The colour parts of the channel's level in the scene, or null when none were stored. */
    LevelInfo getLevelInfo(int channel, int scene);
}
