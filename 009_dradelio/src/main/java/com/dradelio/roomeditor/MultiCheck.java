package com.dradelio.roomeditor;

import com.dradelio.raapi.Device;

/**
 * A check box cell of the group master table: whether the device of a channel ignores the
 * group commands, and how the cell shows (WARN: more than one device on the channel,
 * ERROR: no device that can ignore them).
 */
public class MultiCheck {

    public enum State {
        DEFAULT,
        WARN,
        ERROR
    }

    private boolean selected;
    private final State state;
    private final Device device;

    public MultiCheck(boolean selected, State state, Device device) {
        this.selected = selected;
        this.state = state;
        this.device = device;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public State getState() {
        return state;
    }

    public Device getDevice() {
        return device;
    }
}
