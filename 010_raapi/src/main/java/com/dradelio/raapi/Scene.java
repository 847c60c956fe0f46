/*
 * Holds a scene's number, title and hidden flag, plus a link back to its room, and tells listeners
 * when the number, title or hidden flag changes. The listener support is created on first use and
 * is transient, so a deserialised scene starts with no listeners and builds fresh support when one
 * is next needed.
 */
package com.dradelio.raapi;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * A scene of a room: a number and a title. The levels are kept by the room.
 */
public class Scene implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer sceneId;
    private String title;
    private boolean remoteHidden;
    /**
     * Set by Room.addScene; changing it fires no event, and Room.removeScene leaves it pointing at
     * the old room.
     */
    private Room room;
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

    public Integer getSceneId() {
        return sceneId;
    }

    public void setSceneId(Integer sceneId) {
        Integer old = this.sceneId;
        this.sceneId = sceneId;
        // PropertyChangeSupport fires nothing when the old and new values are equal and not null,
        // so setting the same number again notifies no one.
        pcs().firePropertyChange("PROP_SCENEID", old, sceneId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        pcs().firePropertyChange("PROP_TITLE", old, title);
    }

    public boolean isRemoteHidden() {
        return remoteHidden;
    }

    public void setRemoteHidden(boolean remoteHidden) {
        boolean old = this.remoteHidden;
        this.remoteHidden = remoteHidden;
        pcs().firePropertyChange("PROP_REMOTE_HIDDEN", old, remoteHidden);
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    @Override
    public String toString() {
        // An untitled scene shows as, for example, "Scene 3", or as "Scene null" before a number
        // is set.
        if (title == null || title.isEmpty()) {
            return "Scene " + sceneId;
        }
        return title;
    }
}
