package com.dradelio.deviceeditor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A table cell editor whose text is all selected when editing starts, so that typing
 * replaces it.
 */
public class SelectingEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public SelectingEditor() {
        super(new JTextField());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        final JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        SwingUtilities.invokeLater(field::selectAll);
        return field;
    }
}
