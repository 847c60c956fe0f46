package com.dradelio.deviceeditor.actions;

import com.dradelio.components.RSliderPercent;
import com.dradelio.raapi.structures.ActionStructure;

/**
 * Sets a room and channel to a level (0-255).
 */
public class levelPane extends SimpleActionPane {

    private static final long serialVersionUID = 1L;
    private RSliderPercent levelSlider;

    public levelPane() {
        super("LEVEL", new int[]{0x34, 0x0C}, 3, null, ActionPaneSelector.ROOM_CHAN);
    }

    @Override
    public void init() {
        levelSlider = new RSliderPercent();
        add(levelSlider);
    }

    @Override
    public byte[] pullData(byte[] data, int start) {
        data[start + 5] = (byte) (levelSlider.getValue() & 0xFF);
        return data;
    }

    @Override
    public boolean setData(ActionStructure as, int start) {
        if (levelSlider != null) {
            levelSlider.setValue(as.getData()[start + 5] & 0xFF);
        }
        return true;
    }
}
