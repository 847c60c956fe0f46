/*
 * Adds per-row background colours to a default table model, keyed by row index, with white as the
 * implied colour for any row that has none.
 */
package com.dradelio.deviceeditor.components;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

public class ColorTableModel extends DefaultTableModel {

    private final Map<Integer, Color> rowColors = new HashMap<>();

    public ColorTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    public Color getRowColour(int row) {
        if (this.rowColors.containsKey(row)) {
            return this.rowColors.get(row);
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Only real changes are stored and announced: red on row 3 stores it and fires an update, red
     * again returns early, then white or null removes it and fires, and white again does nothing.
     */
    public void setRowColor(int row, Color color) {
        if (this.rowColors.containsKey(row) && this.rowColors.get(row).equals(color)) {
            return;
        }

        if (color == null || color.equals(Color.WHITE)) {
            if (this.rowColors.containsKey(row)) {
                this.rowColors.remove(row);
                this.fireTableRowsUpdated(row, row);
            }
        } else {
            this.rowColors.put(row, color);
            this.fireTableRowsUpdated(row, row);
        }
    }

}
