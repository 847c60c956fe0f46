package com.dradelio.deviceeditor.actions;

import com.dradelio.components.RRadioButton;
import com.dradelio.raapi.structures.ActionStructure;

import javax.swing.ButtonGroup;

/**
 * Moves the motors of a room and channel up or down, or stops them.
 */
public class motorPane extends SimpleActionPane {

    private static final long serialVersionUID = 1L;
    private static final int[] INSTRUCTIONS = {0x50, 0x51, 0x52};
    private static final String[] KEYS = {"MOTOR STOP", "MOTOR UP", "MOTOR DOWN"};
    private final RRadioButton[] radios = new RRadioButton[INSTRUCTIONS.length];

    public motorPane() {
        super("MOTOR", INSTRUCTIONS, 1, null, ActionPaneSelector.ROOM_CHAN);
    }

    @Override
    public void init() {
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < radios.length; i++) {
            radios[i] = new RRadioButton();
            radios[i].setText(BUNDLE.getString(KEYS[i]));
            group.add(radios[i]);
            add(radios[i]);
        }
        radios[0].setSelected(true);
    }

    @Override
    public byte[] pullData(byte[] data, int start) {
        for (int i = 0; i < radios.length; i++) {
            if (radios[i].isSelected()) {
                data[start + 3] = (byte) INSTRUCTIONS[i];
            }
        }
        return data;
    }

    @Override
    public boolean setData(ActionStructure as, int start) {
        int instruction = instruction(as.getData(), start);
        for (int i = 0; i < radios.length; i++) {
            if (INSTRUCTIONS[i] == instruction && radios[i] != null) {
                radios[i].setSelected(true);
            }
        }
        return true;
    }
}
