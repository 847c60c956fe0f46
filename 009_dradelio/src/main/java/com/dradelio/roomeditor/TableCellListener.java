package com.dradelio.roomeditor;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JTable;

/**
 * Tells the action when an edit of a table cell changed its value; the cell and its
 * values before and after are kept for the action to read.
 */
public class TableCellListener implements PropertyChangeListener {

    private final JTable table;
    private final Action action;
    private int row;
    private int column;
    private Object oldValue;
    private Object newValue;

    public TableCellListener(JTable table, Action action) {
        this.table = table;
        this.action = action;
        table.addPropertyChangeListener("tableCellEditor", this);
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

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (table.isEditing()) {
            editingStarted();
        } else {
            editingStopped();
        }
    }

    // the table sets its editing row and column only after this event (a quick click may have
    // stopped the edit before a later read): the cell is the one its editor was placed on
    private void editingStarted() {
        Point at = table.getEditorComponent().getLocation();
        row = table.convertRowIndexToModel(table.rowAtPoint(at));
        column = table.convertColumnIndexToModel(table.columnAtPoint(at));
        oldValue = table.getModel().getValueAt(row, column);
        newValue = null;
    }

    private void editingStopped() {
        newValue = table.getModel().getValueAt(row, column);
        if (newValue == null ? oldValue != null : !newValue.equals(oldValue)) {
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        }
    }
}
