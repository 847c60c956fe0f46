package com.dradelio.roomeditor;

import javax.swing.JTable;

/**
 * The table of the group master tab: a cell whose channel has no device that can ignore
 * group commands can't be edited.
 */
public class GroupMasterTable extends JTable {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isCellEditable(int row, int column) {
        Object value = getValueAt(row, column);
        if (value instanceof MultiCheck && ((MultiCheck) value).getState() == MultiCheck.State.ERROR) {
            return false;
        }
        return super.isCellEditable(row, column);
    }
}
