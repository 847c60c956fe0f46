/*
 * A Swing wizard panel that upgrades the firmware of a wired CAN device from a .rkf or .hex file.
 * The caller first sets canType, version, wired and tcpTransfer, then calls setDevice() to show
 * the expected file-name hint. The user picks a file through the read-only text field or the
 * browse button, and may send a bootloader-entry CAN message. That button is enabled only when
 * isBootloaderEntryAllowed passes for the current canType and version. The upload button runs an
 * Upgrade task behind a NetBeans progress dialog, which reads the chosen path and sends it to the
 * connected wired device.
 */
package com.dradelio.deviceeditor;

import com.dradelio.raproject.newprojectwizard.RaFileFilter;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceWired;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceVersionType;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.rmessages.RMessagePopup;
import com.dradelio.util.Versions;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.util.Cancellable;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

public class UpgradeWizardVisualWired extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Minimum bootloader version 1.7.7 for DIN_RAK_DB devices, passed as major, minor and patch to
     * Versions.isHighEnough in isBootloaderEntryAllowed.
     */
    private static final int DIN_RAK_DB_MINIMUM_BOOTLOADER_MAJOR = 1;
    private static final int DIN_RAK_DB_MINIMUM_BOOTLOADER_MINOR = 7;
    private static final int DIN_RAK_DB_MINIMUM_BOOTLOADER_PATCH = 7;
    /**
     * Default text for jLabel14, which updateBootloaderEntryAvailability puts back whenever the
     * DIN_RAK_DB block does not apply.
     */
    private static final String BOOTLOADER_INSTRUCTIONS =
            "<html>You must either use above button or manually put the device into bootloader before using 'Transfer Data'";

    /**
     * jButton1ActionPerformed returns at once unless this is true.
     */
    protected boolean wired;
    /**
     * Drives the file-name hint, the type and subtype bytes of the bootloader message and the
     * Upgrade target; when null, setDevice() shows no hint.
     */
    protected CanType canType;
    /**
     * setDevice() reads this to hide the bootloader button and its instructions when true.
     */
    protected boolean tcpTransfer;
    /**
     * Device firmware version bytes; null counts as unknown, which blocks bootloader entry for
     * DIN_RAK_DB.
     */
    protected byte[] version;
    protected Device device;

    public UpgradeWizardVisualWired() {
        initComponents();
        // The warning stays hidden until setDevice() fills it for a non-null canType.
        warnVersionTypeTxt.setVisible(false);
    }

    /**
     * Only tcpTransfer is stored; it takes effect when setDevice() is called later.
     */
    public UpgradeWizardVisualWired(DeviceVersionType versionType, boolean tcpTransfer) {
        initComponents();
        warnVersionTypeTxt.setVisible(false);
        this.tcpTransfer = tcpTransfer;
    }

    /**
     * Must run after setCanType and setTcpTransfer, since it reads both once to set visibility and
     * build the HTML hint. It is a separate method from setDevice(Device), which only stores the
     * device.
     */
    public void setDevice() {
        jButton1.setVisible(!tcpTransfer);
        jLabel14.setVisible(!tcpTransfer);
        if (canType != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("<html><b>Device Type: </b>");
            sb.append(canType);
            sb.append("<br>Warning, using incorrect files will cause the device to become non-responsive");
            sb.append("<br><br>The file must be called:<br>");
            // Both wallplate types share one name pattern; any type not listed gets the generic
            // "correct version" text.
            switch (canType) {
                case WIRED_WALLPLATE:
                case WIRED_WALLPLATE_LEGACY:
                    sb.append("canPlate_x.x.xe.hex");
                    break;
                case WCM2B:
                    sb.append("WCM2B_Vx.x.xe.hex");
                    break;
                case WIRED_CANLINK:
                    sb.append("RAKLINK_Vxxxe.hex<br>(It must NOT include 45K80 in the name)");
                    break;
                case WIRED_CANLINK_45K80:
                    sb.append("RAKLINK<b>45K80</b>_Vxxx.hex<br>(It MUST include 45K80)");
                    break;
                case WIRED_DINLINK_MAIN:
                    sb.append("DINLINK_MAIN_Vxxx.hex<br>(It MUST include 45K80)");
                    break;
                case WIRED_WIVFR:
                    sb.append("WAVFR_Vxxxe.hex<br>(NOT start with WAVFR2)");
                    break;
                case WIRED_WCMD:
                    sb.append("WCM-D_Vxxxe.hex (NOT WCM-D2_V)");
                    break;
                case WIRED_WCMD2:
                    sb.append("WCMD2_V1xxxe.hex (NOT WCM-D)");
                    break;
                case WIRED_WIVFR2:
                    sb.append("WAVFR<b>2</b>_Vx.x.xe.hex<br>(Pay close attention to '2')");
                    break;
                default:
                    sb.append("the correct version for this device");
                    break;
            }
            sb.append("<br>x = version number");
            warnVersionTypeTxt.setText(sb.toString());
            warnVersionTypeTxt.setVisible(true);
        }
    }

    // Uploads the chosen firmware as a cancellable progress task
    private class Upgrade implements ProgressRunnable<CanType>, Cancellable {

        /**
         * Captured when the task is built, so a later setCanType call does not change the target
         * of an upload already running.
         */
        private final CanType canType;
        /**
         * Shared with upgradeDevice, which receives this same instance; cancel() sets it from the
         * progress dialog's side.
         */
        private final AtomicBoolean cancelled = new AtomicBoolean();

        Upgrade(CanType canType) {
            this.canType = canType;
        }

        /**
         * Returns null without touching the UI when no CAN-bus device is connected. Otherwise it
         * returns canType whether the upload succeeded or not, and errors surface only as a popup
         * or a logged stack trace.
         */
        @Override
        public CanType run(ProgressHandle handle) {
            RacomInterface racom = RacomHelper.get();
            if (racom.notConnected(ControlDeviceAbility.CAN_BUS)) {
                return null;
            }
            ControlDeviceWired wiredDevice = racom.getConnectedWiredDevice();
            // Routes the interface's progress reports into the dialog's handle before the upload
            // starts.
            racom.setProgressMonitor(RProgressHelper.convertFromProgressHandle(handle));

            jLabel13.setVisible(true);
            jLabel13.setText("Loading Firmware...");
            // The path comes only from the file dialog, because jTextField1 is not editable.
            File fileLocation = new File(jTextField1.getText());

            jLabel13.setText("Uploading Firmware");
            try {
                // FileNotFoundException must stay caught before IOException, its superclass, or
                // the later catch would make it unreachable.
                wiredDevice.upgradeDevice(canType, fileLocation, cancelled);
            } catch (FileNotFoundException ex) {
                RMessagePopup.showMessageDialog(null, "Error: Invalid Firmware");
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
            return canType;
        }

        /**
         * Always reports success; it only raises the flag, and the upload stops only as far as
         * upgradeDevice checks it.
         */
        public boolean cancel() {
            cancelled.set(true);
            return true;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton1 = new javax.swing.JButton();
        jLabel13 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        jButton2 = new javax.swing.JButton();
        jLabel14 = new javax.swing.JLabel();
        jButton3 = new javax.swing.JButton();
        warnVersionTypeTxt = new javax.swing.JLabel();

        org.openide.awt.Mnemonics.setLocalizedText(jButton1, org.openide.util.NbBundle.getMessage(UpgradeWizardVisualWired.class, "UpgradeWizardVisualWired.jButton1.text")); // NOI18N
        jButton1.setToolTipText(org.openide.util.NbBundle.getMessage(UpgradeWizardVisualWired.class, "UpgradeWizardVisualWired.jButton1.toolTipText")); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel13, "Loading...");

        // Read-only, so a click (handled by jTextField1MouseClicked) is the way to choose a file.
        jTextField1.setEditable(false);
        jTextField1.setText(org.openide.util.NbBundle.getMessage(UpgradeWizardVisualWired.class, "UpgradeWizardVisualWired.jTextField1.text")); // NOI18N
        jTextField1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextField1MouseClicked(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel16, org.openide.util.NbBundle.getMessage(UpgradeWizardVisualWired.class, "UpgradeWizardVisualWired.jLabel16.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jButton2, org.openide.util.NbBundle.getMessage(UpgradeWizardVisualWired.class, "UpgradeWizardVisualWired.jButton2.text_1")); // NOI18N
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Links the instructions label to the bootloader button it explains.
        jLabel14.setLabelFor(jButton1);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel14, "<html>You must either use above button or manually put the device into bootloader before using 'Transfer Data'");

        org.openide.awt.Mnemonics.setLocalizedText(jButton3, org.openide.util.NbBundle.getMessage(UpgradeWizardVisualWired.class, "UpgradeWizardVisualWired.jButton3.text")); // NOI18N
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(warnVersionTypeTxt, org.openide.util.NbBundle.getMessage(UpgradeWizardVisualWired.class, "UpgradeWizardVisualWired.warnVersionTypeTxt.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(48, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(warnVersionTypeTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 288, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14, javax.swing.GroupLayout.PREFERRED_SIZE, 273, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, 213, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jButton3))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jButton1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel13, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 273, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 288, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(48, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(34, Short.MAX_VALUE)
                .addComponent(jLabel16)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(warnVersionTypeTxt)
                .addGap(18, 18, 18)
                .addComponent(jButton1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel14, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel13)
                .addContainerGap(34, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Guards run in order: wired flag, version rule, user confirmation, then CAN-bus connection.
     * Any failure returns before a message is sent.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        if (!wired) {
            return;
        }

        // Checked again at click time. For example, DIN_RAK_DB with a null version shows "Unable
        // to verify the DIN module version" and sends nothing.
        if (!isBootloaderEntryAllowed(canType, version)) {
            RMessagePopup.showMessageDialog(null, getBootloaderEntryBlockedMessage(version));
            return;
        }

        // confirmation
        int showConfirmDialog = RMessagePopup.showConfirmDialog(null,
                "This will place all " + canType + " into bootloader.", "Are you sure?", JOptionPane.YES_NO_OPTION);
        if (showConfirmDialog != JOptionPane.YES_OPTION) {
            return;  // if no is pressed, abort
        }

        // confirmation passed
        RacomInterface racom = RacomHelper.get();
        if (racom.notConnected(ControlDeviceAbility.CAN_BUS)) {
            return;
        }
        ControlDeviceWired cd = racom.getConnectedWiredDevice();

        // The device type code becomes byte 1 of the payload.
        int canBootloadDeviceType = canType.getType();
        int deviceId = canBootloadDeviceType * 4;

        // Seven-byte payload: command byte 0xF9, type, subtype, then four fixed check bytes. For
        // type 5 with no subtype it is F9 05 00 55 AA 55 AA.
        byte[] canSendBuffer = new byte[5 + 2];

        canSendBuffer[0] = (byte) 0xF9;
        canSendBuffer[1] = (byte) (canBootloadDeviceType & 0xFF);
        // A missing subtype is encoded as 0x00; otherwise only its low 8 bits are kept.
        if (canType.getSubType() == null) {
            canSendBuffer[2] = 0x00;
        } else {
            canSendBuffer[2] = (byte) (canType.getSubType() & 0xFF);
        }
        canSendBuffer[3] = 0x55;     // Security Check Bytes
        canSendBuffer[4] = (byte) 0xAA;
        canSendBuffer[5] = 0x55;
        canSendBuffer[6] = (byte) 0xAA;

        // send the bootloader request
        try {
            // A send failure shows the exception message in a popup; nothing is retried.
            cd.sendMessage(0x3ff, 0xff, canSendBuffer);
        } catch (IOException ex) {
            RMessagePopup.showMessageDialog(null, ex.getMessage());
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jTextField1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextField1MouseClicked

        // The preferences service is taken from the global lookup and used without a null check.
        UserPreferences userPrefs = Lookup.getDefault().lookup(UserPreferences.class);

        FileDialog fd = new FileDialog((Frame) null, "Choose a file", FileDialog.LOAD);

        // Pre-fills the dialog with the location saved under the "WiredFirmware" key, or with an
        // empty name when none is saved.
        File lastImportDirectory = userPrefs.getLastDirectory("WiredFirmware");
        if (lastImportDirectory != null) {
            fd.setFile(lastImportDirectory.toString());
        } else {
            fd.setFile("");
        }

        // Restricts the listing to the rkf and hex extensions through RaFileFilter.
        fd.setFilenameFilter(new RaFileFilter("rkf,hex"));
        fd.setVisible(true);

        // Null means the dialog was cancelled. Both action buttons are then disabled even if a
        // file was chosen earlier, while the text field keeps its old path.
        String filename = fd.getFile();
        if (filename != null) {
            File file = new File(fd.getDirectory() + filename);
            // Saves the chosen directory so the next dialog opens there.
            userPrefs.setLastDirectory("WiredFirmware", new File(fd.getDirectory()));
            jTextField1.setText(file.getAbsolutePath());
            // Re-runs the version rule instead of enabling jButton1 outright, so picking a file
            // cannot lift the DIN_RAK_DB block.
            updateBootloaderEntryAvailability();
            jButton2.setEnabled(true);
        } else {
            jButton1.setEnabled(false);
            jButton2.setEnabled(false);
        }
    }//GEN-LAST:event_jTextField1MouseClicked

    private void jButton2ActionPerformed(final java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // A new task is built per click, so each upload starts with a fresh cancel flag.
        Upgrade upgrade = new Upgrade(canType);

        ProgressHandle handle = ProgressHandleFactory.createHandle(ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("UPGRADING DEVICE..."));
        // Runs the task with the handle behind a progress dialog, titled from the bundle's
        // "UPGRADING DEVICE..." entry.
        ProgressUtils.showProgressDialogAndRunLater(upgrade, handle, true);
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // The browse button reuses the text-field handler; the null event is never read.
        jTextField1MouseClicked(null);
    }//GEN-LAST:event_jButton3ActionPerformed

    public boolean isWired() {
        return wired;
    }

    public void setWired(boolean wired) {
        this.wired = wired;
    }

    public CanType getCanType() {
        return canType;
    }

    /**
     * Re-evaluates bootloader availability, so setCanType and setVersion can be called in either
     * order.
     */
    public void setCanType(CanType canType) {
        this.canType = canType;
        updateBootloaderEntryAvailability();
    }

    public boolean isTcpTransfer() {
        return tcpTransfer;
    }

    public void setTcpTransfer(boolean tcpTransfer) {
        this.tcpTransfer = tcpTransfer;
    }

    public byte[] getVersion() {
        return version;
    }

    /**
     * Same re-evaluation as setCanType, because the DIN_RAK_DB rule depends on both values.
     */
    public void setVersion(byte[] version) {
        this.version = version;
        updateBootloaderEntryAvailability();
    }

    // DIN_RAK_DB devices need a known version of at least 1.7.7 to enter bootloader; other types always may.
    static boolean isBootloaderEntryAllowed(CanType canType, byte[] version) {
        // Any canType other than DIN_RAK_DB, null included, passes without reading version.
        return canType != CanType.DIN_RAK_DB
                || (version != null && Versions.isHighEnough(version, DIN_RAK_DB_MINIMUM_BOOTLOADER_MAJOR,
                DIN_RAK_DB_MINIMUM_BOOTLOADER_MINOR, DIN_RAK_DB_MINIMUM_BOOTLOADER_PATCH));
    }

    private void updateBootloaderEntryAvailability() {
        // Skips the update while the form components do not exist yet.
        if (jButton1 == null) {
            return;
        }
        boolean allowed = isBootloaderEntryAllowed(canType, version);
        jButton1.setEnabled(allowed);
        // Only a blocked DIN_RAK_DB gets the explanatory text, which notes that a device already
        // in bootloader can still use 'Transfer Data'.
        if (canType == CanType.DIN_RAK_DB && !allowed) {
            jLabel14.setText("<html>" + getBootloaderEntryBlockedMessage(version)
                    + "<br>A device already in bootloader can still use 'Transfer Data'.");
        } else {
            jLabel14.setText(BOOTLOADER_INSTRUCTIONS);
        }
    }

    private static String getBootloaderEntryBlockedMessage(byte[] version) {
        // A null version gets its own message, since there is no version to format.
        if (version == null) {
            return "Unable to verify the DIN module version. Bootloader entry is disabled.";
        }
        return "DIN module version " + Versions.stringFormat(version)
                + " cannot enter bootloader. Version 1.7.7 or later is required.";
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        // Only stores the device; nothing in this panel reads it except getDevice.
        this.device = device;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JLabel warnVersionTypeTxt;
    // End of variables declaration//GEN-END:variables
}
