/*
 * Draws Integer cells as progress bars and, every 200 ms on a Swing timer, adds one to each
 * Integer in column 2 of the last table it rendered, so those bars advance by themselves. The
 * table is only known after the first render, so earlier ticks do nothing.
 */
package com.dradelio.radatatransfer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ProgressCellRenderer implements TableCellRenderer, ActionListener {

    private final Timer timer = new Timer(200, this);
    private JTable table;

    public ProgressCellRenderer() {
        timer.start();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        // Kept so the timer knows which model to update; a renderer shared by several tables
        // follows whichever one rendered last.
        this.table = table;
        JProgressBar bar = new JProgressBar();
        if (value!= null && value instanceof Integer) {
            bar.setValue((Integer) value);
            bar.setIndeterminate(false);
        }
        return bar;
    }

    // increment the progress-column value for each row
    @Override
    public void actionPerformed(ActionEvent e) {
        if (table == null) {
            return;
        }
        TableModel model = table.getModel();
        for (int row = 0; row < model.getRowCount(); row++) {
            Object val = table.getModel().getValueAt(row, 2);
            if (val != null && val instanceof Integer) {
                table.getModel().setValueAt((((Integer) val) + 1), row, 2);
            }
        }
    }
}
