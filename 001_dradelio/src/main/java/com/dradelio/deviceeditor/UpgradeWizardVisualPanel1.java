/*
 * Wizard panel that upgrades a device's firmware over the wired CAN bus. The user clicks the
 * read-only path field to pick an .rkf or .hex file, can press the bootloader button to broadcast
 * a bootloader request for the device's CAN type, and then starts the Upgrade task. That task runs
 * in a modal progress dialog and hands the file to the connected wired device. setDevice must be
 * called before either button is used, since both act on field d. File selection enables or
 * disables both buttons together. The NFC subclass reuses the device field and replaces setDevice.
 */
package com.dradelio.deviceeditor;

import com.dradelio.deviceeditor.components.RMessagePopup;
import com.dradelio.raproject.newprojectwizard.RaFileFilter;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CAN;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceWired;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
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

public class UpgradeWizardVisualPanel1 extends JPanel {

    protected static final long serialVersionUID = 1L;
    /**
     * Device being upgraded; set by setDevice, read when a button is pressed, and shared with the
     * NFC subclass.
     */
    protected Device d;
    protected byte firmwareVersion[];

    /**
     * Creates new form UpgradeWizardVisualPanel1
     */
    public UpgradeWizardVisualPanel1() {
        initComponents();
    }

    @Override
    public String getName() {
        return "Upgrade Devices";
    }

    /**
     * Set who has been selected.
     *
     * @param d the device to upgrade
     */
    public void setDevice(Device d) {
        this.d = d;
        // Devices with TCP transfer get neither the bootloader button nor its hint; d must not be
        // null, since isCapable is called on it.
        jButton1.setVisible(!d.isCapable(Ability.TCP_TRANSFER));
        jLabel14.setVisible(!d.isCapable(Ability.TCP_TRANSFER));
    }

    /**
     * Work done behind the progress dialog; the cancelled flag is handed to upgradeDevice so a
     * cancel from the dialog can reach the wired transfer.
     */
    private class Upgrade implements ProgressRunnable<Device>, Cancellable {

        private Device d;
        private final AtomicBoolean cancelled = new AtomicBoolean();

        Upgrade(Device d) {
            this.d = d;
        }

        @Override
        public Device run(ProgressHandle handle) {
            RacomInterface racom = RacomHelper.get();
            // Without a CAN bus connection the task returns null before the monitor is attached or
            // any label changes.
            if (racom.notConnected(ControlDeviceAbility.CAN_BUS)) {
                return null;
            }
            // XXX - what about wireless?
            ControlDeviceWired wiredDevice = racom.getConnectedWiredDevice();
            // The dialog's handle becomes racom's progress monitor before the transfer starts.
            racom.setProgressMonitor(handle);

            // The status label shows the current step from here on.
            jLabel13.setVisible(true);
            jLabel13.setText("Loading Firmware...");
            // The path comes from the read-only field, which jTextField1MouseClicked fills with an
            // absolute path.
            File file = new File(jTextField1.getText());
            jLabel13.setText("Uploading Firmware");
            // FileNotFoundException is caught before IOException because it is a subclass; in the
            // reverse order the specific handler could not compile.
            try {
                //TODO is this valid for subdevice?
                wiredDevice.upgradeDevice(d, file, cancelled);

            } catch (FileNotFoundException ex) {
                // A missing file is the only failure shown to the user; other I/O and unexpected
                // errors are only logged.
                RMessagePopup.showMessageDialog(null, "Error: Invalid Firmware");

            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);

            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
            // Returns d after success, failure or cancel; only the not-connected case gives null.
            return d;
        }

        @Override
        public boolean cancel() {
            // Accepts the cancel at once; the transfer sees it only through the flag passed to
            // upgradeDevice.
            cancelled.set(true);
            return true;
        }
    }

