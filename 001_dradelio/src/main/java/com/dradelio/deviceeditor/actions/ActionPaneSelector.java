package com.dradelio.deviceeditor.actions;

import java.util.ResourceBundle;

/**
 * Returned by ActionPane.setDevice to say how widely an editor applies to the given device.
 */
public enum ActionPaneSelector {
    /** This class does not work on a device unknown or on expected devices.*/
    NONE,
    /** This class applied to the current device. */
    THIS_DEVICE,
    /** This class is capable of working against all bridges in the room/channel in general. */
    ROOM_CHAN,
    /** This class is capable of working against all bridges. */
    BRIDGE;
    
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/actions/Bundle");
}
