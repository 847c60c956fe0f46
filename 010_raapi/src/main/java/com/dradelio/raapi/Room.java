package com.dradelio.raapi;

import com.dradelio.rasoft.RasoftRoom;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A room of the house: a number (1-1023), a title, its type and scene mode, its channels,
 * its scenes and the level of each channel in each scene.
 */
public class Room implements RasoftRoom, RoomLevelInfo, Serializable {

    private static final long serialVersionUID = 1L;

    private Integer roomId;
    private String title;
    private RoomType type = RoomType.LIGHT;
    private RoomMode mode;
    private String note;
    private boolean remoteHidden;
    private Integer sortID;
    private final List<Channel> channels = new ArrayList<>();
    private final List<Scene> scenes = new ArrayList<>();
    /** scene number, then channel number: the level. */
    private final Map<Integer, Map<Integer, Integer>> sceneLevels = new HashMap<>();
    /** scene number, then channel number: the colour parts of the level. */
    private Map<Integer, Map<Integer, LevelInfo>> sceneLevelInfos;
    private transient PropertyChangeSupport pcs;

    private PropertyChangeSupport pcs() {
        if (pcs == null) {
            pcs = new PropertyChangeSupport(this);
        }
        return pcs;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs().addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs().removePropertyChangeListener(listener);
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        Integer old = this.roomId;
        this.roomId = roomId;
        pcs().firePropertyChange("PROP_ID", old, roomId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        pcs().firePropertyChange("PROP_TITLE", old, title);
    }

    public RoomType getType() {
        return type;
    }

    public void setType(RoomType type) {
        RoomType old = this.type;
        this.type = type;
        pcs().firePropertyChange("PROP_TYPE", old, type);
    }

    public RoomMode getMode() {
        return mode;
    }

    public void setMode(RoomMode mode) {
        RoomMode old = this.mode;
        this.mode = mode;
        pcs().firePropertyChange("PROP_MODE", old, mode);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        String old = this.note;
        this.note = note;
        pcs().firePropertyChange("PROP_NOTE", old, note);
    }

    public boolean isRemoteHidden() {
        return remoteHidden;
    }

    public void setRemoteHidden(boolean remoteHidden) {
        boolean old = this.remoteHidden;
        this.remoteHidden = remoteHidden;
        pcs().firePropertyChange("PROP_REMOTE_HIDDEN", old, remoteHidden);
    }

    /** The position in the room lists, or null when the room is sorted by number. */
    public Integer getSortID() {
        return sortID;
    }

    public void setSortID(int sortID) {
        this.sortID = sortID;
    }

    /** A new channel, not yet in the room: set it up, then add it. */
    public Channel newChannel() {
        return new Channel();
    }

    public void addChannel(Channel channel) {
        channel.setRoom(this);
        channels.add(channel);
        pcs().firePropertyChange("newChannel", null, channel);
    }

    public void removeChannel(Channel channel) {
        if (channels.remove(channel)) {
            pcs().firePropertyChange("removeChannel", channel, null);
        }
    }

    /** The channel with that number, or null when the room has none. */
    public Channel getChannelByID(Integer channelId) {
        if (channelId == null) {
            return null;
        }
        for (Channel c : channels) {
            if (channelId.equals(c.getChannelId())) {
                return c;
            }
        }
        return null;
    }

    public List<Channel> getChannelList() {
        return new ArrayList<>(channels);
    }

    public int getChannelCount() {
        return channels.size();
    }

    /** A new scene, not yet in the room: set it up, then add it. */
    public Scene newScene() {
        return new Scene();
    }

    public void addScene(Scene scene) {
        scene.setRoom(this);
        scenes.add(scene);
        pcs().firePropertyChange("newScene", null, scene);
    }

    public void removeScene(Scene scene) {
        if (scenes.remove(scene)) {
            pcs().firePropertyChange("removeScene", scene, null);
        }
    }

    /** The scene with that number, or null when the room has none. */
    public Scene getSceneByID(Integer sceneId) {
        if (sceneId == null) {
            return null;
        }
        for (Scene s : scenes) {
            if (sceneId.equals(s.getSceneId())) {
                return s;
            }
        }
        return null;
    }

    public List<Scene> getSceneList() {
        return new ArrayList<>(scenes);
    }

    public int getSceneCount() {
        return scenes.size();
    }

    /** The level of the channel in the scene; 0 when none was set. */
    public int getsceneLevel(int channel, int scene) {
        Map<Integer, Integer> levels = sceneLevels.get(scene);
        Integer level = levels == null ? null : levels.get(channel);
        return level == null ? 0 : level;
    }

    public void setSceneLevel(int channel, int scene, int level) {
        int old = getsceneLevel(channel, scene);
        sceneLevels.computeIfAbsent(scene, s -> new HashMap<>()).put(channel, level);
        pcs().firePropertyChange("PROP_SCENE_LEVEL", old, level);
    }

    @Override
    public LevelInfo getLevelInfo(int channel, int scene) {
        Map<Integer, LevelInfo> infos = sceneLevelInfos == null ? null : sceneLevelInfos.get(scene);
        return infos == null ? null : infos.get(channel);
    }

    /** Keeps the colour parts of the channel's level in the scene; null drops them. */
    public void setLevelInfo(int channel, int scene, LevelInfo info) {
        if (sceneLevelInfos == null) {
            sceneLevelInfos = new HashMap<>();
        }
        sceneLevelInfos.computeIfAbsent(scene, s -> new HashMap<>()).put(channel, info);
    }

    @Override
    public String toString() {
        if (title == null || title.isEmpty()) {
            return "Room " + roomId;
        }
        return title;
    }
}
