package com.dradelio.raapi;

import javax.swing.Icon;

/**
 * The House window, as the other windows reach it.
 */
public interface HouseViewer {

    /** The icon of the room's type, or null when it has none. */
    Icon getRoomIcon(Room room);

    /** The resource path of the room's icon, or null when it has none. */
    String getRoomIconString(Room room);

    /** Shows the house; null when no project is loaded. */
    void setHouse(House house);
}
