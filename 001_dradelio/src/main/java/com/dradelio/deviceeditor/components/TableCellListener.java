package com.dradelio.deviceeditor.components;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Runs an action when the user has edited a cell of a table to another value. The action's
 * event comes from a TableCellListener holding the cell (in model terms) and its old and new
 * values.
 */
public class TableCellListener implements PropertyChangeListener {

    private final JTable table;
    private final Action action;
    private int row;
    private int column;
    private Object oldValue;
    private Object newValue;
    private boolean started;

    public TableCellListener(JTable table, Action action) {
        this.table = table;
        this.action = action;
        table.addPropertyChangeListener("tableCellEditor", this);
    }

    private TableCellListener(JTable table, int row, int column, Object oldValue, Object newValue) {
        this.table = table;
        this.action = null;
        this.row = row;
        this.column = column;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (table.isEditing()) {
            // the table sets the edited cell just after the editor
            SwingUtilities.invokeLater(this::editingStarted);
        } else {
            editingStopped();
        }
    }

    private void editingStarted() {
        if (table.getEditingRow() < 0) {
            return;
        }
        row = table.convertRowIndexToModel(table.getEditingRow());
        column = table.convertColumnIndexToModel(table.getEditingColumn());
        oldValue = table.getModel().getValueAt(row, column);
        started = true;
    }

    private void editingStopped() {
        if (!started || row >= table.getModel().getRowCount()) {
            return;
        }
        started = false;
        newValue = table.getModel().getValueAt(row, column);
        if (!Objects.equals(oldValue, newValue)) {
            TableCellListener cell = new TableCellListener(table, row, column, oldValue, newValue);
            action.actionPerformed(new ActionEvent(cell, ActionEvent.ACTION_PERFORMED, ""));
        }
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
