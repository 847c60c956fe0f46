/*
 * Variant of the upgrade wizard panel for devices reached over NFC. The user picks an .rkf
 * firmware file, and the upgrade button runs an Upgrade task in a modal progress dialog that sends
 * the file through the connected NFC device. Status and errors are written into a read-only text
 * area. The device is kept in the inherited field d, and setDevice is overridden so the wired
 * panel's bootloader controls are left alone. The path field and the browse button open the same
 * chooser, and its outcome enables or disables the upgrade button.
 */
package com.dradelio.deviceeditor;

import com.dradelio.deviceeditor.components.RScrollPane;
import com.dradelio.raproject.newprojectwizard.RaFileFilter;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceNfc;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.UserPreferences;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.awt.Mnemonics;
import org.openide.util.Cancellable;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public final class UpgradeWizardVisualNFC extends UpgradeWizardVisualPanel1 {

    /**
     * Creates new form UpgradeWizardVisualNFC
     */
    public UpgradeWizardVisualNFC() {
        // The superclass constructor has already run; this builds this class's own widget set,
        // because the superclass's widgets are private to it.
        initComponents();
    }

    @Override
    public String getName() {
        return "Upgrade Device";
    }

    @Override
    public void setDevice(Device d) {
        // Only stores the device; unlike the superclass it does not call isCapable, so no widget
        // changes with the device type.
        this.d = d;
    }

    /**
     * Work done behind the progress dialog; the cancelled flag is handed to upgradeNfcDevice so a
     * cancel request from the dialog can reach the transfer.
     */
    private class Upgrade implements ProgressRunnable<Device>, Cancellable {

        private Device d;
        /**
         * An AtomicBoolean lets cancel() and the running transfer see the same flag from different
         * threads.
         */
        private final AtomicBoolean cancelled = new AtomicBoolean();

        Upgrade(Device d) {
            this.d = d;
        }

        @Override
        public Device run(ProgressHandle handle) {
            RacomInterface racom = RacomHelper.get();
            // The handle is attached before the connection check, so the monitor is set even when
            // the task returns null.
            racom.setProgressMonitor(handle);

            jTextArea1.setText("Loading Firmware...");
            // The path comes from the read-only field, which selectFile fills with an absolute
            // path.
            File file = new File(jTextField1.getText());
            jTextArea1.setText("Uploading Firmware");
            try {
                racom = RacomHelper.get();
                // Without a connected device able to send NFC the task returns null, and the text
                // area is left reading "Uploading Firmware".
                if (racom.notConnected(ControlDeviceAbility.SEND_NFC)) {
                    return null;
                }

                ControlDeviceNfc nfc = racom.getConnectedNfcDevice();

                nfc.upgradeNfcDevice(d, file, cancelled);

            } catch (FileNotFoundException ex) {
                // A missing or unreadable firmware file is reported even after a cancel, unlike
                // the other failures.
                jTextArea1.setText("Error: Invalid Firmware");

            } catch (IOException ex) {
                if (!cancelled.get()) { //if we've cancelled, dont show messages
                    jTextArea1.setText(ex.getMessage());
                }

            } catch (Exception ex) {
                if (!cancelled.get()) { //if we've cancelled, dont show messages
                    jTextArea1.setText("Internal Error " + ex.getMessage());
                }
                // Unexpected exceptions are logged whether or not the user cancelled.
                Exceptions.printStackTrace(ex);
            }
            // The device is returned after success, failure or cancel alike; only the
            // not-connected case gives null.
            return d;
        }

        @Override
        public boolean cancel() {
            // Returning true accepts the request at once; the transfer learns of it only through
            // the flag passed to upgradeNfcDevice.
            cancelled.set(true);
            return true;
        }
    }

    /**
     * Creates the widgets and wires them: a click on the field and the browse button jButton3 both
     * lead to selectFile, and jButton2 starts the upgrade. They are laid out in one column centred
     * by flexible outer gaps.
     */
    private void initComponents() {

        jTextField1 = new JTextField();
        jLabel16 = new JLabel();
        jButton2 = new JButton();
        jScrollPane1 = new RScrollPane();
        jTextArea1 = new JTextArea();
        jButton3 = new JButton();

        // Read-only, so choosing a file through the dialog is the only way to set the path.
        jTextField1.setEditable(false);
        jTextField1.setText(NbBundle.getMessage(UpgradeWizardVisualNFC.class, "UpgradeWizardVisualNFC.jTextField1.text"));
        jTextField1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTextField1MouseClicked(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel16, NbBundle.getMessage(UpgradeWizardVisualNFC.class, "UpgradeWizardVisualNFC.jLabel16.text"));

        Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(UpgradeWizardVisualNFC.class, "UpgradeWizardVisualNFC.jButton2.text_1"));
        jButton2.setToolTipText(NbBundle.getMessage(UpgradeWizardVisualNFC.class, "UpgradeWizardVisualNFC.jButton2.toolTipText"));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.setText(NbBundle.getMessage(UpgradeWizardVisualNFC.class, "UpgradeWizardVisualNFC.jTextArea1.text"));
        jScrollPane1.setViewportView(jTextArea1);

        Mnemonics.setLocalizedText(jButton3, NbBundle.getMessage(UpgradeWizardVisualNFC.class, "UpgradeWizardVisualNFC.jButton3.text"));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectFile(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(133, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 288, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel16)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 284, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(129, Short.MAX_VALUE))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(31, Short.MAX_VALUE)
                .addComponent(jLabel16)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButton3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButton2)
                .addContainerGap(111, Short.MAX_VALUE))
                );
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel16;
    private com.dradelio.deviceeditor.components.RScrollPane jScrollPane1;
    /**
     * Status area written by Upgrade.run for progress text and error messages.
     */
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextField jTextField1;
    // End of variables declaration                   

    private void jTextField1MouseClicked(MouseEvent evt) {
        // Passes null because selectFile never reads its event argument.
        selectFile(null);
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // The task captures the device held at this moment, so a later setDevice does not affect
        // an upgrade already running.
        Upgrade upgrade = new Upgrade(d);
        ProgressHandle handle = ProgressHandleFactory.createHandle(
                ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("UPGRADING DEVICE..."));
        // Runs the task on a background thread behind a modal dialog; true adds a detail label,
        // and because Upgrade implements Cancellable the dialog can offer a cancel.
        ProgressUtils.showProgressDialogAndRunLater(upgrade, handle, true);
    }

    private void selectFile(ActionEvent evt) {
        // Assumes a UserPreferences implementation is registered in the default lookup; the dialog
        // has no owner frame.
        UserPreferences userPrefs = Lookup.getDefault().lookup(UserPreferences.class);
        FileDialog fd = new FileDialog((Frame) null, "Choose a file", FileDialog.LOAD);
        File lastDir = userPrefs.getLastDirectory("NFCFirmware");
        if (lastDir != null) {
            // Seeds the dialog through setFile with the directory remembered under the NFCFirmware
            // key, or with an empty name when none is stored.
            fd.setFile(lastDir.toString());
        } else {
            fd.setFile("");
        }
        // Limits the listing to the rkf extension through RaFileFilter.
        fd.setFilenameFilter(new RaFileFilter("rkf"));
        fd.setVisible(true);

        String fileName = fd.getFile();
        // getFile is null when the dialog is cancelled; that disables the upgrade button even if a
        // file was chosen earlier, while the field keeps its old path.
        if (fileName != null) {
            File file = new File(fd.getDirectory() + fileName);
            // Only the directory is remembered, so the next dialog opens in the same place.
            userPrefs.setLastDirectory("NFCFirmware", new File(fd.getDirectory()));
            jTextField1.setText(file.getAbsolutePath());
            jButton2.setEnabled(true);
        } else {
            jButton2.setEnabled(false);
        }
    }
}
