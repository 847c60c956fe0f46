/*
 * Declares three callbacks: fire with an all flag, enabling scene storing, and saving the room.
 */
package com.dradelio.roomeditor;

public interface FireSaveable {
    public void fire(boolean all);
    public void setStoreSceneEnabled(boolean state);
    public void saveRoom();
}
