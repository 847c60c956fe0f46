/*
 * Extends the default table model with a per-row colour map keyed by row index; rows without an
 * entry read as white, and a stored colour fires a one-row update so the view repaints.
 */
package com.dradelio.radatatransfer;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

public class ColorTableModel extends DefaultTableModel {

    private final Map<Integer, Color> colors = new HashMap<>();

    public ColorTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }
    public Color getRowColour(int row) {
        if (colors.containsKey(row)) {
            return colors.get(row);
        }
        return Color.WHITE;
    }

    public void setRowColour(int row, Color c) {
        if (c==null || c.equals(Color.WHITE)) {
            colors.remove(row);
        }
        // Returns without an update event when the very same Color object is already stored for
        // the row.
        if (colors.get(row) == c) {
            return;
        }
        colors.put(row, c);
        fireTableRowsUpdated(row, row);
    }

}
