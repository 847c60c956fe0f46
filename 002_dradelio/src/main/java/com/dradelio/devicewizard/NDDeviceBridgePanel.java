package com.dradelio.devicewizard;

import com.dradelio.raapi.ControlDevice;

import java.awt.BorderLayout;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wizard step that binds the new bridge of the project to one of the bridges the program
 * knows on the network, or leaves it virtual.
 */
public final class NDDeviceBridgePanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");
    private final DefaultComboBoxModel<Object> bridges = new DefaultComboBoxModel<>();

    public NDDeviceBridgePanel() {
        super(new BorderLayout());
        add(new JLabel(BUNDLE.getString("CHOOSE THE BRIDGE")), BorderLayout.NORTH);
        add(new JComboBox<>(bridges), BorderLayout.CENTER);
    }

    @Override
    public String getName() {
        return BUNDLE.getString("BRIDGE");
    }

    public void setControlDevices(List<? extends ControlDevice> devices) {
        bridges.removeAllElements();
        bridges.addElement(BUNDLE.getString("VIRTUAL BRIDGE"));
        for (ControlDevice cd : devices) {
            bridges.addElement(cd);
        }
    }

    /** The chosen bridge, or null for a virtual one. */
    public ControlDevice getControlDevice() {
        Object chosen = bridges.getSelectedItem();
        return chosen instanceof ControlDevice ? (ControlDevice) chosen : null;
    }
}
