/*
 * Holds the address, labels and flags of a device that the hub reports, in plain fields. Listeners
 * registered through the shared change support hear of changes to the channel, title and virtual
 * flag.
 */
package com.dradelio.rasoft;

import com.dradelio.raapi.Ability;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A device that the bridge reports as a hub: its room and channel (or the two parts of its
 * Rakom address), display type, title and the address of its web page on the hub.
 */
public class HubRasoftDeviceImpl implements HubRasoftDevice {

    /**
     * Fires events with this object as their source; no event is fired when the old and new values
     * are equal and non-null.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final boolean rakomAddress;
    private final String displayType;
    private final String fullUrl;
    private Integer room;
    private Integer channel;
    private String title;
    private String note;
    private boolean virtual;

    public HubRasoftDeviceImpl(Integer room, Integer channel, boolean rakomAddress, String displayType, String fullUrl, String title) {
        this.room = room;
        this.channel = channel;
        this.rakomAddress = rakomAddress;
        this.displayType = displayType;
        this.fullUrl = fullUrl;
        this.title = title;
    }

    @Override
    public boolean isRakomAddress() {
        return rakomAddress;
    }

    @Override
    public String getFullUrl() {
        return fullUrl;
    }

    @Override
    public Integer getRoom() {
        return room;
    }

    @Override
    public void setRoom(Integer room) {
        this.room = room;
    }

    @Override
    public Integer getChannel() {
        return channel;
    }

    @Override
    public void setChannel(Integer channel) {
        Integer old = this.channel;
        this.channel = channel;
        // Listeners must match this exact property name. For example, calling setChannel(3) when
        // the channel is already 3 fires nothing.
        pcs.firePropertyChange("PROP_CHANNEL", old, channel);
    }

    @Override
    public String getTitle() {
        // A null title falls back to the display type; getRealTitle returns the stored value so
        // that callers can tell an unset title apart.
        return title == null ? displayType : title;
    }

    @Override
    public String getRealTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        pcs.firePropertyChange("PROP_TITLE", old, title);
    }

    @Override
    public String getDisplayType() {
        return displayType;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void setNote(String note) {
        // The note changes without an event.
        this.note = note;
    }

    @Override
    public boolean isCapable(Ability ability) {
        // Answers false for every ability, so this device never counts as capable.
        return false;
    }

    @Override
    public boolean isVirtual() {
        return virtual;
    }

    @Override
    public void setVirtual(boolean virtual) {
        boolean old = this.virtual;
        this.virtual = virtual;
        // The booleans are boxed to Boolean, so setting the same value twice fires only one event.
        pcs.firePropertyChange("PROP_VIRTUAL", old, virtual);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
