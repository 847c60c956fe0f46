package com.dradelio.deviceeditor.components;

import com.dradelio.raapi.HouseViewer;
import com.dradelio.raapi.Room;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Shows the rooms of a list with the icon the House window gives them.
 */
public class RoomIconListRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;
    private HouseViewer houseViewer;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Room) {
            if (houseViewer == null) {
                TopComponent tc = WindowManager.getDefault().findTopComponent("HVTopComponent");
                if (tc instanceof HouseViewer) {
                    houseViewer = (HouseViewer) tc;
                }
            }
            Icon roomIcon = houseViewer == null ? null : houseViewer.getRoomIcon((Room) value);
            if (roomIcon != null) {
                setIcon(roomIcon);
            }
        }
        return this;
    }
}
