package com.dradelio.raapi;

import java.beans.PropertyChangeListener;

/**
 * What every device shown in the device lists has: a title, a room and channel, a type
 * name and the abilities of its type.
 */
public interface DeviceBasic extends RoomChannel {

    /** The title to show: the one the user gave, or one made from the device type. */
    String getTitle();

    /** The title the user gave, or null when the title is made automatically. */
    String getRealTitle();

    /** Sets the title; null goes back to the automatic title. */
    void setTitle(String title);

    String getDisplayType();

    String getNote();

    void setNote(String note);

    boolean isCapable(Ability ability);

    /** A virtual device is in the project but not yet bound to a real device. */
    boolean isVirtual();

    void setVirtual(boolean virtual);

    void setRoom(Integer room);

    void setChannel(Integer channel);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
