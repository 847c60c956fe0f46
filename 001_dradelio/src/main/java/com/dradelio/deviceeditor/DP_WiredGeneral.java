/*
 * Shows a column of actions for one wired device, plus a program-mode checkbox that is hidden by
 * default. The identify, clone and reboot buttons all act on the Device given to setDevice, so
 * setDevice must run before any button is pressed. The upgrade and clone buttons stop first if
 * there is no CAN bus connection, then open wizards. Identify and reboot send commands straight
 * through RacomHelper. The checkbox is shown only when setData meets the ProgramMode location for
 * a capable device, and getData then writes its state back into that device's ProgramMode data.
 * getCompatibleEeproms offers that location only to expert users.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RPanel;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Racom;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.DeviceViewer;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * General settings panel for wired devices.
 */
@SuppressWarnings("unchecked")
public class DP_WiredGeneral extends RPanel implements DPIDeviceRequired, DPIStructured {

    private static final long serialVersionUID = 1L;

    /**
     * Used only for the three label tooltips; every other text comes from NbBundle.getMessage with
     * this class, which reads the Bundle resource in this same package.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle");

    /**
     * Hidden at construction and shown only by setData; while it is hidden, getData leaves the
     * stored ProgramMode bit unchanged.
     */
    private RCheckBox chkEnableProgram;
    private JButton cloneButton;
    private JButton jButton12;
    private JButton jButton13;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JButton rebootDevice;

    /**
     * Set by setDevice and read by every button handler and by setData and getData, none of which
     * check it for null.
     */
    private Device device;

    /**
     * Applies the editor's panel style to both this panel and the inner panel, then hides the
     * program-mode box until setData decides whether the device supports it.
     */
    public DP_WiredGeneral() {
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
        DeviceEditorTopComponent.setupPanelStyle(jPanel1);
        chkEnableProgram.setVisible(false);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton2 = new JButton();
        jPanel1 = new JPanel();
        jButton13 = new JButton();
        jLabel1 = new JLabel();
        jButton12 = new JButton();
        jLabel2 = new JLabel();
        cloneButton = new JButton();
        chkEnableProgram = new RCheckBox();
        jLabel4 = new JLabel();
        rebootDevice = new JButton();
        jLabel5 = new JLabel();

        Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(DP_WiredGeneral.class, "DP_WiredGeneral.jButton2.text")); // NOI18N

