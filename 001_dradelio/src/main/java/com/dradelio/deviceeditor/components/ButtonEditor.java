package com.dradelio.deviceeditor.components;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Makes a table cell a button: a click on it ends the editing and calls buttonPressed with
 * the cell.
 */
public abstract class ButtonEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;
    private final JButton button = new JButton();
    private Object value;
    private int row;
    private int column;

    public ButtonEditor(JCheckBox checkBox) {
        super(checkBox);
        button.addActionListener(e -> {
            fireEditingStopped();
            buttonPressed(button, row, column);
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.value = value;
        this.row = row;
        this.column = column;
        button.setText(value == null ? "" : value.toString());
        return button;
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }

    /** The button of the cell (row and column of the view) was pressed. */
    public abstract void buttonPressed(JButton button, int row, int column);
}
