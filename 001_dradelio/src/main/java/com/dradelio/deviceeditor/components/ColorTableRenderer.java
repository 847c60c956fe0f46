package com.dradelio.deviceeditor.components;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of a table whose model is a ColorTableModel on the colour of their row.
 */
public class ColorTableRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected && table.getModel() instanceof ColorTableModel) {
            c.setBackground(((ColorTableModel) table.getModel()).getRowColour(table.convertRowIndexToModel(row)));
        } else if (!isSelected) {
            c.setBackground(table.getBackground());
        }
        return c;
    }
}
