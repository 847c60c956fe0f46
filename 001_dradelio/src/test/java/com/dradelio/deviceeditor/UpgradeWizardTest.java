package com.dradelio.deviceeditor;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.rmessages.DialogAnswer;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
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

import static com.dradelio.raapi.StandIn.await;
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
        db.createProject(new File(tmp.getRoot(), "house.rako"), "House", 1);
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        db.unLoad();
        bridge.stop();
    }

    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
                    || child instanceof JLabel && String.valueOf(((JLabel) child).getText()).contains(text))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a showing window that holds (or is) a component of the type. */
    private static <T extends Component> T showing(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            AtomicReference<T> found = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing()) {
                        found.compareAndSet(null, type.isInstance(w) ? type.cast(w) : find(w, type, null));
                    }
                }
            });
            if (found.get() != null) {
                return found.get();
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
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
        File firmware = tmp.newFile("canPlate_1.3.0e.hex");
        Files.writeString(firmware.toPath(), ":0400000001020304F2\n:00000001FF\n");

        SwingUtilities.invokeLater(() -> UpgradeWizardWizardIterator.createWizard(keypad, UpgradeWizardType.WIRED));
        UpgradeWizardVisualWired panel = showing(UpgradeWizardVisualWired.class);
        onEdt(() -> assertTrue("the wizard names the file the type takes",
                find(panel, JLabel.class, "canPlate_x.x.xe.hex").isShowing()));

        // the devices of the type go into their bootloader
        List<String> asked = DialogAnswer.run(() -> find(panel, AbstractButton.class, "Enter Bootloader").doClick(), JOptionPane.YES_OPTION);
        assertEquals(List.of("This will place all WIRED_WALLPLATE into bootloader."), asked);
        await(() -> bridge.log.stream().anyMatch(l -> l.startsWith("MSG ") && l.contains("Hall keypad")), 30000);

        // the file dialog lists firmware files only: a file of another type is refused
        SwingUtilities.invokeLater(() -> find(panel, AbstractButton.class, "Browse...").doClick());
        FileDialog files = showing(FileDialog.class);
        assertFalse(files.getFilenameFilter().accept(tmp.getRoot(), "notes.txt"));
        assertTrue(files.getFilenameFilter().accept(tmp.getRoot(), firmware.getName()));
        onEdt(() -> {
            files.setDirectory(tmp.getRoot().getPath() + File.separator);
            files.setFile(firmware.getName());
            files.setVisible(false);
        });
        onEdt(() -> assertEquals(firmware.getPath(), find(panel, JTextField.class, null).getText()));

        onEdt(() -> find(panel, AbstractButton.class, "Transfer Data").doClick());
        await(() -> bridge.log.contains("WRITE Firmware @0 (" + firmware.length() + " bytes) -> [Hall keypad (uid 101, R1 C1)]"), 30000);
        await(() -> bridge.log.stream().anyMatch(l -> l.startsWith("CMD 241 ") && l.contains("Hall keypad")), 30000);

        Window wizard = SwingUtilities.getWindowAncestor(panel);
        onEdt(() -> find(wizard, AbstractButton.class, "Finish").doClick());
        onEdt(() -> assertFalse("the wizard ends", wizard.isShowing()));
    }
}
