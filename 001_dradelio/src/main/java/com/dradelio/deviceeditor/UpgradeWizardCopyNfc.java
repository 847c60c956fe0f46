/*
 * Provides a Swing panel that copies an NFC device's memory onto another device of the same type,
 * or moves that memory through the system clipboard as text. Clicking the button starts a copy,
 * and a non-left click opens a popup menu whose items start a read-to-clipboard or a
 * write-from-clipboard. Each action builds a ReadAndCopyNfc in one of three modes and hands it to
 * the NetBeans progress dialog, which runs it off the event thread. The task polls the reader for
 * a source device and downloads two memory regions. It then polls for a different device of
 * matching type, uploads the regions and reports status through updateText. Clipboard data travels
 * as two comma-joined hex strings, written by addToClipboard and parsed by readFromClipboard.
 */
package com.dradelio.deviceeditor;

import com.dradelio.deviceeditor.components.RScrollPane;
import com.dradelio.raapi.ControlDeviceNfc;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.Racom;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.SkippedTranferException;
import com.dradelio.raapi.TransferFailException;
import com.dradelio.raapi.TransferOption;
import com.dradelio.raapi.models.NfcFoundDevice;
import com.dradelio.raapi.structures.NfcDeviceInfo;
import com.dradelio.rmessages.RMessagePopup;
import com.dradelio.util.Raw;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.awt.Mnemonics;
import org.openide.util.Cancellable;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * A wizard for copying the information from one NFC device to another.
 *
 */
@SuppressWarnings("PMD.ExcessiveImports")
public final class UpgradeWizardCopyNfc extends UpgradeWizardVisualWired {

    /**
     * Constructor: Initializes the Gui.
     */
    public UpgradeWizardCopyNfc() {
        initComponents();
    }

    @Override
    public String getName() {
        return "Upgrade Device";
    }

