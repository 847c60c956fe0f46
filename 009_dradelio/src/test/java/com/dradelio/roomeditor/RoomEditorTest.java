/*
 * Drives the room editor window on the Swing event thread against a bridge started once for the
 * class, and checks the command lines in the bridge's log. Class setup registers a house window
 * backed by houseSelection and the editor under their ids with TestWindowManager, then shows the
 * editor in a frame. Each test gets a new project file, builds rooms and devices in the database,
 * selects a room or group through houseSelection, and clicks the editor's buttons. Dialogs are
 * answered through DialogAnswer.run or DialogUser.steps. closeProject clears the editor, the
 * selection, the project, the device list window and the dialog steps, so tests don't see each
 * other's state.
 */
package com.dradelio.roomeditor;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.ChannelType;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.GroupMasterRoom;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferOption;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.DaliInterface;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.raapi.structures.ActionStructure;
import com.dradelio.raapi.structures.BridgeEvent;
import com.dradelio.raapi.structures.IgnoreStructure;
import com.dradelio.rasoft.DeviceViewer;
import com.dradelio.rasoft.DeviceWizard;
import com.dradelio.rmessages.DialogAnswer;
import com.dradelio.rmessages.TestWindowManager;
import com.dradelio.roomeditor.utils.JColorPicker;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.DialogDescriptor;
import org.openide.WizardDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.nodes.Node;
import org.openide.util.ContextGlobalProvider;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.TopComponent;

import static com.dradelio.raapi.StandIn.await;
import static com.dradelio.rmessages.DialogAnswer.button;
import static com.dradelio.rmessages.DialogAnswer.find;
import static org.junit.Assert.*;

/**
 * The Room editor window, with rooms and group masters opened as the House window opens them,
 * against the bridge stand-in (stubs/bridge) and its devices.txt.
 */
public class RoomEditorTest {

    /**
     * Looked up once and shared by all tests, which is why closeProject must unLoad the project
     * each time.
     */
    private static final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    /**
     * The content behind the house window's lookup; setting it is how a test selects a room, and
     * clearing it deselects.
     */
    private static final InstanceContent houseSelection = new InstanceContent();
    /**
     * Started once for the class and stopped after all tests; newProject clears its log so each
     * test reads only its own lines.
     */
    private static StandIn bridge;
    private static UserPreferences prefs;
    private static SRETopComponent sre;
    private static JFrame frame;

    /** The tests run without the window system: what the user selects is nothing. */
    public static class NoSelection implements ContextGlobalProvider {

        @Override
        public Lookup createGlobalContext() {
            return Lookup.EMPTY;
        }
    }

