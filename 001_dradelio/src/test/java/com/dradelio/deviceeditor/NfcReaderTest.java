package com.dradelio.deviceeditor;

import com.dradelio.components.RSpinner;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.devices.WirelessPlate;

import java.awt.FileDialog;
import java.awt.Window;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static com.dradelio.deviceeditor.EditorParts.*;
import static com.dradelio.raapi.StandIn.await;
import static com.dradelio.rmessages.DialogAnswer.button;
import static com.dradelio.rmessages.DialogAnswer.find;
import static org.junit.Assert.*;

/**
 * The wireless plate's jobs in the Device editor through the bridge's NFC reader (the bridge stand-in
 * plays it): its NFC tab's address saved and uploaded through the reader, Upgrade device on that
 * tab sending a firmware file through it, and Copy device copying its data to another plate, straight
 * or through the clipboard.
 */
public class NfcReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandIn bridge;
    private DeviceEditorTopComponent editor;
    private WirelessPlate plate;

    @Before
    public void setUp() throws Exception {
        bridge = StandIn.bridge();
        editor = editor(tmp.getRoot());
        // the stand-in's Lounge wireless plate, as imported: its unique ID and address
        plate = add(new WirelessPlate(), 2, 3);
        plate.setUniqueID(107);
        plate.setVirtual(false);
        for (String location : new String[]{"House", "Room", "Channel"}) {
            plate.setData(plate.getEPROMloc(location), new byte[]{(byte) (location.equals("House") ? 1 : location.equals("Room") ? 2 : 3)});
        }
        assertEquals(List.of(), select(editor, plate));
    }

    @After
    public void tearDown() throws Exception {
        // Closes every window a test leaves open (wizards, file dialogs, message panes) so that
        // none carries over into the next test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        close();
        bridge.stop();
    }

    private void holdNearTheReader() throws Exception {
        // 107 is the unique ID set in setUp. The NFC ID ends in 6B, which is 107 in hex.
        holdNear(107, "E00000000000006B");
    }

    /** Holds the stand-in's device near the reader and waits until the program has its NFC ID. */
    private void holdNear(int uid, String nfcId) throws Exception {
        bridge.type("nfc " + uid);
        // Waits up to 30 seconds for the program to see the device.
        await(() -> nfcId.equals(currentNfcId()), 30000);
    }

    private static String currentNfcId() {
        try {
            return RacomHelper.get().getCurrentNfcId();
        } catch (Exception ex) {
            // Unchecked, so that it can be thrown from the condition lambda given to await.
            throw new AssertionError(ex);
        }
    }

    @Test
    public void aRoomChangedOnTheNfcTabIsWrittenThroughTheReader() throws Exception {
        holdNearTheReader();
        // Index 1 is the room spinner, the second RSpinner on the NFC tab.
        RSpinner room = find(panel(editor, DP_NfcGeneral.class), RSpinner.class).get(1);
        SwingUtilities.invokeAndWait(() -> room.setValue(4));
        assertEquals(List.of(), save(editor));
        List<TransferItem> queued = Lookup.getDefault().lookup(QueuedTransfer.class).getItems();
        // The last item queued is the upload made by this save.
        TransferItem upload = queued.get(queued.size() - 1);
        await(upload::isComplete, 30000);
        assertTrue(upload.getStatusText(), upload.isSuccess());
        // The plate is written through the reader while it still answers at R2 C3, and only then
        // moved to R4 C3.
        bridge.waitFor("NWRITE Internal @17 (1 bytes) -> Lounge wireless plate (uid 107, R2 C3)");
        bridge.waitFor("READDRESS -> Lounge wireless plate (uid 107, R4 C3)");
        // Over-the-air writes log their targets as a list opening with "[". NWRITE lines have no
        // "[" after the arrow, so this matches none of them.
        assertFalse("nothing over the air", bridge.logged("WRITE Internal @17 (1 bytes) -> ["));
    }

    @Test
    public void upgradeDeviceSendsTheFirmwareFileThroughTheReader() throws Exception {
        holdNearTheReader();
        File firmware = tmp.newFile("plate_1.1.0.rkf");
        Files.writeString(firmware.toPath(), "plate firmware 1.1.0");
        // invokeLater keeps the test thread free while the click opens the wizard; showing waits
        // for the wizard to appear.
        SwingUtilities.invokeLater(() -> button(panel(editor, DP_NfcGeneral.class), "Upgrade device").doClick());
        UpgradeWizardVisualNFC wizard = showing(UpgradeWizardVisualNFC.class);

        SwingUtilities.invokeLater(() -> button(wizard, "Browse...").doClick());
        FileDialog files = showing(FileDialog.class);
        assertTrue(files.getFilenameFilter().accept(tmp.getRoot(), firmware.getName()));
        SwingUtilities.invokeAndWait(() -> {
            files.setDirectory(tmp.getRoot().getPath() + File.separator);
            files.setFile(firmware.getName());
            // Hiding the dialog ends it, with this directory and file as the choice.
            files.setVisible(false);
        });
        SwingUtilities.invokeAndWait(() -> assertTrue(find(wizard, JTextField.class).stream().anyMatch(f -> firmware.getPath().equals(f.getText()))));
        // its own button: the form it extends holds one of that text, which it does not lay out
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) part(wizard, "jButton2")).doClick());
        // 20 bytes is the length of "plate firmware 1.1.0".
        bridge.waitFor("NWRITE Firmware @0 (20 bytes) -> Lounge wireless plate (uid 107, R2 C3)");
    }

    /** The stand-in's second wireless plate (Spare wireless plate), the one copied to. */
    private static final String SPARE = "E0000000000000FF";

    /** Gives the plate held near the reader its own address (0x01, 7 bytes) and data (0x100, 0xF00 bytes); their hex. */
    private String giveAddressAndData() throws Exception {
        // 0xF00 = 3840 bytes. Each value (i * 7 + 3) wraps into a byte and differs by 7 from its
        // neighbour, so no two adjacent bytes are equal.
        byte[] data = new byte[0xF00];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7 + 3);
        }
        // The address is 7 bytes, or 14 hex digits. HexFormat writes lower case, so the data is
        // upper-cased to compare with heldAddressAndData.
        String address = "0102030405060A", hex = HexFormat.of().formatHex(data).toUpperCase();
        // Offsets 1 and 256 (0x100) are the same ones that heldAddressAndData reads back.
        bridge.request("NWRITE Internal 1 " + address);
        bridge.request("NWRITE Internal 256 " + hex);
        return address + hex;
    }

    /** The address and data of the plate held near the reader, in hex. */
    private String heldAddressAndData() throws Exception {
        // 3840 is 0xF00, the length of the data written. The answer is upper-cased before
        // comparing.
        return (bridge.request("NREAD Internal 1 7") + bridge.request("NREAD Internal 256 3840")).toUpperCase();
    }

    private void holdTheSpareNear() throws Exception {
        holdNear(255, SPARE);
    }

    private UpgradeWizardCopyNfc openCopy() throws Exception {
        SwingUtilities.invokeLater(() -> button(panel(editor, DP_NfcGeneral.class), "Copy device").doClick());
        return showing(UpgradeWizardCopyNfc.class);
    }

    /** Presses the copy wizard's part (its Copy button, or the Read or Write item of its Clipboard menu). */
    private static void press(UpgradeWizardCopyNfc wizard, String part) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) part(wizard, part)).doClick());
    }

    private static void awaitSaid(UpgradeWizardCopyNfc wizard, String text) throws Exception {
        JTextArea said = part(wizard, "jTextArea1");
        await(() -> said.getText().equals(text), 30000);
    }

    @Test
    public void copyWritesTheHeldPlatesAddressAndDataToTheNextPlateHeldNear() throws Exception {
        holdNearTheReader();
        String copied = giveAddressAndData();
        UpgradeWizardCopyNfc wizard = openCopy();
        press(wizard, "jButton2");
        // The wizard holds the data it read and waits for the next plate held near the reader.
        awaitSaid(wizard, "Data downloaded\nStarting upload to new device");
        holdTheSpareNear();
        awaitSaid(wizard, "Transfer Complete");
        bridge.waitFor("NWRITE Internal @1 (7 bytes) -> Spare wireless plate");
        // Read from the spare, which is now the plate held near the reader.
        assertEquals(copied, heldAddressAndData());
    }

    @Test
    public void theClipboardCarriesTheDataFromOnePlateToAnother() throws Exception {
        holdNearTheReader();
        String copied = giveAddressAndData();
        UpgradeWizardCopyNfc wizard = openCopy();
        press(wizard, "readItem");
        awaitSaid(wizard, "Data copied to clipboard.");
        holdTheSpareNear();
        press(wizard, "writeItem");
        awaitSaid(wizard, "Transfer Complete");
        assertEquals(copied, heldAddressAndData());
    }

    @Test
    public void writingForeignClipboardTextIsRefusedAndWritesNothing() throws Exception {
        // No plate's data is read first, so only the clipboard supplies what would be written.
        holdTheSpareNear();
        SwingUtilities.invokeAndWait(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("Hall keypad"), null));
        UpgradeWizardCopyNfc wizard = openCopy();
        press(wizard, "writeItem");
        JOptionPane refused = showing(JOptionPane.class);
        assertEquals("Paste Failed - Clipboard Invalid Data", refused.getMessage());
        SwingUtilities.invokeAndWait(() -> refused.setValue(JOptionPane.OK_OPTION));
        // No NWRITE to any location reached the spare.
        assertFalse(bridge.logged("NWRITE"));
    }
}
