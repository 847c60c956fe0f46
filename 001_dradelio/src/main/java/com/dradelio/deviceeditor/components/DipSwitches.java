package com.dradelio.deviceeditor.components;

import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * How to set the dip switches of a device to a house and a room: one bank of switches for
 * each, read only.
 */
public class DipSwitches extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/components/Bundle");
    private final JDipSwitches house = new JDipSwitches();
    private final JDipSwitches room = new JDipSwitches();
    private final JLabel houseLabel = new JLabel();
    private final JLabel roomLabel = new JLabel();

    public DipSwitches() {
        super(new GridLayout(0, 1, 0, 4));
        house.setEditable(false);
        room.setEditable(false);
        add(houseLabel);
        add(house);
        add(roomLabel);
        add(room);
    }

    public void setSwitches(Integer houseNumber, Integer roomNumber) {
        house.setSwitches(houseNumber);
        room.setSwitches(roomNumber);
        houseLabel.setText(BUNDLE.getString("DipSwitches.house") + " " + (houseNumber == null ? "-" : houseNumber));
        roomLabel.setText(BUNDLE.getString("DipSwitches.room") + " " + (roomNumber == null ? "-" : roomNumber));
    }
}
