package com.dradelio.deviceeditor.components;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Edits a table cell with a combo box: it selects the item the cell shows (also when the
 * cell holds only the item's name) and opens its list when the editing starts.
 */
public class ComboBoxCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;
    private final JComboBox<?> comboBox;

    public ComboBoxCellEditor(JComboBox<?> comboBox) {
        super(comboBox);
        this.comboBox = comboBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (value != null) {
            for (int i = 0; i < comboBox.getItemCount(); i++) {
                Object item = comboBox.getItemAt(i);
                if (value.equals(item) || (item != null && value.toString().equals(item.toString()))) {
                    comboBox.setSelectedIndex(i);
                    break;
                }
            }
        }
        SwingUtilities.invokeLater(() -> {
            if (comboBox.isShowing()) {
                comboBox.showPopup();
            }
        });
        return c;
    }
}
