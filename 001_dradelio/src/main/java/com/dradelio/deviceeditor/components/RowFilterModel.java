package com.dradelio.deviceeditor.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model of fixed rows of which some can be hidden: the list shows the visible rows,
 * while the rows keep their place (getRow) for the code that reads them.
 */
public class RowFilterModel<E> extends AbstractListModel<E> {

    private static final long serialVersionUID = 1L;
    private final List<E> rows;
    private final boolean[] hidden;

    public RowFilterModel(E[] rows) {
        this.rows = new ArrayList<>(Arrays.asList(rows));
        this.hidden = new boolean[rows.length];
    }

    public void setRowVisible(int row, boolean visible) {
        if (hidden[row] == !visible) {
            return;
        }
        hidden[row] = !visible;
        fireContentsChanged(this, 0, rows.size() - 1);
    }

    /** @return the number of rows, hidden ones included */
    public int getRowCount() {
        return rows.size();
    }

    /** @return the row at its place among all rows */
    public E getRow(int row) {
        return rows.get(row);
    }

    @Override
    public int getSize() {
        int size = 0;
        for (boolean h : hidden) {
            if (!h) {
                size++;
            }
        }
        return size;
    }

    @Override
    public E getElementAt(int index) {
        int shown = -1;
        for (int row = 0; row < rows.size(); row++) {
            if (!hidden[row] && ++shown == index) {
                return rows.get(row);
            }
        }
        throw new IndexOutOfBoundsException("No visible row " + index);
    }
}
