package com.dradelio.raapi;

import java.util.Properties;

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

    /** Stores the window's settings when the window system saves it. */
    void writeProperties(Properties p);

    /** Reads the settings stored by writeProperties. */
    void readProperties(Properties p);
}
