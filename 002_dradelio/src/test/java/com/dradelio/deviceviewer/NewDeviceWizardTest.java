/*
 * Drives the new-device, assign and swap wizards the way the Devices window opens them, with the
 * `steps` hook filling each WizardDescriptor and pressing its buttons, then checks the devices
 * that DBAccess holds. setUp creates a fresh project in a temporary folder with one room (id 1,
 * "Kitchen") and waits until the window lists its "In project" node; tearDown closes it, so each
 * test starts with no devices. The package-static helpers chooseType, name and chooseRoom are also
 * imported by FindDevicesTest, and shownMessage reads the wizard's refusal text.
 */
package com.dradelio.deviceviewer;

import com.dradelio.deviceComponents.DeviceFilteredJList;
import com.dradelio.devicewizard.NDWizardIterator;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.raapi.devices.WiredPir;
import com.dradelio.rmessages.DialogAnswer;

import java.io.File;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.WizardDescriptor;
import org.openide.util.Lookup;

import static com.dradelio.deviceviewer.DevicesUser.*;
import static org.junit.Assert.*;

/**
 * The new device wizard (NDWizardIterator), run as the Devices window runs it: it adds a
 * device to the project, refuses what is missing, and moves a device off a taken channel.
 */
public class NewDeviceWizardTest {

    /**
     * Each test gets its own folder for the project file and the backups location, which JUnit
     * deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These are shared services from the global Lookup, so every preference changed here is put
     * back in tearDown.
     */
    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private final UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
    private DVTopComponent dv;
    private File file;
    private Room kitchen;

    @Before
    public void setUp() throws Exception {
        // Backups go into the temporary folder; tearDown sets this back to null so later tests do
        // not inherit it.
        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
        dv = devicesWindow();
        // Kept in a field so the save-and-reopen test can load the same file again.
        file = new File(tmp.getRoot(), "Villa.rako");
        db.createProject(file, "Villa", 7);
        kitchen = room(db, 1, "Kitchen");
        // The window rebuilds its tree after the project is created; waiting for the "In project"
        // node keeps tests from acting on the earlier tree.
        await(true, () -> list(dv, "In project") != null);
    }

    @After
    public void tearDown() throws Exception {
        closeProject(db, dv);
        prefs.setDefaultBackupsLocation(null);
    }

    static void chooseType(WizardDescriptor wiz, String type) {
        // Uses the first DeviceFilteredJList among the wizard's current components.
        DeviceFilteredJList list = find(wiz, DeviceFilteredJList.class).get(0);
        ListModel<?> m = list.getModel();
        // The whole model is scanned and each entry whose display type matches is selected, so
        // with several matches the last one stays selected; non-Device entries are skipped, and
        // with no match the selection is left as it was.
        for (int i = 0; i < m.getSize(); i++) {
            if (m.getElementAt(i) instanceof Device && ((Device) m.getElementAt(i)).getDisplayType().equals(type)) {
                list.setSelectedIndex(i);
            }
        }
    }

    static void name(WizardDescriptor wiz, String name) {
        JCheckBox automatic = find(wiz, JCheckBox.class).get(0);
        // doClick toggles, so the box is clicked only when it is ticked; an unconditional click
        // would tick an already cleared box again.
        if (automatic.isSelected()) {
            automatic.doClick();
        }
        // Passing "" leaves the field empty, which the refusal test uses to get "Invalid name".
        find(wiz, JTextField.class).get(0).setText(name);
    }

    static void chooseRoom(WizardDescriptor wiz, String room) {
        // Every combo box in the panel is searched, not just the first, and each one holding a
        // Room with exactly this title selects it.
        for (JComboBox<?> rooms : find(wiz, JComboBox.class)) {
            for (int i = 0; i < rooms.getItemCount(); i++) {
                if (rooms.getItemAt(i) instanceof Room && ((Room) rooms.getItemAt(i)).getTitle().equals(room)) {
                    rooms.setSelectedIndex(i);
                }
            }
        }
    }