        Mnemonics.setLocalizedText(jButton13, NbBundle.getMessage(DP_WiredGeneral.class, "DP_WiredGeneral.jButton13.text")); // NOI18N
        jButton13.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton13identButtonAction(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DP_WiredGeneral.class, "DP_WiredGeneral.jLabel1.text")); // NOI18N

        // Here the bundle key is the literal text UPGRADE DEVICE rather than a DP_WiredGeneral
        // key, so the bundle must define that exact key; the same holds for CLONE DEVICE below.
        Mnemonics.setLocalizedText(jButton12, NbBundle.getMessage(DP_WiredGeneral.class, "UPGRADE DEVICE")); // NOI18N
        jButton12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton12ActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DP_WiredGeneral.class, "DP_WiredGeneral.jLabel2.text")); // NOI18N
        jLabel2.setToolTipText(BUNDLE.getString("DP_WiredGeneral.jLabel2.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(cloneButton, NbBundle.getMessage(DP_WiredGeneral.class, "CLONE DEVICE")); // NOI18N
        cloneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cloneButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(chkEnableProgram, NbBundle.getMessage(DP_WiredGeneral.class, "DP_WiredGeneral.chkEnableProgram.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(DP_WiredGeneral.class, "DP_WiredGeneral.jLabel4.text")); // NOI18N
        jLabel4.setToolTipText(BUNDLE.getString("DP_WiredGeneral.jLabel4.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(rebootDevice, NbBundle.getMessage(DP_WiredGeneral.class, "DP_WiredGeneral.rebootDevice.text")); // NOI18N
        rebootDevice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rebootDeviceActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(DP_WiredGeneral.class, "DP_WiredGeneral.jLabel5.text")); // NOI18N
        jLabel5.setToolTipText(BUNDLE.getString("DP_WiredGeneral.jLabel5.toolTipText")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally the buttons and checkbox share a fixed width of 203, and the labels start
        // one container gap to the right of that left edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton13, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton12, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cloneButton, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chkEnableProgram, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rebootDevice, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel5)
                            .addComponent(jLabel4)
                            .addComponent(jLabel2)
                            .addComponent(jLabel1))))
                .addContainerGap())
        );
        // Vertically each button is followed by its explanatory label, and the checkbox comes last
        // with a fixed height of 29 and an 8-pixel bottom gap.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jButton13)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton12)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cloneButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rebootDevice)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel5)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkEnableProgram, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Flexible container gaps on both sides of jPanel1, in both directions, keep it at its
        // preferred size and centred inside this panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Does nothing when RacomHelper reports no CAN bus connection; otherwise it opens the upgrade
     * wizard for this device in WIRED mode.
     */
    private void jButton12ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton12ActionPerformed
        if (RacomHelper.get().notConnected(ControlDeviceAbility.CAN_BUS)) {
            return;
        }
        UpgradeWizardWizardIterator.createWizard(device, UpgradeWizardType.WIRED);
    }//GEN-LAST:event_jButton12ActionPerformed

    private void jButton13identButtonAction(ActionEvent evt) {//GEN-FIRST:event_jButton13identButtonAction
        // The identify command is addressed by room and channel, so a device missing either one is
        // skipped without any message.
        if (device.getRoom() == null || device.getChannel() == null) {
            return;
        }
        try {
            RacomHelper.get().sendCommand(device.getRoom(), device.getChannel(), Racom.CMD_IDENT);
        } catch (IOException ex) {
            // A send failure is only printed through the NetBeans exception handler, not shown in
            // a dialog the way reboot failures are.
            Exceptions.printStackTrace(ex);
        }
    }//GEN-LAST:event_jButton13identButtonAction

    /**
     * Clones the current device through the device viewer's clone wizard, then offers to upload
     * the device's data.
     */
    private void cloneButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cloneButtonActionPerformed
        // first force save the properties
        DeviceEditorTopComponent deviceEditor = (DeviceEditorTopComponent) WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
        // Saving runs before the connection check, so pending property edits are stored even when
        // cloning stops at that check.
        deviceEditor.forceSave(false);

        if (RacomHelper.get().notConnected(ControlDeviceAbility.CAN_BUS)) {
            return;
        }

        TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DVTopComponent");
        // Cloning ends quietly when the device viewer window cannot be found.
        if (findTopComponent == null) {
            return;
        }
        DeviceViewer dv = (DeviceViewer) findTopComponent;
        boolean success;
        // The wizard gets 2 when the device lacks a room it cannot hide (no HIDDEN_ROOM and room
        // null) or a channel it shows (VISIBLE_CHANNEL and channel null), and 3 otherwise. Both
        // calls pass the current room and the first usable channel.
        if ((!device.isCapable(Ability.HIDDEN_ROOM) && device.getRoom() == null)
                || (device.isCapable(Ability.VISIBLE_CHANNEL) && device.getChannel() == null)) {
            success = dv.createCloneWizard(device, 2, false, device.getRoom(), device.getChannelUsableStart());
        } else {
            success = dv.createCloneWizard(device, 3, false, device.getRoom(), device.getChannelUsableStart());
        }
        // A failed wizard is reported with a popup, and the upload prompt is skipped.
        if (!success) {
            RMessagePopup.showMessageDialog(null, "The device failed to clone");
            return;
        }

        // The upload prompt appears only for a non-virtual device that has EEPROM locations and
        // the DATA_TRANSFER ability.
        if (device.getEPROMlocs() != null && !device.isVirtual() && device.isCapable(Ability.DATA_TRANSFER)) {
            int showConfirmDialog = RMessagePopup.showConfirmDialog(null,
                    "The device has been configured.\nDo you wish to upload the device's data?",
                    "Upload Changes?",
                    JOptionPane.YES_NO_CANCEL_OPTION);
            // Only YES starts the upload; NO, CANCEL or closing the dialog send nothing.
            switch (showConfirmDialog) {
                case JOptionPane.YES_OPTION:
                    TransferHelper.uploadAllData(device);
            }
        }
    }//GEN-LAST:event_cloneButtonActionPerformed

    /**
     * Restarts just this device by wrapping it in a one-element list for restartDevice, and
     * reports an IOException with a popup.
     */
    private void rebootDeviceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rebootDeviceActionPerformed
        RacomInterface racom = RacomHelper.get();
        List<Device> devices = Collections.singletonList(device);
        try {
            racom.restartDevice(devices);
        } catch (IOException ex) {
            RMessagePopup.showMessageDialog(null, "Failed to send restart");
        }
    }//GEN-LAST:event_rebootDeviceActionPerformed

    /**
     * Handles only the ProgramMode location: the box is shown when the device has
     * ENABLE_PROGRAM_MODE, and its state is taken from ras.getBit(0, 0). It returns true for that
     * location even when the box stays hidden, and false for every other location.
     */
    @Override
    public boolean setData(RaStructure ras, TransferLocation loc) {
        if (loc.isDescription("ProgramMode")) {
            chkEnableProgram.setVisible(device.isCapable(Ability.ENABLE_PROGRAM_MODE));
            if (chkEnableProgram.isVisible()) {
                 chkEnableProgram.setSelected(ras.getBit(0, 0));
            }
            return true;
        }

        return false;
    }

    /**
     * For ProgramMode, reads the device's current data at that location, changes only bit (0, 0)
     * to the box state and writes the whole array back, so the other bits keep their values. A
     * missing location or a hidden box writes nothing, yet the method still returns true; other
     * locations return false.
     */
    @Override
    public boolean getData(RaStructure ras, TransferLocation loc) {
        if (loc.isDescription("ProgramMode")) {
            if (chkEnableProgram.isVisible()) {
                TransferLocation eproMloc = device.getEPROMloc("ProgramMode");
                if (eproMloc != null) {
                    RaStructure data = device.getData(eproMloc, -1, true);
                    data.setBit(0, 0, chkEnableProgram.isSelected());
                    device.setData(eproMloc, data.getData());
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Offers the ProgramMode location only when a UserPreferences instance is registered and its
     * level is EXPERT; otherwise it returns an empty array.
     */
    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        UserPreferences up = Lookup.getDefault().lookup(UserPreferences.class);
        if (up != null && up.getUserLevel() == UserLevel.EXPERT) {
            return CompatibleEeprom.singleton("ProgramMode", false);
        } else {
            return new CompatibleEeprom[0];
        }
    }

    /**
     * Data changes are ignored; the checkbox is refreshed only through setData.
     */
    @Override
    public void valueChanged(DeviceDataChange changes) {
    }

    /**
     * Always returns true; it must be called before any button handler, setData or getData,
     * because they all dereference the stored device.
     */
    public boolean setDevice(Device device) {
        this.device = device;
        return true;
    }

}