    /**
     * Builds the widgets and stacks them in one column in this order: prompt label, path field,
     * bootloader button jButton1, its hint jLabel14, upgrade button jButton2, and status label
     * jLabel13.
     */
    private void initComponents() {

        jButton1 = new JButton();
        jLabel13 = new JLabel();
        jTextField1 = new JTextField();
        jLabel16 = new JLabel();
        jButton2 = new JButton();
        jLabel14 = new JLabel();

        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(UpgradeWizardVisualPanel1.class, "UpgradeWizardVisualPanel1.jButton1.text"));
        jButton1.setToolTipText(NbBundle.getMessage(UpgradeWizardVisualPanel1.class, "UpgradeWizardVisualPanel1.jButton1.toolTipText"));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel13, "Loading...");

        jTextField1.setEditable(false);
        jTextField1.setText(NbBundle.getMessage(UpgradeWizardVisualPanel1.class, "UpgradeWizardVisualPanel1.jTextField1.text"));
        jTextField1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTextField1MouseClicked(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel16, NbBundle.getMessage(UpgradeWizardVisualPanel1.class, "UpgradeWizardVisualPanel1.jLabel16.text"));

        Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(UpgradeWizardVisualPanel1.class, "UpgradeWizardVisualPanel1.jButton2.text_1"));
        jButton2.setToolTipText(NbBundle.getMessage(UpgradeWizardVisualPanel1.class, "UpgradeWizardVisualPanel1.jButton2.toolTipText"));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel14.setLabelFor(jButton1);
        // The html prefix lets the hint wrap inside its fixed 273-pixel width.
        Mnemonics.setLocalizedText(jLabel14, "<html>You must either use above button or manually put the device into bootloader before using this");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The non-resizable trailing group stretches both buttons to the width of its widest
        // member, which is at least the 273-pixel status label.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(24, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 273, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel16)
                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 284, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(jButton1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel13, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 273, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(24, Short.MAX_VALUE))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(40, Short.MAX_VALUE)
                .addComponent(jLabel16)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
                .addComponent(jButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel13)
                .addContainerGap(20, Short.MAX_VALUE))
                );
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JTextField jTextField1;
    // End of variables declaration                   

    private void jButton1ActionPerformed(ActionEvent evt) {
        // The CAN type of the selected device gives the name shown in the confirmation and the
        // type and sub-type placed in the request.
        CanType ct = CAN.getType(d);
        int ret = RMessagePopup.showConfirmDialog(null, "This will place all " + ct + " into bootloader.", "Are you sure?", JOptionPane.YES_NO_OPTION);
        // Any answer other than Yes, including closing the dialog, aborts before the bus is
        // touched.
        if (ret != JOptionPane.YES_OPTION) {
            return;
        }

// XXX - what about wireless?
        RacomInterface racom = RacomHelper.get();
        // With no CAN bus connection this returns silently and sends nothing.
        if (racom.notConnected(ControlDeviceAbility.CAN_BUS)) {
            return;
        }
        ControlDeviceWired cd = racom.getConnectedWiredDevice();

        int type = ct.getType();
        int deviceid = type * 4;

        // Builds a seven-byte request: a fixed first byte, then the type, then the sub-type, then
        // four fixed bytes.
        byte[] b = new byte[7];

        b[0] = (byte) 0xF9;
        // Only the low eight bits of the type are sent; for example, type 0x105 goes out as 0x05.
        b[1] = (byte) (type & 0xFF); //type
        // A CAN type without a sub-type sends 0 in that position.
        if (ct.getSubType() == null) {
            b[2] = 0;
        } else {
            b[2] = (byte) (ct.getSubType() & 0xFF); //sub-type
        }
        b[3] = (byte) 0x55; //key
        b[4] = (byte) 0xAA;
        b[5] = (byte) 0x55;
        b[6] = (byte) 0xAA;

        try {
            // Sent through sendMessage with the arguments 1023 and 0xFF; a send failure is shown
            // as a popup and not retried.
            cd.sendMessage(1023, 0xFF, b);
        } catch (IOException ex) {
            RMessagePopup.showMessageDialog(null, ex.getMessage());
        }

    }

    private void jTextField1MouseClicked(MouseEvent evt) {
        // Assumes a UserPreferences implementation is registered in the default lookup.
        UserPreferences userPrefs = Lookup.getDefault().lookup(UserPreferences.class);
        FileDialog fd = new FileDialog((Frame) null, "Choose a file", FileDialog.LOAD);
        // The last directory is kept under the WiredFirmware key, separate from the NFC panel's
        // key.
        File lastDir = userPrefs.getLastDirectory("WiredFirmware");
        if (lastDir != null) {
            fd.setFile(lastDir.toString());
        } else {
            fd.setFile("");
        }
        // Allows both rkf and hex firmware files.
        fd.setFilenameFilter(new RaFileFilter("rkf,hex"));
        fd.setVisible(true);

        String fileName = fd.getFile();
        // A cancelled dialog returns null here and disables both buttons, while the field keeps
        // any earlier path.
        if (fileName != null) {
            File file = new File(fd.getDirectory() + fileName);
            userPrefs.setLastDirectory("WiredFirmware", new File(fd.getDirectory()));
            jTextField1.setText(file.getAbsolutePath());
            jButton1.setEnabled(true);
            jButton2.setEnabled(true);
        } else {
            jButton1.setEnabled(false);
            jButton2.setEnabled(false);
        }
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // The task captures the device held when the button is pressed.
        Upgrade upgrade = new Upgrade(d);
        ProgressHandle handle = ProgressHandleFactory.createHandle(
                ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("UPGRADING DEVICE..."));
        // Runs the upgrade on a background thread behind a modal dialog; because Upgrade
        // implements Cancellable, the dialog can offer a cancel.
        ProgressUtils.showProgressDialogAndRunLater(upgrade, handle, true);
    }
}