    /** The message the wizard shows under its panel (an HTML pane, filled later), or null. */
    static String shownMessage(WizardDescriptor wiz) {
        // The HTML pane is filled after the button press, so this polls up to 20 rounds, flushing
        // pending events each time, and returns null if no text appears.
        for (int i = 0; i < 20; i++) {
            flush();
            for (JTextComponent t : find(wiz, JTextComponent.class)) {
                // Tags are stripped and &#160; becomes a space before trimming, so
                // "<html><b>Invalid&#160;name</b></html>" gives "Invalid name".
                String text = t.getText().replaceAll("<[^>]*>", "").replace("&#160;", " ").trim();
                // The raw text must start with <html>, so a plain text field such as the name
                // field is ignored even when it holds text.
                if (t.getText().startsWith("<html>") && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }

    /** A wired keypad, every step as the wizard fills it in, then Finish. */
    private static void keypadWithWhatTheWizardGives(WizardDescriptor wiz) {
        // The same four Next clicks as the full test, but every field keeps what the wizard
        // preset, so the room and channel come from whatever newDeviceWizard was given.
        chooseType(wiz, "Wired Keypad");
        wiz.doNextClick();
        wiz.doNextClick();
        wiz.doNextClick();
        wiz.doNextClick();
        wiz.doFinishClick();
    }

    /**
     * The channel is added to the room and returned, so a test can hand it to a wizard as the
     * channel asked for.
     */
    private static Channel channel(Room r, int id) {
        Channel c = r.newChannel();
        c.setChannelId(id);
        r.addChannel(c);
        return c;
    }

    @Test
    public void theWizardAddsADeviceThatStaysAfterSaveAndReopen() throws Exception {
        steps = wiz -> {
            chooseType(wiz, "Wired Keypad");
            wiz.doNextClick();
            name(wiz, "Hall keypad");
            wiz.doNextClick();
            chooseRoom(wiz, "Kitchen");
            wiz.doNextClick();
            wiz.doNextClick();  // a new keypad's last step: its template
            wiz.doFinishClick();
        };
        // The root node's first action is used as the add-device action.
        Action add = dv.getExplorerManager().getRootContext().getActions(false)[0];
        // An empty list from DialogAnswer.run means no message dialog was shown while the wizard
        // ran.
        assertEquals(List.of(), DialogAnswer.run(() -> add.actionPerformed(null)));
        await(List.of("Wired Keypad Hall keypad"), () -> names(list(dv, "In project")));
        // The project had no devices, so the keypad is at index 0.
        Device d = db.getDevices().get(0);
        assertTrue(d instanceof WiredKeypad);
        // a keypad takes the highest free channel of its room; not set up, it is virtual
        assertEquals(List.of(1, 15, -1, true), List.of(d.getRoom(), d.getChannel(), d.getUniqueID(), d.isVirtual()));

        // Saving, unloading and loading the file again shows the keypad was written to disk and
        // not only kept in memory.
        db.saveHouePrimary();
        db.unLoad();
        // Without this wait, the await below could still see the list from before the unload and
        // pass too early.
        awaitNoProject(dv);
        db.loadProjectFile(file);
        await(List.of("Wired Keypad Hall keypad"), () -> names(list(dv, "In project")));
    }

    @Test
    public void theWizardRefusesAnEmptyNameAndADeviceInSetupModeWithoutARoom() throws Exception {
        // The array lets the steps, which run inside the wizard, hand both messages back to the
        // test body.
        Object[] errors = new Object[2];
        steps = wiz -> {
            chooseType(wiz, "Wired Keypad");
            wiz.doNextClick();
            name(wiz, "");
            wiz.doNextClick();
            // Read right after the refused Next, while the wizard shows why it did not move on.
            errors[0] = shownMessage(wiz);
            name(wiz, "Hall keypad");
            wiz.doNextClick();
            wiz.doNextClick();  // the room left "Assign later"
            errors[1] = shownMessage(wiz);
            // Cancel ends the wizard without adding anything, which the isEmpty check relies on.
            wiz.doCancelClick();
        };
        DialogAnswer.run(() -> NDWizardIterator.completeWizard(NDWizardIterator.createWizard(null, 0, true)));
        assertEquals("Invalid name", errors[0]);
        assertEquals("The room must be set", errors[1]);
        assertTrue(db.getDevices().isEmpty());
    }

    @Test
    public void aDeviceGivenATakenChannelGetsAFreeOneWithAWarning() throws Exception {
        // The dimmer put on channel 2 means the wizard is opened on an occupied channel.
        Channel taken = channel(kitchen, 2);
        device(db.getHouse(), new DimmerModule(), 1, 2, "Kitchen dimmer");
        steps = NewDeviceWizardTest::keypadWithWhatTheWizardGives;
        // OK_OPTION answers the warning dialog; the returned list holds the text it showed.
        List<String> warned = DialogAnswer.run(() -> dv.newDeviceWizard(kitchen, taken), JOptionPane.OK_OPTION);
        assertEquals(List.of("Room 1 channel 2 is taken by Kitchen dimmer.\nWired Keypad gets channel 15."), warned);
        // Index 1, because the dimmer is at index 0.
        Device keypad = db.getDevices().get(1);
        assertEquals(List.of(1, 15), List.of(keypad.getRoom(), keypad.getChannel()));
    }

    /** Opened for a room without a channel, as the Room editor's device menu opens it on a room's row: the room is preset. */
    @Test
    public void aRoomGivenWithoutAChannelIsPreset() throws Exception {
        steps = NewDeviceWizardTest::keypadWithWhatTheWizardGives;
        // With a null channel only the room is preset, and no warning dialog appears.
        assertEquals(List.of(), DialogAnswer.run(() -> dv.newDeviceWizard(kitchen, null)));
        Device keypad = db.getDevices().get(0);
        assertEquals(List.of(1, 15), List.of(keypad.getRoom(), keypad.getChannel()));
    }

    @Test
    public void assignGivesADeviceItsRoomAndChannelAndSwapExchangesTwoAddresses() throws Exception {
        // Null room and channel leave the PIR unassigned.
        Device pir = device(db.getHouse(), new WiredPir(), null, null, "Spare PIR");
        // Finish at once accepts the room and channel that assignDeviceWizard preset.
        steps = wiz -> wiz.doFinishClick();
        assertEquals(List.of(), DialogAnswer.run(() -> dv.assignDeviceWizard(pir, kitchen, channel(kitchen, 3))));
        // Still only the PIR: assigning changes the device in place instead of adding another.
        assertEquals(List.of(pir), db.getDevices());
        assertEquals(List.of(1, 3, "Spare PIR"), List.of(pir.getRoom(), pir.getChannel(), pir.getTitle()));

        Device keypad = device(db.getHouse(), new WiredKeypad(), 2, 1, "Hall keypad");
        keypad.setUniqueID(101);
        // Called directly with no dialog: the PIR at (1, 3, -1) and the keypad at (2, 1, 101)
        // trade room, channel and unique ID, and each keeps its own title.
        dv.swapDeviceWizard(pir, keypad);
        assertEquals(List.of(2, 1, 101), List.of(pir.getRoom(), pir.getChannel(), pir.getUniqueID()));
        assertEquals(List.of(1, 3, -1), List.of(keypad.getRoom(), keypad.getChannel(), keypad.getUniqueID()));
    }
}
