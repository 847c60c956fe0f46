package com.dradelio.roomeditor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a MultiCheck as a check box: orange when the channel has more than one device,
 * disabled when it has none that can ignore group commands.
 */
public class MultiCheckTableCellRenderer extends JCheckBox implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    public MultiCheckTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        MultiCheck mc = value instanceof MultiCheck ? (MultiCheck) value : null;
        setSelected(mc != null && mc.isSelected());
        setEnabled(mc != null && mc.getState() != MultiCheck.State.ERROR);
        if (mc != null && mc.getState() == MultiCheck.State.WARN) {
            setBackground(Color.ORANGE);
        } else {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        }
        return this;
    }
}
