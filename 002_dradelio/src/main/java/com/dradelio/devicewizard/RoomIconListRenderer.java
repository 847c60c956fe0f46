/*
 * List cell renderer that adds each Room's icon, taken from the house viewer window, to the
 * default label; non-Room values render unchanged.
 */
package com.dradelio.devicewizard;

import com.dradelio.raapi.HouseViewer;
import com.dradelio.raapi.Room;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class RoomIconListRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    // <editor-fold defaultstate="collapsed" desc="Fields">
    private final static ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");
    /**
     * Looked up lazily on the first Room cell; while the "HVTopComponent" window is absent it
     * stays null and the lookup is retried on every Room cell.
     */
    private HouseViewer houseViewer = null;
    // </editor-fold>

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        // The cast holds because DefaultListCellRenderer is a JLabel and returns itself.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value instanceof Room) {
            // If houses viewer not set, find its reference
            if (houseViewer == null) {
                TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("HVTopComponent");
                if (findTopComponent != null) {
                    houseViewer = (HouseViewer) findTopComponent;
                }
            }
            if (houseViewer != null) {
                Icon roomIcon = houseViewer.getRoomIcon((Room) value);
                // A null icon leaves the label with the icon state the superclass call just set.
                if (roomIcon != null) {
                    label.setIcon(roomIcon);
                }
            }
        }
        return label;
    }
}
