package com.dradelio.deviceeditor.actions;

import com.dradelio.components.RRadioButton;
import com.dradelio.raapi.structures.ActionStructure;

import javax.swing.ButtonGroup;

/**
 * Fades a room and channel up or down.
 */
public class fadePane extends SimpleActionPane {

    private static final long serialVersionUID = 1L;
    private static final int UP = 0x01;
    private static final int DOWN = 0x02;
    private RRadioButton upRadio;
    private RRadioButton downRadio;

    public fadePane() {
        super("FADE", new int[]{UP, DOWN}, 1, null, ActionPaneSelector.ROOM_CHAN);
    }

    @Override
    public void init() {
        upRadio = new RRadioButton();
        downRadio = new RRadioButton();
        upRadio.setText(BUNDLE.getString("FADE UP"));
        downRadio.setText(BUNDLE.getString("FADE DOWN"));
        ButtonGroup group = new ButtonGroup();
        group.add(upRadio);
        group.add(downRadio);
        upRadio.setSelected(true);
        add(upRadio);
        add(downRadio);
    }

    @Override
    public byte[] pullData(byte[] data, int start) {
        data[start + 3] = (byte) (downRadio.isSelected() ? DOWN : UP);
        return data;
    }

    @Override
    public boolean setData(ActionStructure as, int start) {
        if (upRadio != null) {
            (instruction(as.getData(), start) == DOWN ? downRadio : upRadio).setSelected(true);
        }
        return true;
    }
}
