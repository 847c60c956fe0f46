/*
 * Lets the user either jump to an existing link device or pick a RAK-LINK or RX-LINK type to add,
 * through one modal OK/Cancel dialog. askGoto fills a combo box with a prompt string, every
 * LinkDevice from DBAccess, and two "add" strings. It then branches on the chosen item's runtime
 * type. An existing device is selected in the device viewer window and the method returns null. An
 * "add" string is resolved to the Device registered in the global Lookup whose simple class name
 * matches.
 */
package com.dradelio.devicewizard;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.LinkDevice;
import com.dradelio.rasoft.DeviceViewer;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

class RakCircuitSelectHelper {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    private final static ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");
    private final static String ADD_RAKLINK = BUNDLE.getString("ADD NEW RAK-LINK");
    private final static String ADD_RXLINK = BUNDLE.getString("ADD NEW RX-LINK");
    // </editor-fold>

    /**
     * Create and open a dialog box to select an existing link device to go to,
     * or to add a new RAK-LINK or RX-LINK device.
     *
     * @return the RAK-LINK or RX-LINK device type chosen to add, otherwise null
     */
    public static Device askGoto() {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);

        JPanel panel = new javax.swing.JPanel(new BorderLayout());
        panel.add(new javax.swing.JLabel(
                BUNDLE.getString("RAK CIRCUITS MUST BE CREATED IN A RXLINK OR RAK-LINK")), BorderLayout.NORTH);

        // The model deliberately mixes String entries (prompt and the two add labels) with Device
        // entries; the instanceof branches after the dialog depend on that split.
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
        // Added first so it is the initial selection; confirming with it still selected reaches
        // the String branch, matches neither add label, and ends in null.
        model.addElement(BUNDLE.getString("SELECT LINK DEVICE TO ADD BOX"));
        // When the device list is null, the box holds only the prompt and the two add entries.
        if (dba.getDevices() != null) {
            for (Device d : dba.getDevices()) {
                if (d instanceof LinkDevice) {
                    model.addElement(d);
                }
            }
        }
        model.addElement(ADD_RAKLINK);
        model.addElement(ADD_RXLINK);

        JComboBox<Object> comboBox = new JComboBox<>(model);
        // Only Device entries get custom text, shown as "title - display type" or the fixed
        // no-title text when the title is null; String entries keep the default rendering.
        comboBox.setRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component listCellRendererComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                if (value instanceof Device) {
                    Device d = (Device) value;
                    setText(d.getTitle() == null ? BUNDLE.getString("NO TITLE") : (d.getTitle().trim() + " - " + d.getDisplayType()));
                }
                return listCellRendererComponent;
            }
        });
        panel.add(comboBox, BorderLayout.SOUTH);

        int result = RMessagePopup.showConfirmDialog(null, panel, BUNDLE.getString("RAK4 BOX ADD"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (JOptionPane.OK_OPTION == result) {
            Object selectedItem = comboBox.getSelectedItem();
            if (selectedItem instanceof Device) {
                // The window found by this ID is cast to DeviceViewer, so that component must
                // implement it; after selecting, control falls through to return null.
                TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DVTopComponent");
                if (findTopComponent == null) {
                    return null;
                }

                DeviceViewer dv = (DeviceViewer) findTopComponent;

                dv.selectDevices(Arrays.asList((DeviceBasic) selectedItem));

            } else if (selectedItem instanceof String) {
                String item = (String) selectedItem;

                Collection<? extends Device> cachedDevices = Lookup.getDefault().lookupAll(Device.class);

                // Lookup order decides the result: the first registered device whose simple class
                // name is "RakLink" or "RxLink" (per the chosen label) is returned as is, and null
                // results when none matches.
                for (Device d : cachedDevices) {

                    if (ADD_RAKLINK.equals(item)) {
                        if ("RakLink".equals(d.getClass().getSimpleName())) {
                            return d;
                        }
                    } else if (ADD_RXLINK.equals(item)) {
                        if ("RxLink".equals(d.getClass().getSimpleName())) {
                            return d;
                        }
                    }
                }
            }
        }
        return null;
    }
}
