/*
 * Shows a heading, a text label and one button for a device. The button finds the link device that
 * holds this device and selects it in the device editor window. setDevice must come first, because
 * it stores the device that the button handler searches for and enables the button only when the
 * device reports the NO_TYPE_SET ability. The handler walks every device from DBAccess, checks
 * each LinkDevice box by box, and stops at the first match.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.LinkDevice;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class DP_LinkNoType extends RPanel implements DPIDeviceRequired {

    private static final long serialVersionUID = 1L;

    /**
     * Creates new form DP_LinkNoType
     */
    public DP_LinkNoType() {
        // initComponents creates jButton1, which setDevice dereferences, so the constructor must
        // run it before setDevice can be called.
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
    }
    /**
     * The device this panel represents. The button handler compares sub-devices against it by
     * reference.
     */
    private Device d;

    public boolean setDevice(Device d) {
        this.d = d;
        // Calls isCapable on d, so d must be non-null. Without NO_TYPE_SET the button stays
        // disabled and the handler cannot be triggered.
        jButton1.setEnabled(d.isCapable(Ability.NO_TYPE_SET));
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton1 = new JButton();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();

        org.openide.awt.Mnemonics.setLocalizedText(jButton1, org.openide.util.NbBundle.getMessage(DP_LinkNoType.class, "DP_LinkNoType.jButton1.text")); // NOI18N
        // The listener only forwards the event to jButton1ActionPerformed.
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // The heading becomes bold and one point larger than its current font.
        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | java.awt.Font.BOLD, jLabel3.getFont().getSize() + 1));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(DP_LinkNoType.class, "DP_LinkNoType.jLabel3.text")); // NOI18N
        jLabel3.setMaximumSize(new Dimension(25, 17));
        jLabel3.setMinimumSize(new Dimension(50, 20));
        jLabel3.setPreferredSize(new Dimension(150, 20));

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(DP_LinkNoType.class, "DP_LinkNoType.jLabel1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The two labels share a non-resizable parallel group, with jLabel3 preferring 523 px.
        // Flexible gaps centre them, and the button is centred in a separate row.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton1)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The heading is fixed at 35 px high, then comes the label, a 20 px gap and the button.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addGap(20, 20, 20)
                .addComponent(jButton1)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // The window is looked up by the id "DeviceEditorTopComponent", and the later casts assume
        // that window implements DeviceEditor.
        TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
        DBAccess lookup = Lookup.getDefault().lookup(DBAccess.class);
        // Stays null unless a match is found. If the search ends without one, selectDevices
        // receives a one-element list that holds null.
        Device parentDevice = null;
        List<Device> devices = lookup.getDevices();
        // Only LinkDevice instances are searched, and each box index runs from 0 to
        // getBoxesAmount() minus one.
        for (Device devx : devices) {
            if (devx instanceof LinkDevice) {
                LinkDevice ld = (LinkDevice) devx;
                for (int i = 0; i < ld.getBoxesAmount(); i++) {
                    Map<Integer, Device[]> subDevices = ld.getSubDevices(i);
                    // A box can return null for its sub-device map, and such a box is skipped.
                    if (subDevices != null) {
                        for (Device[] sd : subDevices.values()) {
                            // Skipping empty arrays keeps sd[0] from throwing
                            // ArrayIndexOutOfBoundsException.
                            if (sd.length < 1) {
                                continue;
                            }
                            // Only the first element is compared, and the comparison is by
                            // identity. For example, {d, x} matches but {x, d} does not.
                            if (sd[0] == d) {
                                // The first match wins: its link device is selected and the method
                                // returns without checking the remaining devices.
                                parentDevice = devx;
                                ((DeviceEditor) findTopComponent).selectDevices(Collections.singletonList(parentDevice));
                                return;
                            }
                        }
                    }
                }
            }
        }
        ((DeviceEditor) findTopComponent).selectDevices(Collections.singletonList(parentDevice));
    }//GEN-LAST:event_jButton1ActionPerformed
    // Variables declaration//GEN-BEGIN:variables
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel3;
    // End of variables declaration//GEN-END:variables
}
