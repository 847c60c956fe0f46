package com.dradelio.devicewizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Wizard step that names the new device and takes its unique ID (-1: none). A device that
 * may be named automatically keeps its automatic name (null) unless the user unticks it.
 */
public class NDVisualPanel3 extends JPanel {

    private static final long serialVersionUID = 1L;
    protected static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");
    private final JPanel rows = new JPanel(new GridLayout(0, 2, 6, 6));
    private final JLabel typeName = new JLabel();
    private final JTextField deviceName = new JTextField();
    private final JCheckBox autoName = new JCheckBox(BUNDLE.getString("AUTOMATIC NAME"));
    private final JSpinner deviceId = new JSpinner(new SpinnerNumberModel(-1, -1, 65535, 1));

    public NDVisualPanel3() {
        super(new BorderLayout());
        addRow("DEVICE TYPE", typeName);
        addRow("DEVICE NAME", deviceName);
        addRow(null, autoName);
        addRow("UNIQUE ID", deviceId);
        autoName.addActionListener(e -> deviceName.setEnabled(!autoName.isSelected()));
        add(rows, BorderLayout.NORTH);
    }

    /** Adds a labelled line (no label: null) to the panel; returns the label. */
    protected final JLabel addRow(String labelKey, JComponent c) {
        JLabel label = new JLabel(labelKey == null ? "" : BUNDLE.getString(labelKey));
        rows.add(label);
        rows.add(c);
        return label;
    }

    @Override
    public String getName() {
        return BUNDLE.getString("NAME THE DEVICE");
    }

    public void setData(Integer id, String name) {
        deviceId.setValue(id == null ? -1 : id);
        setName((Object) name);
    }

    /** The name to show; null: the automatic name. */
    public void setName(Object name) {
        deviceName.setText(name == null ? "" : name.toString());
        autoName.setSelected(name == null && autoName.isVisible());
        deviceName.setEnabled(!autoName.isSelected());
    }

    public void setTypeName(String type) {
        typeName.setText(type);
    }

    public void allowAutoName(boolean allow) {
        autoName.setVisible(allow);
        if (!allow) {
            autoName.setSelected(false);
            deviceName.setEnabled(true);
        }
    }

    /** The name given, or null for the automatic name. */
    public String getDeviceName() {
        return autoName.isVisible() && autoName.isSelected() ? null : deviceName.getText();
    }

    public int getDeviceID() {
        return (Integer) deviceId.getValue();
    }
}
