/*
 * Fills the list in the constructor from the Device instances of the default lookup that lack
 * NO_CREATE, sorted by display type and shown by that name. Radio buttons refilter the list by
 * ability and then select its top entry. setDevice keeps a preset and selects the type of its
 * class. getDevice returns that preset while the selected type has the preset's exact class;
 * otherwise it returns the list's own instance.
 */
package com.dradelio.devicewizard;

import com.dradelio.deviceComponents.DeviceFilteredJList;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceManaged;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.openide.util.Lookup;

/**
 * Wizard step that chooses the type of the new device from the device types the program
 * knows, all or only the wired or wireless ones.
 */
public final class NDVisualPanel1ChooseDevice extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");
    private final DeviceFilteredJList list = new DeviceFilteredJList();
    private final List<Device> types = new ArrayList<>();
    private Device preset;

    public NDVisualPanel1ChooseDevice() {
        super(new BorderLayout());
        // The lookup's Device instances themselves serve as the list's types.
        for (Device d : Lookup.getDefault().lookupAll(Device.class)) {
            if (!d.isCapable(Ability.NO_CREATE)) {
                types.add(d);
            }
        }
        // The list is sorted before it is filled, so its order follows the display types
        // alphabetically.
        types.sort(Comparator.comparing(Device::getDisplayType));
        for (Device d : types) {
            list.addItem(d);
        }
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
                // A Device is shown by its display type; any other value is passed on unchanged.
                return super.getListCellRendererComponent(l, value instanceof Device ? ((Device) value).getDisplayType() : value,
                        index, selected, focus);
            }
        });
        JPanel filters = new JPanel(new FlowLayout(FlowLayout.LEADING));
        ButtonGroup group = new ButtonGroup();
        // ALL passes a null ability to refilter. setSelected fires no action event, so refilter is
        // not called here, and the ButtonGroup keeps exactly one filter ticked.
        filter(filters, group, "ALL", null).setSelected(true);
        filter(filters, group, "WIRED", Ability.WIRED);
        filter(filters, group, "WIRELESS", Ability.WIRELESS);
        add(filters, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    private JRadioButton filter(JPanel filters, ButtonGroup group, String key, Ability ability) {
        JRadioButton b = new JRadioButton(BUNDLE.getString(key));
        b.addActionListener(e -> {
            list.refilter(ability);
            // The old selection may be filtered out, so the top entry is chosen again.
            list.setSelectedIndex(0);
        });
        group.add(b);
        filters.add(b);
        return b;
    }

    @Override
    public String getName() {
        return BUNDLE.getString("CHOOSE DEVICE TYPE");
    }

    public void setVisibleChannelOnly(boolean visibleChannelOnly) {
        list.setVisibleChannelOnly(visibleChannelOnly);
    }

    /** Selects the type of the device (null: the first type); that device is kept when its type stays chosen. */
    public void setDevice(Device device) {
        preset = device;
        // The top entry is selected first, so a device whose class matches no type leaves the
        // first type chosen. Classes must match exactly, and the loop does not stop at a match, so
        // when two types share a class the last one is selected.
        list.setSelectedIndex(0);
        if (device != null) {
            for (Device d : types) {
                if (d.getClass().equals(device.getClass())) {
                    list.setSelectedValue(d, true);
                }
            }
        }
    }

    /**
     * The preset device, or the program's own device of the chosen type; null when none is
     * chosen. A circuit of a link box can't be chosen here.
     */
    public Device getDevice() throws SelectedRakCircuitException {
        Object chosen = list.getSelectedValue();
        if (!(chosen instanceof Device)) {
            return null;
        }
        // This check comes before the preset check, so a DeviceManaged type throws even when the
        // preset has its class.
        if (chosen instanceof DeviceManaged) {
            throw new SelectedRakCircuitException();
        }
        // The preset is never cleared. If the user picks another type and then goes back to the
        // preset's type, this returns the preset again.
        if (preset != null && preset.getClass().equals(chosen.getClass())) {
            return preset;
        }
        // The lookup's own instance is returned here; no new device is made.
        return (Device) chosen;
    }
}
