/*
 * Moves a row within one JTable's DefaultTableModel by drag and drop. createTransferable carries
 * the dragged row's index as a string. importData reads that index back, finds the drop row, calls
 * moveRow, then selects the row at its new place. Only drops onto the same table are accepted, and
 * only as a move.
 */
package com.dradelio.deviceeditor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

/**
 * Lets the user drag a row of a table to another place in it (the order of the rooms).
 */
public class TableRowTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 1L;
    private final JTable table;

    public TableRowTransferHandler(JTable table) {
        this.table = table;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // Only the first selected row's index travels, so one row moves at a time. With nothing
        // selected it carries -1, which importData rejects.
        return new StringSelection(Integer.toString(table.getSelectedRow()));
    }

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        return support.getComponent() == table && support.isDrop() && support.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        try {
            int from = Integer.parseInt((String) support.getTransferable().getTransferData(DataFlavor.stringFlavor));
            int to = ((JTable.DropLocation) support.getDropLocation()).getRow();
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            // A drop row equal to the row count means after the last row. A drop onto the dragged
            // row itself does nothing.
            if (from < 0 || to < 0 || to > model.getRowCount() || from == to) {
                return false;
            }
            // The drop row counts the dragged row still in place, so a drop below it shifts back
            // by one. Dragging row 1 to drop row 4 of 5 moves it to index 3, just above the old
            // row 4.
            if (to > from) {
                to--;
            }
            model.moveRow(from, from, to);
            table.getSelectionModel().setSelectionInterval(to, to);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