    /**
     * JUnit gives each test a new folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File file;

    @BeforeClass
    public static void startBridgeAndWindow() throws Exception {
        bridge = StandIn.bridge();
        prefs = Lookup.getDefault().lookup(UserPreferences.class);

        // Built and shown on the event thread; invokeAndWait returns only once the frame is
        // visible, so no test starts before the editor exists.
        SwingUtilities.invokeAndWait(() -> {
            TopComponent houseWindow = new TopComponent(new AbstractLookup(houseSelection));
            houseWindow.setActivatedNodes(new Node[0]);
            // The house window is registered before the editor is created and opened, so its id
            // already resolves for anything run during those steps.
            TestWindowManager.put("HVTopComponent", houseWindow);
            sre = new SRETopComponent();
            TestWindowManager.put("SRETopComponent", sre);
            // Called directly because no window system opens the component.
            sre.componentOpened();
            frame = new JFrame();
            frame.add(sre);
            frame.setSize(1100, 700);
            frame.setVisible(true);
        });
    }

    @AfterClass
    public static void stopBridgeAndWindow() throws Exception {
        // The frame is disposed on the event thread before the bridge goes down.
        SwingUtilities.invokeAndWait(frame::dispose);
        bridge.stop();
    }

    @Before
    public void newProject() throws Exception {
        // The same name works for every test only because each test has a fresh folder; newFile
        // fails if the file already exists.
        file = tmp.newFile("Villa.rako");
        db.createProject(file, "Villa", 7);
        // Clears the lines of earlier tests so waitFor and the empty-log checks see only this
        // test's traffic.
        bridge.log.clear();
    }

    @After
    public void closeProject() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Runs on the event thread, and before unLoad, so the editor drops the room while the
            // project is still loaded.
            sre.clearData();
            houseSelection.set(List.of(), null);
        });
        db.unLoad();
        // Removes the device list a test may have put, so the next test again finds none under
        // that id.
        TestWindowManager.put("DVTopComponent", null);
        DialogUser.steps = null;
    }

    static void onEdt(Runnable r) throws Exception {
        // invokeAndWait rethrows a failure inside r as an InvocationTargetException, so a failed
        // assertion on the event thread still fails the test.
        SwingUtilities.invokeAndWait(r);
    }

    static <T> T one(Container c, Class<T> type, Predicate<T> which) {
        // Takes the first match in find's list and throws an AssertionError naming the type when
        // there is none.
        return find(c, type).stream().filter(which).findFirst().orElseThrow(() -> new AssertionError(type + " not found"));
    }

    /** A room of the project with the channels (1, 2, ...). */
    static Room room(int id, String title, String... channels) {
        Room r = db.getHouse().newRoom();
        r.setRoomId(id);
        r.setTitle(title);
        // Channel ids follow argument order: room(1, "Hall", "Keypad", "Lights") gives channel 1
        // "Keypad" and channel 2 "Lights".
        for (int i = 0; i < channels.length; i++) {
            Channel c = r.newChannel();
            c.setChannelId(i + 1);
            c.setTitle(channels[i]);
            r.addChannel(c);
        }
        // The room is added to the house only after all its channels are in it.
        db.getHouse().addRoom(r);
        return r;
    }

    /** Selects the room in the House window, which the Room editor follows; it gets the scenes 1 to n that it lacks. */
    static void open(Room r, int scenes) throws Exception {
        onEdt(() -> houseSelection.set(List.of(r), null));
        // The empty task runs after everything the selection change queued on the event thread, so
        // the editor's rows exist once this returns.
        onEdt(() -> { });
        // The count is read once: a new room with 0 scenes and scenes 2 clicks "Add scene" twice,
        // a room that already has 2 clicks none.
        for (int i = r.getSceneCount(); i < scenes; i++) {
            onEdt(() -> button(sre, "Add scene").doClick());
        }
    }

    static AdvancedChannelRow row(int channel) {
        // Row 0 stands for the whole room; rows 1 and up are its channels.
        return one(sre, AdvancedChannelRow.class, r -> r.getChanId() == channel);
    }

    static void clickScene(int scene) throws Exception {
        onEdt(() -> button(sre, "Scene " + scene).doClick());
    }

    static void setPercent(int channel, int percent) throws Exception {
        // The spinner turns percent into a level with round(p * 255 / 100): 50 gives 127.5,
        // rounded to 128.
        onEdt(() -> one(row(channel), PercentSpinner.class, s -> true).setValue(percent));
    }

    static void store() throws Exception {
        // Lets queued events run so the Store button's enabled state is current before it is
        // checked.
        onEdt(() -> { });
        assertTrue(button(sre, "Store").isEnabled());
        onEdt(() -> button(sre, "Store").doClick());
    }

