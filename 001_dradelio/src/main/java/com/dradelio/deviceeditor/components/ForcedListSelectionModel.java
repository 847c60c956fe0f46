package com.dradelio.deviceeditor.components;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * A selection of one row at most, whatever mode the list or table asks for.
 */
public class ForcedListSelectionModel extends DefaultListSelectionModel {

    private static final long serialVersionUID = 1L;

    public ForcedListSelectionModel() {
        super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    @Override
    public void setSelectionMode(int selectionMode) {
        super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