    /**
     * Updates the description displayed to the user with the passed string.
     *
     * <p>
     * This allows for background threads to show descriptive text to the users.
     *
     * @param text The new text to display to the user.
     *
     */
    public void updateText(final String text) {
        // invokeLater queues the write on the event dispatch thread, so run() on the progress
        // thread never touches the text area itself; calls land in the order they were made, and
        // the last one stays visible.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                jTextArea1.setText(text);
            }
        });
    }

    /**
     * Mirrors whether a device is present in the disabled radio button: null clears it and any
     * other value sets it; it always returns true and ignores the device's contents.
     */
    public boolean handleNfc(final NfcFoundDevice nfcvInventory) {
        // Show whether a device has been found.
        if (nfcvInventory == null) {
            jRadioButton1.setSelected(false);
        } else {
            jRadioButton1.setSelected(true);
        }

        return true;
    }

    /**
     * Will read from the connected NFC device and copy all its data into a new
     * device.
     *
     */
    @SuppressWarnings("PMD.AvoidPrintStackTrace")
    private class ReadAndCopyNfc implements ProgressRunnable<Boolean>,
            Cancellable {

        /**
         * Has the user cancelled.
         */
        private final AtomicBoolean cancelled = new AtomicBoolean();

        /**
         * Should we read from Clipboard.
         */
        private final boolean readFromClipboard;
        /**
         * Should we write to Clipboard.
         */
        private final boolean writeToClipboard;

        /**
         * Constructor; reading from and writing to the clipboard at once is
         * not allowed.
         *
         */
        ReadAndCopyNfc(final boolean readFromClipboard, final boolean writeToClipboard) {
            this.readFromClipboard = readFromClipboard;
            this.writeToClipboard = writeToClipboard;
            // Rejects the one meaningless combination. The three remaining modes are copy
            // (false,false), read into clipboard (false,true) and write from clipboard
            // (true,false), and they match the three actions below.
            if (readFromClipboard && writeToClipboard) {
                throw new IllegalArgumentException("Invalid readFromClipboard & writeToClipboard");
            }

        }

        /**
         * Returns false only when the user cancels inside a wait loop or when clipboard parsing
         * fails; transfer errors are caught, shown as text, and still return true.
         */
        @Override
        @SuppressWarnings({"PMD.AvoidInstantiatingObjectsInLoops",
            "PMD.CyclomaticComplexity", "PMD.UseStringBufferForStringAppends",
            "PMD.EmptyStatementBlock"})
        public Boolean run(final ProgressHandle handle) {
            // The monitor is converted from the dialog's handle so that transfers run through
            // racom report into the same progress bar.
            final RacomInterface racom = RacomHelper.get();
            racom.setProgressMonitor(RProgressHelper
                    .convertFromProgressHandle(handle));

            String currentUid = null;

            // Of the three regions, eeConfig is only probed to identify the device type; eeAddress
            // and eeData are the two regions actually copied, always in that order.
            final EEPROMloc eeAddress = new EEPROMloc(0x00000001,
                    "NFC Address", 0x00000007, 0x00000001);

            final EEPROMloc eeConfig = new EEPROMloc(0x00000020, "NFC Config",
                    0x0000000A, 0x00000001);

            final EEPROMloc eeData = new EEPROMloc(0x00000100, "NFC Data",
                    0x00000F00, 0x00000001);

            // Worked: if the address and data lengths sum to S, a clipboard mode moves S units
            // once, while a full copy declares 2S units, one S for the download and one for the
            // upload.
            if (readFromClipboard || writeToClipboard) {
                handle.switchToDeterminate(
                        eeAddress.getLength() + eeData.getLength());
            } else {
                handle.switchToDeterminate(
                        (eeAddress.getLength() + eeData.getLength()) * 2);
            }

            try {
                final ControlDeviceNfc comm = racom
                        .getConnectedNfcDevice();

                byte[] oldDataA;
                byte[] oldDataD;

                //Read data in -----------------------------
                NfcDeviceInfo origDeviceInfo = null;
                //Read from the current device
                if (!readFromClipboard) {
                    final String deviceType = comm.getDeviceType();
                    updateText("Reading from " + deviceType + "\n"
                            + (comm.getCurrentUid() == null ? "No Device" : comm.getCurrentUid()));

                    // Racom.currentProgress is a static counter reached through Racom; resetting
                    // it here makes this run's count start from zero.
                    Racom.currentProgress = 0;
                    handle.progress("Reading device type");

                    // Source loop: it repeats until the user cancels or until a device with a UID
                    // returns a config block whose type NfcDeviceInfo recognises; failed reads and
                    // unknown types pause 500 ms and retry.
                    while (true) {
                        //Wait for device

                        handle.progress("Hover of the device you wish to read the data from");

                        if (cancelled.get()) {
                            updateText("User Cancelled");
                            return false;
                        }

                        byte[] data;

                        //Get the EEProm config from the device
                        try {
                            // The source UID is kept in currentUid so that the destination loop
                            // can reject the same tag.
                            currentUid = comm.getCurrentUid();
                            if (currentUid == null) {
                                continue;
                            }

                            // A TransferFailException here is treated as no readable device rather
                            // than an error, so it becomes null and is retried instead of reaching
                            // the outer catch blocks.
                            data = comm.readNfcEeprom(eeConfig.getAddress(),
                                    eeConfig.getLength(), cancelled);
                        } catch (TransferFailException ex) {
                            //Assume couldn't read as no device present.
                            data = null;
                        }
                        if (data == null) {
                            Thread.sleep(500);
                            continue;
                        }

                        final NfcDeviceInfo tempDeviceInfo = new NfcDeviceInfo();
                        tempDeviceInfo.setData(data);

                        // A null translated type means the config bytes name no supported device;
                        // the message stays on the handle while polling continues.
                        if (tempDeviceInfo.getTranslatedType() == null) {
                            handle.progress("NFC Device type not supported");
                            Thread.sleep(500);
                            //Read failed as we didn't get a valid device type;
                            continue;
                        }

                        // origDeviceInfo is later compared with the destination's type; it stays
                        // null in write-from-clipboard mode.
                        origDeviceInfo = tempDeviceInfo;
                        break;
                    }
                    Racom.currentProgress += eeConfig.getLength();
                    handle.progress(Racom.currentProgress);

                    handle.progress("Reading Data");
                    // Both regions are read with TransferOption.NFC, and the cancelled flag is
                    // also handed to each download call.
                    oldDataA = racom.downloadData(null, eeAddress,
                            TransferOption.NFC, cancelled);
                    oldDataD = racom.downloadData(null, eeData,
                            TransferOption.NFC, cancelled);

                } else {
                    // This local list shadows the boolean field only inside this block and calls
                    // the outer readFromClipboard, which has already shown a message when it
                    // returns null. Index 0 holds the address region and index 1 the data region,
                    // the same order addToClipboard writes.
                    final List<byte[]> readFromClipboard = readFromClipboard();
                    if (readFromClipboard == null) {
                        return false;
                    }
                    oldDataA = readFromClipboard.get(0);
                    oldDataD = readFromClipboard.get(1);
                }
                // Read-to-clipboard mode ends here with true and skips the destination loop and
                // the upload.
                if (writeToClipboard) {
                    updateText("Data copied to clipboard.");
                    addToClipboard(Arrays.asList(oldDataA, oldDataD));
                    return true;
                }
                if (!readFromClipboard) {
                    updateText("Data downloaded\nStarting upload to new device");
                }

                //Wait for new device------------------
                while (true) {
                    //Wait for device
                    handle.progress("Hover of the device you wish to upload to");

                    if (cancelled.get()) {
                        updateText("User Cancelled");
                        return false;
                    }
                    //Check the current device is different from the source
                    //and
                    //If device is null then continue
                    //Only needed for copying.
                    if (!readFromClipboard && (comm.getCurrentUid() == null || comm
                            .getCurrentUid().equals(currentUid))) {
                        continue;
                    }

                    //Has new device been found.
                    byte[] data;
                    try {
                        data = comm.readNfcEeprom(eeConfig.getAddress(),
                                eeConfig.getLength(), cancelled);
                    } catch (TransferFailException ex) {
                        //Assume couldn't read as no device present.
                        data = null;
                    }
                    if (data == null) {
                        Thread.sleep(500);
                        continue;
                    }
                    final NfcDeviceInfo tempDeviceInfo = new NfcDeviceInfo();
                    tempDeviceInfo.setData(data);

                    //Check device type matches
                    if (origDeviceInfo == null || tempDeviceInfo.getTranslatedType() == origDeviceInfo
                            .getTranslatedType()) {
                        break;
                    } else {
                        handle.progress("NFC Device type not supported");
                    }

                }

                updateText("New device found\nTrying to upload");

                //Upload data
                handle.progress("Uploading Data");
                // Regions go up in the order they came down, address first and then data; if the
                // first upload throws, the second is not attempted because control jumps to the
                // catch blocks.
                racom.uploadData(null, eeAddress, oldDataA,
                        TransferOption.NFC, cancelled);
                updateText("Uploading Data Part 2");
                racom.uploadData(null, eeData, oldDataD,
                        TransferOption.NFC, cancelled);

                updateText("Transfer Complete");
            } catch (TransferFailException ex) {
                // Each failure kind is logged through the NetBeans Exceptions helper and shown
                // with its message; control then falls through to the cancel check and returns
                // true.
                Exceptions.printStackTrace(ex);
                updateText("Transfer Failed: " + ex.getMessage());
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
                updateText("IO Error: " + ex.getMessage());
            } catch (SkippedTranferException ex) {
                Exceptions.printStackTrace(ex);
                updateText("Skipped Section: " + ex.getMessage());
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
                updateText("Failed: " + ex.getMessage());
            }
            // Whenever the flag is set on reaching this point, the final text becomes "User
            // Cancelled", replacing any success or error message.
            if (cancelled.get()) {
                updateText("User Cancelled");
            }
            return true;
        }

        @Override
        public boolean cancel() {
            // Only sets the flag, which is also handed to each transfer call; the wait loops see
            // it on their next pass, and returning true tells the caller the cancel was accepted.
            cancelled.set(true);
            return true;
        }
    }

    /**
     * Reads data from the clipboard, and extracts the data to be written to the
     * connected device.
     *
     * <p>Shows a message to the user if the clipboard data can't be used.
     *
     * @return The extracted data, or null if not possible.
     *
     */
    public List<byte[]> readFromClipboard() {
        String contents;
        // A headless environment, non-text content and an I/O error all leave contents null, so
        // the user sees a single message for all three.
        try {
            final Clipboard clipboard = Toolkit.getDefaultToolkit()
                    .getSystemClipboard();
            contents = (String) clipboard
                    .getData(DataFlavor.stringFlavor);
        } catch (HeadlessException exio) {
            contents = null;
        } catch (UnsupportedFlavorException exio) {
            contents = null;
        } catch (IOException exio) {
            contents = null;
        }
        if (contents == null) {
            RMessagePopup.showMessageDialog(this,
                    "Paste Failed - Clipboard Error");
            return null;
        }

        // Worked: "AB,CD" splits into two parts and passes; "AB" and "AB,CD,EF" fail the count;
        // "AB," fails as well, because String.split drops the trailing empty string and leaves one
        // part.
        final String[] split = contents.split(",");

        if (split == null || split.length != 2) {
            RMessagePopup.showMessageDialog(this,
                    "Paste Failed - Clipboard Invalid Data");
            return null;
        }

        final List<byte[]> datas = new ArrayList<>();
        for (String sp : split) {
            // Each part is decoded by Raw.hexStringToByteArray, and no check here looks at the
            // decoded length or content.
            final byte[] contentsData = Raw.hexStringToByteArray(sp);
            datas.add(contentsData);
        }

        if (datas.size() != 2) {
            RMessagePopup.showMessageDialog(this,
                    "Paste Failed - Clipboard Data Invalid");
            return null;
        }
        return datas;
    }

    /**
     * Writes the data to the clipboard as comma separated hex strings.
     *
     * @param datas The data to write to clipboard.
     *
     */
    public void addToClipboard(final List<byte[]> datas) {

        final StringBuilder sb = new StringBuilder();

        // The first flag puts commas only between items, so two arrays give "hexA,hexD" with no
        // leading or trailing comma, which is what readFromClipboard splits.
        boolean first = true;
        for (byte[] data : datas) {
            if (first) {
                first = false;
            } else {
                sb.append(',');
            }
            // The whole array length is passed, so every byte of each region is encoded.
            sb.append(Raw.ByteArrayTohexString(data, data.length));
        }

        final StringSelection stringSelection = new StringSelection(
                sb.toString());
        final Clipboard clipboard = Toolkit.getDefaultToolkit()
                .getSystemClipboard();
        // The owner is null, so no callback runs when another application replaces the clipboard
        // contents.
        clipboard.setContents(stringSelection, null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Creates and lays out the form; visible texts come from the class's NbBundle, and the
        // listeners route to the handler methods below.
        jMenu1 = new JMenu();
        readItem = new JMenuItem();
        writeItem = new JMenuItem();
        jButton2 = new JButton();
        jScrollPane1 = new RScrollPane();
        jTextArea1 = new JTextArea();
        jLabel1 = new JLabel();
        jRadioButton1 = new JRadioButton();

        Mnemonics.setLocalizedText(jMenu1, NbBundle.getMessage(UpgradeWizardCopyNfc.class, "UpgradeWizardCopyNfc.jMenu1.text")); // NOI18N

        Mnemonics.setLocalizedText(readItem, NbBundle.getMessage(UpgradeWizardCopyNfc.class, "UpgradeWizardCopyNfc.readItem.text")); // NOI18N
        readItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                readItemActionPerformed(evt);
            }
        });
        jMenu1.add(readItem);

        Mnemonics.setLocalizedText(writeItem, NbBundle.getMessage(UpgradeWizardCopyNfc.class, "UpgradeWizardCopyNfc.writeItem.text")); // NOI18N
        writeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                writeItemActionPerformed(evt);
            }
        });
        jMenu1.add(writeItem);

        Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(UpgradeWizardCopyNfc.class, "UpgradeWizardCopyNfc.jButton2.text_1")); // NOI18N
        // The button carries two listeners: a left click fires the action listener and starts a
        // copy, while other buttons reach jButton2MouseClicked, which opens the menu.
        jButton2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jButton2MouseClicked(evt);
            }
        });
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Not editable, because the text area only displays status written through updateText.
        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.setText(NbBundle.getMessage(UpgradeWizardCopyNfc.class, "UpgradeWizardCopyNfc.jTextArea1.text")); // NOI18N
        jTextArea1.setWrapStyleWord(true);
        jScrollPane1.setViewportView(jTextArea1);

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(UpgradeWizardCopyNfc.class, "UpgradeWizardCopyNfc.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jRadioButton1, NbBundle.getMessage(UpgradeWizardCopyNfc.class, "UpgradeWizardCopyNfc.jRadioButton1.text")); // NOI18N
        // Disabled so the user cannot toggle it; in this class only handleNfc changes its
        // selection.
        jRadioButton1.setEnabled(false);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The values -2 and -1 are GroupLayout.PREFERRED_SIZE and DEFAULT_SIZE; each middle number
        // fixes that component's preferred width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton2, -2, 288, -2)
                    .addComponent(jLabel1, -2, 270, -2)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(jRadioButton1, GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, -2, 284, -2)))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addComponent(jLabel1, -2, 58, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jButton2MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jButton2MouseClicked
        // A left click returns early because the action listener already handles it; any other
        // button opens the menu.
        if (MouseEvent.BUTTON1 == evt.getButton()) {
            return;
        }
        // The button sits directly in this panel, so its bounds are in the panel's coordinates and
        // the popup appears at the button's centre.
        final int x = (int) jButton2.getBounds().getCenterX();
        final int y = (int) jButton2.getBounds().getCenterY();
        jMenu1.getPopupMenu().show(this, x, y);

    }//GEN-LAST:event_jButton2MouseClicked

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // Copy mode. The third argument to showProgressDialogAndRunLater lets the dialog offer
        // cancelling, which reaches ReadAndCopyNfc.cancel.
        final ReadAndCopyNfc read = new ReadAndCopyNfc(false, false);

        final ProgressHandle handle = ProgressHandleFactory
                .createHandle("Copying NFC");
        ProgressUtils.showProgressDialogAndRunLater(read, handle, true);

    }//GEN-LAST:event_jButton2ActionPerformed

    private void readItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_readItemActionPerformed
        // Read mode: the source device is downloaded and its two regions are placed on the
        // clipboard, with no upload.
        final ReadAndCopyNfc read = new ReadAndCopyNfc(false, true);

        final ProgressHandle handle = ProgressHandleFactory
                .createHandle("Reading NFC");
        ProgressUtils.showProgressDialogAndRunLater(read, handle, true);
    }//GEN-LAST:event_readItemActionPerformed

    private void writeItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_writeItemActionPerformed
        // Write mode: the regions come from the clipboard and go to the first readable device,
        // without a source read.
        final ReadAndCopyNfc read = new ReadAndCopyNfc(true, false);

        final ProgressHandle handle = ProgressHandleFactory
                .createHandle("Writing NFC");
        ProgressUtils.showProgressDialogAndRunLater(read, handle, true);
    }//GEN-LAST:event_writeItemActionPerformed

    //CHECKSTYLE:OFF
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton2;
    private JLabel jLabel1;
    /**
     * Not placed in any menu bar in this class; it serves only as the popup that holds readItem
     * and writeItem.
     */
    private JMenu jMenu1;
    private JRadioButton jRadioButton1;
    private RScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private JMenuItem readItem;
    private JMenuItem writeItem;
    // End of variables declaration//GEN-END:variables
    //CHECKSTYLE:ON
}