    @Test
    public void aLevelSetOnAChannelRowReachesTheDeviceAndASceneEditedStoredAndSavedIsInTheProject() throws Exception {
        open(room(1, "Hall", "Keypad", "Lights"), 2);
        List<Integer> ids = new ArrayList<>();
        find(sre, AdvancedChannelRow.class).forEach(r -> ids.add(r.getChanId()));
        // One row for the whole room plus one for each of the two channels.
        assertEquals(List.of(0, 1, 2), ids);
        clickScene(2);
        bridge.waitFor("SCENE 2 -> [Hall keypad");
        setPercent(2, 50);
        // 128 is 50 percent turned into a level, as traced at setPercent.
        bridge.waitFor("LEVEL 128 -> [Hall dimmer (uid 102, R1 C2)]");
        onEdt(() -> find(sre, SceneRow.class).get(1).forceEditText("Evening"));
        store();
        bridge.waitFor("CMD 12 data - -> [Hall keypad");
        onEdt(() -> {
            try {
                sre.getLookup().lookup(SaveCookie.class).save();
            } catch (IOException ex) {
                throw new AssertionError(ex);
            }
        });

        // Unloading and reloading from the saved file proves the level and the title were written
        // to disk, not only held in memory.
        db.unLoad();
        onEdt(() -> { });
        assertEquals("the closed project's room is gone", List.of(), find(sre, AdvancedChannelRow.class));
        db.loadProjectFile(file);
        Room hall = db.getHouse().findRoomForId(1);
        assertEquals(128, hall.getsceneLevel(2, 2));
        assertEquals("Evening", hall.getSceneByID(2).getTitle());

        // leaving a scene whose levels moved asks first: cancel stays, no drops them
        open(hall, 2);
        clickScene(2);
        setPercent(2, 10);
        // 10 percent is round(25.5), so 26.
        bridge.waitFor("LEVEL 26 -> [Hall dimmer (uid 102, R1 C2)]");
        // Cleared so the check below sees only lines sent after the scene button is clicked.
        bridge.log.clear();
        AbstractButton scene1 = button(sre, "Scene 1");
        assertEquals(List.of("Store the levels of scene 2?"), DialogAnswer.run(scene1::doClick, JOptionPane.CANCEL_OPTION));
        assertTrue(button(sre, "Scene 2").isSelected());
        assertFalse(bridge.log.stream().anyMatch(l -> l.startsWith("SCENE")));
        DialogAnswer.run(scene1::doClick, JOptionPane.NO_OPTION);
        bridge.waitFor("SCENE 1 ->");
        // Answering no drops the 26, so the stored 128 is what scene 2 still holds.
        assertEquals(128, hall.getsceneLevel(2, 2));
    }

    @Test
    public void inSceneSettingModeLevelsStayInTheProject() throws Exception {
        Room hall = room(1, "Hall", "Keypad", "Lights");
        open(hall, 2);
        // The finally block switches back to "Standard", because the editor is shared by all tests
        // and would stay in this mode.
        onEdt(() -> button(sre, "Scene setting").doClick());
        try {
            clickScene(1);
            setPercent(2, 100);
            store();
            // 100 percent gives round(255.0), so 255.
            assertEquals(255, hall.getsceneLevel(2, 1));
            // The empty log after half a second shows that nothing was sent in that time.
            Thread.sleep(500);
            assertEquals(List.of(), bridge.log);
        } finally {
            onEdt(() -> button(sre, "Standard").doClick());
        }
    }

    @Test
    public void aRoomWithNoChannelsHasOnlyTheRowForTheWholeRoom() throws Exception {
        Room lounge = room(2, "Lounge");
        open(lounge, 1);
        assertEquals(1, find(sre, AdvancedChannelRow.class).size());
        // A spinner's editor is a JFormattedTextField, which is also a JTextField; leaving those
        // out picks the row's name field.
        assertEquals("All channels", one(row(0), JTextField.class, t -> !(t instanceof JFormattedTextField)).getText());

        clickScene(1);
        setPercent(0, 100);
        bridge.waitFor("LEVEL 255 -> [Lounge blinds (uid 104, R2 C1), Lounge multi input (uid 105, R2 C2), "
                + "Lounge wireless plate (uid 107, R2 C3)]");
        store();
        // A level set on row 0 is stored under channel 0 of the room.
        assertEquals(255, lounge.getsceneLevel(0, 1));
    }

