package com.dradelio.devicewizard;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Wizard step that assigns the new device to a room and channel: the choice of
 * {@link NDVisualPanel4}. A device being set up (in setup mode) must get a room.
 */
public final class NDVisualPanel4RoomChan extends JPanel {

    private static final long serialVersionUID = 1L;
    private final NDVisualPanel4 roomChannel = new NDVisualPanel4();
    private boolean startedSetupMode;
    private Device dev;

    public NDVisualPanel4RoomChan() {
        super(new BorderLayout());
        add(roomChannel, BorderLayout.CENTER);
    }

    @Override
    public String getName() {
        return roomChannel.getName();
    }

    public void setStartedSetupMode(boolean startedSetupMode) {
        this.startedSetupMode = startedSetupMode;
    }

    public void setDevice(Device dev) {
        this.dev = dev;
        roomChannel.setDevice(dev);
    }

    public void setSelected(Object room, Object channel) {
        roomChannel.setSelected(room, channel);
    }

    public void setTypeName(String type) {
        roomChannel.setTypeName(type);
    }

    public Integer getRoom() {
        return roomChannel.getRoom();
    }

    /** The channel; -1: a new channel. */
    public Integer getChannel() {
        return roomChannel.getChannel();
    }

    /** False when a device in setup mode that needs a room has none. */
    public boolean isRoomSet() {
        return !startedSetupMode || dev == null || dev.isCapable(Ability.HIDDEN_ROOM) || getRoom() != null;
    }
}
