/*
 * Exercises the Device editor end to end with no bridge. The queue stays in CACHE mode, and
 * RecordingQueue collects each item queued, or refuses items while its flag is set; both are reset
 * before each test. Tests add a device, select it, work its panel's Swing controls on the event
 * thread and save through the editor. They then check the device's data, the recorded queue items
 * and, for fade rates and keypad layouts, a copy of the project saved, unloaded and loaded again.
 * Modal dialogs are answered by DialogAnswer.run, which returns their messages, or by pressLater,
 * a thread that clicks a named button once it shows.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RFadeRate;
import com.dradelio.deviceeditor.keypadgen.view.KeypadCompPicker_View;
import com.dradelio.deviceeditor.keypadgen.view.KeypadForm_View;
import com.dradelio.deviceeditor.keypadgen.view.KeypadManager_View;
import com.dradelio.deviceeditor.keypadgen.view.Keypad_View;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.KeypadComp;
import com.dradelio.raapi.KeypadCompType;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.Templates;
import com.dradelio.raapi.TemplatesImpl;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.MultiInput;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.rmessages.DialogAnswer;

import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.SaveCookie;
import org.openide.util.Lookup;

import static com.dradelio.deviceeditor.EditorParts.*;
import static com.dradelio.rmessages.DialogAnswer.button;
import static com.dradelio.rmessages.DialogAnswer.find;
import static org.junit.Assert.*;

/**
 * The Device editor's job: a device selected shows the panels of its abilities, and a change
 * saved through the save cookie is in the project and queued for the device. Its designers:
 * templates saved from one device and loaded into another, and the keypad designer, whose
 * layout made by dragging cells is kept with the keypad.
 */
