/*
 * Paints each unselected table cell with the background colour that the table's ColorTableModel
 * returns for its row; selected cells and tables with other models keep the default look.
 */
package com.dradelio.radatatransfer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell on the colour that its ColorTableModel gives the row.
 */
public class ColorTableRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected && table.getModel() instanceof ColorTableModel) {
            // The view row is converted to a model row so the colour stays with the data when the
            // table is sorted or filtered.
            c.setBackground(((ColorTableModel) table.getModel()).getRowColour(table.convertRowIndexToModel(row)));
        }
        return c;
    }
}
