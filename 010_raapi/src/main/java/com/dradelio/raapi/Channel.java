/*
 * A serializable channel of a room, holding its number, title, type, remote-hidden flag and a link
 * back to its room. Each setter except setRoom fires a property change through support that is
 * made on first use, so listeners added before or after deserialization both work.
 * findAttachedDevices asks the project database for the devices at this room and channel.
 */
package com.dradelio.raapi;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;

/**
 * A channel of a room: a number, a title and a type.
 */
public class Channel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer channelId;
    private String title;
    private ChannelType type = ChannelType.DEFAULT;
    private boolean remoteHidden;
    private Room room;
    /**
     * Transient, so it is null after deserialization; pcs() rebuilds it when it is next needed.
     */
    private transient PropertyChangeSupport pcs;

    private PropertyChangeSupport pcs() {
        if (pcs == null) {
            pcs = new PropertyChangeSupport(this);
        }
        return pcs;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs().addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs().removePropertyChangeListener(listener);
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        Integer old = this.channelId;
        this.channelId = channelId;
        // Listeners must match this exact spelling, which differs in case from the other property
        // names.
        pcs().firePropertyChange("ChannelID", old, channelId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        pcs().firePropertyChange("title", old, title);
    }

    public ChannelType getType() {
        return type;
    }

    public void setType(ChannelType type) {
        ChannelType old = this.type;
        this.type = type;
        pcs().firePropertyChange("type", old, type);
    }

    public boolean isRemoteHidden() {
        return remoteHidden;
    }

    public void setRemoteHidden(boolean remoteHidden) {
        boolean old = this.remoteHidden;
        this.remoteHidden = remoteHidden;
        pcs().firePropertyChange("remoteHidden", old, remoteHidden);
    }

    public Room getRoom() {
        return room;
    }

    /**
     * Fires no event, unlike the other setters.
     */
    public void setRoom(Room room) {
        this.room = room;
    }

    /** The project's devices on this channel, or null when no project is loaded. */
    public List<DeviceBasic> findAttachedDevices() {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        // Null unless a project is open and the room number and channel number are both known.
        if (dba == null || !dba.checkLoaded() || room == null || room.getRoomId() == null || channelId == null) {
            return null;
        }
        // Passes includeSubDevices as true, so the circuits inside a link are found too; a channel
        // number of 0 matches every device in the room.
        return new ArrayList<DeviceBasic>(dba.findDevices(room.getRoomId(), channelId, true));
    }

    @Override
    public String toString() {
        // With no title this gives, for example, "Channel 3".
        if (title == null || title.isEmpty()) {
            return "Channel " + channelId;
        }
        return title;
    }
}
