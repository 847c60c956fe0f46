/*
 * Renders TransferMode entries in a Swing list as centred, opaque labels by delegating to a
 * DefaultListCellRenderer. It then adds the mode's icon, loaded from this package's resource path,
 * and the mode's friendly name.
 */
package com.dradelio.radatatransfer;

import com.dradelio.raapi.TransferMode;

import java.awt.Component;
import java.net.URL;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class TransferModeRenderer implements ListCellRenderer<TransferMode> {

	protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList list, TransferMode value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The default renderer hands back the same label for every cell, so colours, icon and text
		// are reset on each call to avoid carrying values over from the previous cell.
		JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);

		renderer.setOpaque(true);
		renderer.setHorizontalAlignment(DefaultListCellRenderer.CENTER);
		renderer.setVerticalAlignment(DefaultListCellRenderer.CENTER);

		if (isSelected) {
			renderer.setBackground(list.getSelectionBackground());
			renderer.setForeground(list.getSelectionForeground());
		} else {
			renderer.setBackground(list.getBackground());
			renderer.setForeground(list.getForeground());
		}

		TransferMode tm = value;

		// Get icon
		ImageIcon icon = null;

		if (tm != null) {
			URL imageURL = getClass().getResource("/com/dradelio/radatatransfer/" + tm.getIcon());

			if (imageURL != null) {
				icon = new ImageIcon(imageURL);
			}
		}

		if (icon != null && tm != null) {
			renderer.setIcon(icon);
			renderer.setText(tm.getFriendlyName());
			renderer.setFont(list.getFont());
		} else {

			// When the icon resource is missing, the label shows only the name, or empty text for
			// a null value.
			renderer.setIcon(null);
			renderer.setText(tm == null ? "" : tm.getFriendlyName());
		}

		return renderer;
	}
}
