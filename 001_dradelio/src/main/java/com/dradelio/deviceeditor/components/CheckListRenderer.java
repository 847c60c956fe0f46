/*
 * Draws every list cell with this one check box, resetting its text, colours, tick and armed state
 * on each call.
 */
package com.dradelio.deviceeditor.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class CheckListRenderer extends JCheckBox implements ListCellRenderer {

  public CheckListRenderer() {
	setBackground(Color.WHITE);
	setForeground(UIManager.getColor("List.textForeground"));
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
		// The tick follows the item's own selected flag, not the list's isSelected argument;
		// conflicted items get red text and an armed model.
		if (value instanceof CheckableItem) {
			setEnabled(list.isEnabled());
			CheckableItem checkable = (CheckableItem) value;
			if (checkable.isConflicted()) {
				setForeground(Color.RED);
				setSelected(false);
				getModel().setArmed(true);
			} else  {
				setForeground(UIManager.getColor("List.textForeground"));
				getModel().setArmed(false);
			}

			setSelected(checkable.isSelected());
			setFont(list.getFont());
            setText(value.toString());
		} else {
			setText(value.toString());
			setEnabled(false);
		}
		return this;
	}
}
