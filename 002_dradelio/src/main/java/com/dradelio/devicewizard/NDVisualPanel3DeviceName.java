package com.dradelio.devicewizard;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Wizard step that names the new device and, when its bus type fits more than one device
 * type, makes the user choose its type.
 */
public final class NDVisualPanel3DeviceName extends NDVisualPanel3 {

    private static final long serialVersionUID = 1L;
    private final JComboBox<String> multiType = new JComboBox<>();
    private final JLabel multiTypeLabel = addRow("CHOOSE TYPE", multiType);

    public NDVisualPanel3DeviceName() {
        setMultiType(null);
    }

    /** The device types to choose from, none chosen yet; null: the type is known. */
    public void setMultiType(List<String> types) {
        multiType.setVisible(types != null);
        multiTypeLabel.setVisible(types != null);
        multiType.setModel(types == null ? new DefaultComboBoxModel<>() : new DefaultComboBoxModel<>(types.toArray(new String[0])));
        multiType.setSelectedItem(null);
    }

    public boolean isMultiType() {
        return multiType.isVisible();
    }

    /** The chosen type, or null. */
    public String getMultiType() {
        return (String) multiType.getSelectedItem();
    }
}