public class DeviceEditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The project database from Lookup, the same one the editor works on.
     */
    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private DeviceEditorTopComponent editor;

    @Before
    public void setUp() throws Exception {
        editor = editor(tmp.getRoot());
        // the queue keeps what is queued: no bridge runs it here
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.CACHE);
        // RecordingQueue's state is static and outlives a test, so it is cleared here.
        RecordingQueue.QUEUED.clear();
        RecordingQueue.refuse = false;
    }

    @After
    public void tearDown() {
        // One test points templates at its temp folder; null resets that preference for the tests
        // after it.
        Lookup.getDefault().lookup(UserPreferences.class).setDefaultTemplatesLocation(null);
        close();
    }

    /**
     * Tab titles, read on the event thread from the editor's first tabbed pane; a title ending in
     * "*" has unsaved changes.
     */
    private List<String> tabs() throws Exception {
        List<String> titles = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane pane = find(editor, JTabbedPane.class).get(0);
            for (int i = 0; i < pane.getTabCount(); i++) {
                titles.add(pane.getTitleAt(i));
            }
        });
        return titles;
    }

    @Test
    public void aDimmerShowsItsPanelsAndASavedFadeRateIsInTheProjectAndQueued() throws Exception {
        DimmerModule dimmer = add(new DimmerModule(), 3, 1);

        assertEquals(List.of(), select(editor, dimmer));
        List<String> tabs = tabs();
        // containsAll, so the dimmer may show other tabs as well.
        assertTrue(tabs.toString(), tabs.containsAll(List.of("Fade rates", "Power up", "Extras", "Data transfer")));

        RFadeRate slider = find(panel(editor, DP_FadeRates.class), RFadeRate.class).get(0);
        // Setting the slider as a value read from the device marks its tab as changed: "Fade
        // rates*".
        SwingUtilities.invokeAndWait(() -> slider.setValueFromWireless((byte) 200));
        assertTrue(tabs().contains("Fade rates*"));
        assertEquals(List.of(), save(editor));

        TransferLocation fade = dimmer.getEPROMloc("sceneFadeRate");
        assertEquals((byte) 200, dimmer.getData(fade, -1, false).getData()[0]);
        // Some queued item must name both this dimmer and this location.
        assertTrue(RecordingQueue.QUEUED.toString(), RecordingQueue.QUEUED.stream()
                .anyMatch(ti -> ti.getRoomChannels().contains(dimmer) && ti.getLocations().contains(fade)));
        // Index 2 of the panel's values is saved to manFadeRateMax in the same save.
        assertEquals("the manual fade is kept beside it", panel(editor, DP_FadeRates.class).getValues()[2], dimmer.getData(dimmer.getEPROMloc("manFadeRateMax"), -1, false).getData()[0]);
        // With every change saved, the editor's lookup holds no SaveCookie.
        assertNull("saved: nothing left to save", editor.getLookup().lookup(SaveCookie.class));

        // Saving a copy, unloading and loading it back shows that the value reached the file, not
        // only the objects in memory.
        File copy = new File(tmp.getRoot(), "copy.rako");
        db.saveCopy(copy);
        db.unLoad();
        db.loadProjectFile(copy);
        Device reopened = db.findDevice(3, 1, false);
        assertEquals((byte) 200, reopened.getData(reopened.getEPROMloc("sceneFadeRate"), -1, false).getData()[0]);
    }

    @Test
    public void aChangeTheQueueRefusesIsReported() throws Exception {
        DimmerModule dimmer = add(new DimmerModule(), 3, 1);
        select(editor, dimmer);
        RFadeRate slider = find(panel(editor, DP_FadeRates.class), RFadeRate.class).get(0);
        SwingUtilities.invokeAndWait(() -> slider.setValueFromWireless((byte) 90));
        // Set after the change, so only the save's enqueue is refused.
        RecordingQueue.refuse = true;

        List<String> messages = save(editor);

        assertEquals(1, messages.size());
        // The refusal comes back as one message, while the new value stays in the project.
        assertTrue(messages.get(0), messages.get(0).contains("Failed to add to queue: queue full"));
        assertEquals("kept in the project all the same", (byte) 90,
                dimmer.getData(dimmer.getEPROMloc("sceneFadeRate"), -1, false).getData()[0]);
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void aTemplateSavedFromOneDeviceLoadsIntoAnother() throws Exception {
        // Templates go to a temp folder, so the test reads back only the file it wrote.
        Lookup.getDefault().lookup(UserPreferences.class).setDefaultTemplatesLocation(tmp.newFolder("templates").getPath());
        Lookup.getDefault().lookup(Templates.class).newTemplate(Template_Type.WAVFR, "Lounge inputs");
        MultiInput from = add(new MultiInput(), 2, 2);
        MultiInput to = add(new MultiInput(), 2, 5);
        TransferLocation loc = from.getEPROMloc("Mappings");
        // One byte for every byte of all records (length times count), numbered 0, 1, 2 and so on,
        // so a copy in the wrong place or order fails the compare; the cast wraps values past 127.
        byte[] data = new byte[loc.getLength() * loc.getCount()];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        from.setData(loc, data);

        select(editor, from);
        TemplatesPanel templates = find(editor, TemplatesPanel.class).get(0);
        // Entry 0 is the template just made, the only one in the fresh folder.
        onEdt(() -> find(templates, JList.class).get(0).setSelectedIndex(0));
        // Saving answers with one "Saved" message.
        assertEquals(List.of("Saved"), DialogAnswer.run(button(templates, "Save")::doClick));
        assertArrayEquals("the template file holds the settings", data,
                new TemplatesImpl().getByName(Template_Type.WAVFR, "Lounge inputs").getData(data.length));

        select(editor, to);
        TemplatesPanel loading = find(editor, TemplatesPanel.class).get(0);
        onEdt(() -> find(loading, JList.class).get(0).setSelectedIndex(0));
        // Load asks for confirmation, so the presser must be running before the click, which does
        // not return until "Yes" is pressed.
        pressLater("Yes");
        onEdt(() -> button(loading, "Load").doClick());
        assertArrayEquals(data, to.getData(loc, -1, false).getData());
        // The save queues the loaded mappings for the target device.
        save(editor);
        assertTrue(RecordingQueue.QUEUED.toString(), RecordingQueue.QUEUED.stream()
                .anyMatch(ti -> ti.getRoomChannels().contains(to) && ti.getLocations().stream().anyMatch(l -> l.isDescription("Mappings"))));
    }

    /** Presses the button of the next dialog that shows one (the program's confirmations). */
    private static void pressLater(String text) {
        // Polls from its own thread, because the test thread is held in the event-thread call that
        // opened the dialog.
        Thread presser = new Thread(() -> {
            try {
                while (true) {
                    AtomicReference<AbstractButton> found = new AtomicReference<>();
                    // Searches every showing window, on the event thread, for the first button
                    // whose text matches.
                    onEdt(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
                            .flatMap(w -> find(w, AbstractButton.class).stream()).filter(b -> text.equals(b.getText()))
                            .findFirst().ifPresent(found::set));
                    if (found.get() != null) {
                        // invokeLater rather than invokeAndWait, so the presser does not wait for
                        // the click's handling.
                        SwingUtilities.invokeLater(found.get()::doClick);
                        return;
                    }
                    // Tries again every 50 ms until such a button shows, with no limit.
                    Thread.sleep(50);
                }
            } catch (Exception ex) {
                // A failure ends the presser thread with an AssertionError.
                throw new AssertionError(ex);
            }
        });
        // A daemon thread, so a presser that never finds its button does not keep the JVM alive.
        presser.setDaemon(true);
        presser.start();
    }

    @Test
    public void aKeypadLayoutMadeInTheDesignerIsKeptWithTheKeypad() throws Exception {
        WiredKeypad keypad = add(new WiredKeypad(), 1, 1);
        select(editor, keypad);
        KeypadManager_View manager = find(panel(editor, DP_KeypadLayoutEditor.class), KeypadManager_View.class).get(0);

        // invokeLater, because New opens the layout form and the test then waits for it with
        // showing.
        SwingUtilities.invokeLater(() -> button(manager, "New").doClick());
        KeypadForm_View form = showing(KeypadForm_View.class);
        onEdt(() -> {
            // Accept stays disabled while the name field is empty.
            assertFalse("a layout needs a name", button(form, "Accept").isEnabled());
            find(form, JTextField.class).get(0).setText("Hall plate");
            // a key with its LED, two cells high, dragged from the picker onto the first free cell
            JLabel tile = find(find(form, KeypadCompPicker_View.class).get(0), JLabel.class).stream()
                    .filter(l -> l.getText().equals("LED, key x2")).findFirst().orElseThrow();
            // A private Clipboard carries the tile's export to the cell's import, the two halves
            // of a drag and drop.
            Clipboard drag = new Clipboard("drag");
            tile.getTransferHandler().exportToClipboard(tile, drag, TransferHandler.COPY);
            // The first panel in the keypad view that has a transfer handler is the first free
            // cell.
            JComponent cell = find(find(form, Keypad_View.class).get(0), JPanel.class).stream()
                    .filter(p -> p.getTransferHandler() != null).findFirst().orElseThrow();
            // importData returns true only if the cell takes the key.
            assertTrue(cell.getTransferHandler().importData(new TransferHandler.TransferSupport(cell, drag.getContents(null))));
            button(form, "Accept").doClick();
        });
        // Select layout gives the keypad the accepted layout, which the save then keeps.
        onEdt(() -> button(manager, "Select layout").doClick());
        assertEquals(List.of(), save(editor));

        KeypadComp first = keypad.getKeypadLayout().getMatrixCol(0).getComponent(0);
        assertEquals("Hall plate", keypad.getKeypadLayout().getName());
        assertEquals(KeypadCompType.KEYPAD_KEY_LED_LEFT, first.getType());
        // Height 200 for a key two cells high.
        assertEquals(200, first.getHeight());
        assertEquals("A: ", first.getTitle());

        // a layout that a keypad has is not deleted
        assertEquals(List.of("Warrning: Delete is not possible. This layout is in use!"),
                DialogAnswer.run(button(manager, "Delete")::doClick));

        File copy = new File(tmp.getRoot(), "copy.rako");
        db.saveCopy(copy);
        db.unLoad();
        db.loadProjectFile(copy);
        WiredKeypad reopened = (WiredKeypad) db.findDevice(1, 1, false);
        assertEquals("Hall plate", reopened.getKeypadLayout().getName());
        // After reloading, the keypad holds the very layout object in the project's map, not an
        // equal copy.
        assertSame("the keypad's layout is the project's", db.getKeypadLayoutsMap().getKeypadLayoutByName("Hall plate"),
                reopened.getKeypadLayout());
        assertEquals(KeypadCompType.KEYPAD_KEY_LED_LEFT, reopened.getKeypadLayout().getMatrixCol(0).getComponent(0).getType());
    }
}
