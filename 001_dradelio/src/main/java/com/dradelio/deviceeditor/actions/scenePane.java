package com.dradelio.deviceeditor.actions;

import com.dradelio.components.RComboBox;
import com.dradelio.raapi.structures.ActionStructure;

import javax.swing.DefaultComboBoxModel;

/**
 * Sets a room and channel to a scene (0: off): the scene instruction with the scene number,
 * or one of the instructions of off and scenes 1-4.
 */
public class scenePane extends SimpleActionPane {

    private static final long serialVersionUID = 1L;
    private RComboBox<String> sceneCombo;

    public scenePane() {
        super("SCENE", new int[]{0x31, 0x00, 0x03, 0x04, 0x05, 0x06}, 3, null, ActionPaneSelector.ROOM_CHAN);
    }

    @Override
    public void init() {
        sceneCombo = new RComboBox<>(new DefaultComboBoxModel<>(ActionStructure.sceneList));
        add(sceneCombo);
    }

    @Override
    public byte[] pullData(byte[] data, int start) {
        data[start + 5] = (byte) sceneCombo.getSelectedIndex();
        return data;
    }

    @Override
    public boolean setData(ActionStructure as, int start) {
        byte[] data = as.getData();
        int instruction = instruction(data, start);
        int scene = instruction == 0x31 ? data[start + 5] & 0xFF : instruction == 0x00 ? 0 : instruction - 2;
        if (scene < 0 || scene >= ActionStructure.sceneList.length) {
            return false;
        }
        if (sceneCombo != null) {
            sceneCombo.setSelectedIndex(scene);
        }
        return true;
    }
}
