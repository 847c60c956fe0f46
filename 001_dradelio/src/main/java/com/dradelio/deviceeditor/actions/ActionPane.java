package com.dradelio.deviceeditor.actions;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.structures.ActionStructure;

/**
 * An editor panel for one kind of action. It loads from an ActionStructure and writes back into
 * raw bytes at an offset.
 */
public interface ActionPane {

    void init();

    String getTitle();

    int[] getCommands();

    byte[] pullData(byte[] data, int start);

    Integer getByteCount();

    boolean setData(ActionStructure as, int start);

    ActionAbility[] getAbilities();

    /**
     * @param d Device to set on the editor
     * @param structureClass Class of structure the editor will be used to edit
     * data from,
     * @return where the editor is capable of working, see
     * {@link ActionPaneSelector}.
     */
    ActionPaneSelector setDevice(Device d, Class<? extends ActionStructure> structureClass);
}
