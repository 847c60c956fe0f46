/*
 * Drives the wired firmware upgrade wizard from start to finish for one keypad added to a fresh
 * project. The wizard is opened without holding the test thread, its panel is looked up once it
 * shows, and its buttons are pressed in order on the event thread. Each step is checked against
 * the StandIn bridge's log: the bootloader message to the keypad, the firmware write to it and a
 * command 241 to it. Teardown disposes every window, unloads the project and stops the bridge, so
 * no wizard or dialog carries into the next test.
 */
package com.dradelio.deviceeditor;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.rmessages.DialogAnswer;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static com.dradelio.deviceeditor.EditorParts.showing;
import static com.dradelio.raapi.StandIn.await;
import static com.dradelio.rmessages.DialogAnswer.button;
import static com.dradelio.rmessages.DialogAnswer.find;
import static org.junit.Assert.*;

/**
 * The firmware upgrade wizard of a wired device, as the device's Extras panel opens it, run
 * through its steps against the bridge stand-in.
 */
public class UpgradeWizardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private StandIn bridge;

    @Before
    public void setUp() throws Exception {
        bridge = StandIn.bridge();
        // Each test gets its own project file in the temporary folder, and the keypad is added to
        // that project's house.
        db.createProject(new File(tmp.getRoot(), "house.rako"), "House", 1);
    }

    @After
    public void tearDown() throws Exception {
        // Disposes every open window on the event thread, including a wizard or file dialog that a
        // failed test left behind.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        db.unLoad();
        bridge.stop();
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void aFirmwareFileChosenInTheWizardReachesTheKeypadsOfItsType() throws Exception {
        WiredKeypad keypad = new WiredKeypad();
        keypad.setRoom(1);
        keypad.setChannel(1);
        db.getHouse().addDevice(keypad);
        // The name fits the pattern the wizard shows for this type (canPlate_x.x.xe.hex). The
        // content is two Intel HEX lines, and its length on disk is what the write check expects
        // later.
        File firmware = tmp.newFile("canPlate_1.3.0e.hex");
        Files.writeString(firmware.toPath(), ":0400000001020304F2\n:00000001FF\n");

        // invokeLater keeps the test thread free while the wizard opens, and showing then waits
        // for its panel to appear.
        SwingUtilities.invokeLater(() -> UpgradeWizardWizardIterator.createWizard(keypad, UpgradeWizardType.WIRED));
        UpgradeWizardVisualWired panel = showing(UpgradeWizardVisualWired.class);
        // Only labels that are actually showing count. String.valueOf turns a null label text into
        // "null" instead of throwing.
        onEdt(() -> assertTrue("the wizard names the file the type takes", find(panel, JLabel.class).stream()
                .anyMatch(l -> l.isShowing() && String.valueOf(l.getText()).contains("canPlate_x.x.xe.hex"))));

        // the devices of the type go into their bootloader
        List<String> asked = DialogAnswer.run(button(panel, "Enter Bootloader")::doClick, JOptionPane.YES_OPTION);
        // The confirmation is answered with YES, and it must be the only message shown.
        assertEquals(List.of("This will place all WIRED_WALLPLATE into bootloader."), asked);
        // The bootloader step shows in the log as a MSG line naming the keypad, which the bridge
        // knows as Hall keypad.
        await(() -> bridge.log.stream().anyMatch(l -> l.startsWith("MSG ") && l.contains("Hall keypad")), 30000);

        // the file dialog lists firmware files only: a file of another type is refused
        SwingUtilities.invokeLater(() -> button(panel, "Browse...").doClick());
        // A FileDialog is modal by default, which is why Browse was clicked with invokeLater; the
        // test thread stays free to find the dialog.
        FileDialog files = showing(FileDialog.class);
        assertFalse(files.getFilenameFilter().accept(tmp.getRoot(), "notes.txt"));
        assertTrue(files.getFilenameFilter().accept(tmp.getRoot(), firmware.getName()));
        // Sets the directory, with a separator appended, and the file, then hides the dialog so
        // its modal show returns. The next check confirms the wizard took the path.
        onEdt(() -> {
            files.setDirectory(tmp.getRoot().getPath() + File.separator);
            files.setFile(firmware.getName());
            files.setVisible(false);
        });
        onEdt(() -> assertEquals(firmware.getPath(), find(panel, JTextField.class).get(0).getText()));

        onEdt(() -> button(panel, "Transfer Data").doClick());
        // The byte count is the file's length, so the whole file must go in one write to the
        // single keypad at room 1, channel 1.
        bridge.waitFor("WRITE Firmware @0 (" + firmware.length() + " bytes) -> [Hall keypad (uid 101, R1 C1)]");
        await(() -> bridge.log.stream().anyMatch(l -> l.startsWith("CMD 241 ") && l.contains("Hall keypad")), 30000);

        // Finish sits on the wizard's window, not on the panel, so the search starts from the
        // panel's window ancestor.
        Window wizard = SwingUtilities.getWindowAncestor(panel);
        onEdt(() -> button(wizard, "Finish").doClick());
        onEdt(() -> assertFalse("the wizard ends", wizard.isShowing()));
    }
}