    /** Opens the colour dialog of the channel row; the steps use it, then press OK. */
    static void pickColour(int channel, Consumer<ColorControl> steps) throws Exception {
        // The steps must be set before the click, because DialogUser.notify runs them while
        // doClick is still running.
        DialogUser.steps = d -> {
            steps.accept((ColorControl) ((DialogDescriptor) d).getMessage());
            DialogUser.press((DialogDescriptor) d, DialogDescriptor.OK_OPTION);
        };
        // The row's colour button is the visible button that has an icon.
        onEdt(() -> one(row(channel), JButton.class, b -> b.getIcon() != null && b.isVisible()).doClick());
    }

    static void waitOnEdt(BooleanSupplier condition) {
        try {
            // Waits up to 5000 ms; the checked InterruptedException becomes an AssertionError so
            // this can be called inside the lambdas given to pickColour.
            await(condition, 5000);
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
    }

    @Test
    public void colourAndColourTemperatureGoToTheDevicesAndIntoTheScene() throws Exception {
        Room hall = room(1, "Hall", "Keypad", "Strip", "Warm");
        // These channel types give rows 2 and 3 the colour button that pickColour clicks.
        hall.getChannelByID(2).setType(ChannelType.RGB);
        hall.getChannelByID(3).setType(ChannelType.COLORTEMPERATURE);
        open(hall, 2);
        clickScene(1);

        pickColour(2, cc -> {
            button(cc, "Set colour").doClick();
            one(cc, JColorPicker.class, p -> true).setColor(new Color(0xFF8000));
            // Waiting inside the steps, before OK is pressed, shows the colour is sent while it is
            // being picked, not only on OK.
            waitOnEdt(() -> bridge.log.contains("CMD 113 data ff8000 -> [Hall dimmer (uid 102, R1 C2)]"));
        });
        // A one-element array lets the lambda store the value it reads back.
        int[] kelvin = new int[1];
        pickColour(3, cc -> {
            assertFalse(one(cc, JColorPicker.class, p -> true).isVisible());
            button(cc, "Set colour temperature").doClick();
            ColorTempSlider ct = one(cc, ColorTempSlider.class, p -> true);
            ct.setKelvinValue(2700);
            // The slider's own value is read back and used in the expected command, and the
            // assertion below allows it to differ from 2700 by up to 5.
            kelvin[0] = ct.getKelvinValue();
            // %04x writes the kelvin as four hex digits: 2700 gives 0a8c.
            waitOnEdt(() -> bridge.log.contains(String.format("CMD 112 data %04x -> [Hall PIR (uid 103, R1 C3)]", kelvin[0])));
        });
        assertEquals(2700, kelvin[0], 5);
        store();
        assertEquals(Integer.valueOf(0xFF8000), hall.getLevelInfo(2, 1).getColor());
        // The RGB channel was given a colour only, so it stores no kelvin.
        assertNull(hall.getLevelInfo(2, 1).getKelvin());
        assertEquals(Integer.valueOf(kelvin[0]), hall.getLevelInfo(3, 1).getKelvin());
    }

    /** A device type with the memory that the group master and diagnostics tabs read. */
    public static class TestDevice extends Device {

        private static final long serialVersionUID = 1L;

        @Override
        public String getDisplayType() {
            return "Test device";
        }

        @Override
        public boolean isType(String type) {
            return false;
        }

        @Override
        public boolean isCapable(Ability ability) {
            // Only IGNORE and EVENTS are reported; every other ability is refused.
            return ability == Ability.IGNORE || ability == Ability.EVENTS;
        }

        @Override
        public EEPROMloc[] getEPROMlocs() {
            // The names are what the tests pass to getEPROMloc to read and write this device's
            // data.
            return new EEPROMloc[]{new EEPROMloc(23, "Ignores", IgnoreStructure.class, 1),
                new EEPROMloc(0x40, "Mappings", ActionStructure.class, 4), new EEPROMloc(0x100, "Events", BridgeEvent.class, 8)};
        }
    }

    static <T extends Device> T device(T d, int room, int channel) {
        d.setRoom(room);
        d.setChannel(channel);
        // The device is added to the house only after its room and channel are set.
        db.getHouse().addDevice(d);
        return d;
    }

    @Test
    public void theGroupMasterTabSetsWhichDevicesIgnoreTheGroupAndSendsIt() throws Exception {
        // One device on room 1 channel 2, and two on room 2 channel 1, which is the WARN cell
        // checked below.
        TestDevice dimmer = device(new TestDevice(), 1, 2);
        device(new TestDevice(), 2, 1);
        device(new TestDevice(), 2, 1);
        GroupMasterRoom group = new GroupMasterRoom();
        group.setRoomId(0);
        // With 0 scenes, open adds none for the group.
        open(group, 0);
        JTabbedPane tabs = one(sre, JTabbedPane.class, t -> true);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Group Master", tabs.getTitleAt(0));
        onEdt(() -> { });
        JTable table = one(sre, GroupMasterTable.class, t -> true);
        assertEquals("Room 1", table.getColumnName(1));
        // Rows are channels starting at channel 1 in row 0, and column 1 is room 1, so cell (1, 1)
        // is room 1 channel 2.
        assertSame(dimmer, ((MultiCheck) table.getValueAt(1, 1)).getDevice());
        assertEquals(MultiCheck.State.WARN, ((MultiCheck) table.getValueAt(0, 2)).getState());
        // Room 1 channel 1 holds an ERROR cell, and GroupMasterTable refuses to edit ERROR cells.
        assertFalse(table.isCellEditable(0, 1));   // no device on room 1 channel 1

        onEdt(() -> table.editCellAt(1, 1));
        onEdt(() -> ((JCheckBox) table.getEditorComponent()).doClick());
        assertTrue(((MultiCheck) table.getValueAt(1, 1)).isSelected());
        onEdt(() -> button(sre, "Transmit changes").doClick());
        // The device's own data holds the new setting once the click returns, before the upload is
        // checked.
        assertTrue(((IgnoreStructure) dimmer.getData(dimmer.getEPROMloc("Ignores"), -1, false)).isIgnoreGroupAll());
        // the upload, then the command again once it succeeded
        await(() -> bridge.log.contains("WRITE Internal @23 (1 bytes) -> [Hall dimmer (uid 102, R1 C2)]")
                && bridge.log.stream().filter("CMD 244 data aa55 -> [Hall dimmer (uid 102, R1 C2)]"::equals).count() == 2, 5000);

        bridge.log.clear();
        // A second transmit with nothing changed asks first; answering no must send nothing, which
        // the empty log after 300 ms shows.
        List<String> asked = DialogAnswer.run(() -> button(sre, "Transmit changes").doClick(), JOptionPane.NO_OPTION);
        assertTrue(asked.get(0), asked.get(0).startsWith("The changes have already been transmitted."));
        Thread.sleep(300);
        assertEquals(List.of(), bridge.log);

        // a quick click: the edit starts and stops within one event
        onEdt(() -> {
            // Both steps run in one task, so no queued event can run between the start and the
            // stop of the edit.
            table.editCellAt(0, 2);
            ((JCheckBox) table.getEditorComponent()).doClick();
        });
        assertTrue(((MultiCheck) table.getValueAt(0, 2)).isSelected());
    }

    @Test
    public void transmitAllSendsTheTicksPastChannelsWithNoDeviceThatIgnores() throws Exception {
        room(1, "Hall", "Keypad");
        device(new WiredKeypad(), 1, 1);
        DimmerModule dimmer = device(new DimmerModule(), 1, 2);
        DaliInterface dali = device(new DaliInterface(), 1, 4);   // channel 4: no device of the bus there
        GroupMasterRoom group = new GroupMasterRoom();
        group.setRoomId(0);
        open(group, 0);
        onEdt(() -> { });

        JTable table = one(sre, GroupMasterTable.class, t -> true);
        // Room 1 channel 1 has only the keypad, which cannot ignore, so the cell is ERROR.
        assertEquals(MultiCheck.State.ERROR, ((MultiCheck) table.getValueAt(0, 1)).getState());
        assertSame(dimmer, ((MultiCheck) table.getValueAt(1, 1)).getDevice());
        assertSame("a DALI interface can ignore", dali, ((MultiCheck) table.getValueAt(3, 1)).getDevice());
        onEdt(() -> {
            table.editCellAt(3, 1);
            ((JCheckBox) table.getEditorComponent()).doClick();
        });

        // The empty list means "Transmit all" asked nothing.
        assertEquals(List.of(), DialogAnswer.run(button(sre, "Transmit all")::doClick));
        bridge.waitFor("CMD 244 data aa55 -> [Plant room link (uid 106, R3 C1)]");   // room 3, the last
        assertFalse("the keypad-only channel is left out", bridge.logged("-> [Hall keypad"));

        // the stand-in holds the dimmer's ignores as sent: not ignoring (byte 2 of each)
        RacomInterface racom = Lookup.getDefault().lookup(RacomInterface.class);
        AtomicBoolean cancelled = new AtomicBoolean();
        assertEquals(0, racom.downloadData(dimmer, dimmer.getEPROMloc("Ignores"), TransferOption.WIRED, cancelled)[2]);
        byte[] extended = racom.downloadData(dimmer, dimmer.getEPROMloc("ExtendedIgnores"), TransferOption.WIRED, cancelled);
        // OR-ing bytes 2 and 3 checks both are zero in one assertion.
        assertEquals(0, extended[2] | extended[3]);
    }

    /** The device list window: what it was asked. */
    static class DeviceList extends TopComponent implements DeviceViewer, DeviceWizard {

        private static final long serialVersionUID = 1L;
        /**
         * Records each call's arguments in call order, so a test compares one list.
         */
        final List<Object> asked = new ArrayList<>();

        @Override
        public void selectDevices(Iterable<DeviceBasic> devices) {
            devices.forEach(asked::add);
        }

        @Override
        public void clearSelection() {
        }

        @Override
        public void setupDevice(Device device) {
        }

        @Override
        public boolean createCloneWizard(Device device, int panel, boolean inSetup, Integer room, Integer channel) {
            return false;
        }

        @Override
        public void newDeviceWizard(Room room, Channel channel) {
            asked.addAll(Arrays.asList("new", room, channel));
        }

        @Override
        public void newDeviceWizard(Room room, Channel channel, boolean inSetup) {
        }

        @Override
        public void newDeviceWizard(int room, int channel, boolean inSetup) {
        }

        @Override
        public void createWizard(Device device, int panel, boolean inSetup) {
        }

        @Override
        public void createDeviceSelectWizard(Room room, Channel channel) {
        }

        @Override
        public void assignDeviceWizard(Device device, Room room, Channel channel) {
            asked.addAll(Arrays.asList("assign", device, room, channel));
        }

        @Override
        public void swapDeviceWizard(Device device1, Device device2) {
        }
    }

    @Test
    public void theDiagnosticsListTheRoomsDevicesAndWhatActsOnTheRoom() throws Exception {
        Room hall = room(1, "Hall", "Keypad", "Lights");
        DimmerModule dimmer = device(new DimmerModule(), 1, 2);
        TestDevice other = device(new TestDevice(), 2, 1);
        // Mapping entry 0 of the device in room 2 is made active and written back with setData.
        ActionStructure mapping = (ActionStructure) other.getData(other.getEPROMloc("Mappings"), 0, true);
        mapping.setActive(true);
        mapping.setInt(1, 1);
        mapping.setInt(2, 2);
        other.setData(other.getEPROMloc("Mappings"), 0, mapping);
        // Event 3 is filled and written back; its 7, 30 and 2 reappear in the row text expected
        // below.
        BridgeEvent event = (BridgeEvent) other.getData(other.getEPROMloc("Events"), 3, true);
        event.setInt(1, 7);
        event.setInt(2, 30);
        event.setInt(4, 1);
        event.setInt(5, 2);
        other.setData(other.getEPROMloc("Events"), 3, event);
        DeviceList deviceList = new DeviceList();
        TestWindowManager.put("DVTopComponent", deviceList);

        open(hall, 2);
        onEdt(() -> sre.showDiagnostics());
        diagnosticsTab diagnostics = one(sre, diagnosticsTab.class, t -> true);
        onEdt(() -> button(diagnostics, "Generate").doClick());
        JTable table = one(diagnostics, JTable.class, t -> true);
        // Only the dimmer sits in the hall, so there is one row; the room 2 device appears only in
        // the mapping column.
        assertEquals(1, table.getRowCount());
        assertSame(dimmer, table.getValueAt(0, 0));
        assertSame(other, ((DeviceMappingsID) table.getValueAt(0, 1)).getDevice());
        assertEquals("ID: 4 HH: 7 MM: 30 Channel: 2", table.getValueAt(0, 2).toString());

        // a cell clicked twice shows its device in the device list
        onEdt(() -> {
            Rectangle cell = table.getCellRect(0, 1, true);
            for (int i = 0; i < 2; i++) {
                // Two separate events with click count 1 each, sent straight to the table on the
                // event thread.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            }
        });
        assertEquals(List.of(other), deviceList.asked);
    }

    /** On the event thread: opens the device menu of the channel row and clicks the item. */
    static void deviceMenu(int channel, String item) {
        JRadioButton radio = one(row(channel), JRadioButton.class, r -> true);
        // A right-button release marked as popup trigger, at a point inside the radio button.
        radio.dispatchEvent(new MouseEvent(radio, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
        // The menu can show in its own window, so every window is searched, and only items on
        // screen count.
        for (Window w : Window.getWindows()) {
            for (JMenuItem m : find(w, JMenuItem.class)) {
                if (m.isShowing() && item.equals(m.getText())) {
                    m.doClick();
                    return;
                }
            }
        }
        throw new AssertionError(item + " not in the menu");
    }

    @Test
    public void theDeviceMenuStartsTheDeviceWizards() throws Exception {
        Room hall = room(1, "Hall", "Keypad", "Lights");
        Channel lights = hall.getChannelByID(2);
        DimmerModule spare = new DimmerModule();
        db.getHouse().addDevice(spare);
        open(hall, 2);

        // without the device list there is nothing to start
        List<String> told = DialogAnswer.run(() -> deviceMenu(2, "New device"), JOptionPane.OK_OPTION);
        assertEquals(List.of("Can't talk to the Device Viewer"), told);

        DeviceList deviceList = new DeviceList();
        TestWindowManager.put("DVTopComponent", deviceList);
        onEdt(() -> deviceMenu(2, "New device"));
        assertEquals(Arrays.asList("new", hall, lights), deviceList.asked);

        deviceList.asked.clear();
        DialogUser.steps = d -> {
            WizardDescriptor wiz = (WizardDescriptor) d;
            // Picks the spare dimmer in the wizard's list and presses Finish, as a user would.
            one((Container) wiz.getMessage(), JList.class, l -> true).setSelectedValue(spare, false);
            wiz.doFinishClick();
        };
        UserLevel level = prefs.getUserLevel();
        prefs.setUserLevel(UserLevel.EXPERT);   // assigning is for experts
        try {
            onEdt(() -> deviceMenu(2, "Assign device"));
        } finally {
            // The preferences are shared by all tests, so the level is restored even if the click
            // fails.
            prefs.setUserLevel(level);
        }
        assertEquals(Arrays.asList("assign", spare, hall, lights), deviceList.asked);
    }
}
