/*
 * Shows each list value's text on an opaque label whose background a subclass picks per cell
 * through getColor.
 */
package com.dradelio.deviceeditor.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public abstract class ColorListRenderer extends JLabel implements ListCellRenderer {

    private static final long serialVersionUID = -8506376899601758807L;

    public ColorListRenderer() {
        // Labels are not opaque by default, and without this the background set on each render
        // would not be painted.
        this.setOpaque(true);
        // The static colours are read from the look and feel only on first construction and then
        // shared by every instance.
        if (DEFAULT_COLOR == null) {
			DEFAULT_COLOR = UIManager.getDefaults().getColor("MenuItem.background");
		}
		if (SELECTED_COLOR == null) {
			SELECTED_COLOR = UIManager.getDefaults().getColor("MenuItem.selectionBackground");
		}
    }

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		this.setText(value.toString());
		this.setBackground(getColor(list, value, index, isSelected, cellHasFocus));
		return this;
	}

	public abstract Color getColor(JList list, Object value, int index, boolean isSelected, boolean hasFocus);

	public static Color DEFAULT_COLOR;

	public static Color SELECTED_COLOR;

}
