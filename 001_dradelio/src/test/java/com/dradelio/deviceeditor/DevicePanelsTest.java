/*
 * Drives the Device editor's settings panels end to end against one StandIn bridge shared by the
 * whole class. Each test puts a device in the project with factory settings, either at a fixed
 * room and channel or as found by discovery on the bridge's bus. It then seeds a location with
 * known bytes, selects the device and checks what its panel shows. Finally it changes a control on
 * the event thread, saves, and compares the project's bytes with what the bridge received through
 * uploaded. The order in each test is always seed, edit, change, save, read back.
 */
package com.dradelio.deviceeditor;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.components.RCheckList;
import com.dradelio.components.RMultiButton;
import com.dradelio.components.RPanel;
import com.dradelio.components.WiredAction;
import com.dradelio.deviceeditor.actions.audioPane;
import com.dradelio.deviceviewer.DeviceHelper;
import com.dradelio.raapi.CAN;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.TransferOption;
import com.dradelio.raapi.TriStatePin;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.BlindsMotor;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.InfraredInterface;
import com.dradelio.raapi.devices.MB1Bridge;
import com.dradelio.raapi.devices.MultiInput;
import com.dradelio.raapi.devices.RaamMotor;
import com.dradelio.raapi.devices.RelayModule;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.raapi.devices.WiredPir;
import com.dradelio.raapi.devices.WiredRelayModule;
import com.dradelio.raapi.devices.WirelessPlate;
import com.dradelio.raapi.structures.ActionStructure;
import com.dradelio.raapi.structures.IgnoreStructure;
import com.dradelio.raapi.structures.MB1Macro;
import com.dradelio.raapi.structures.VFRStructure;
import com.dradelio.raapi.structures.WAPIRStructure;
import com.dradelio.rmessages.DialogAnswer;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static com.dradelio.deviceeditor.EditorParts.*;
import static org.junit.Assert.*;

/**
 * The settings panels of each device family in the Device editor, those the catalogue's types
 * carry among them: the device's data shows in its panel, a change made through the panel's own
 * control and saved is in the project and queued, and once the queue ran the bridge stand-in
 * (stubs/bridge) holds the new bytes at the panel's location. The devices are those the stand-in
 * simulates, at its rooms and channels; the catalogue's relay, motor, infrared and MB1 types are
 * recognised from the type bytes their devices report on its bus.
 */
public class DevicePanelsTest {

    /**
     * Gives each test a fresh project root, which setUp builds the editor on.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static, so every test in the class talks to the same running bridge; it is started once
     * before the class and stopped once after it.
     */
    private static StandIn bridge;
    /**
     * Taken from the global Lookup, so background mode and user level changes stay in force across
     * tests until reset.
     */
    private static final UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);

    private DeviceEditorTopComponent editor;

    @BeforeClass
    public static void startBridge() throws Exception {
        // Background mode stays on for the whole class and is switched back off in stopBridge.
        prefs.setBackgroundMode(true);
        bridge = StandIn.bridge();
    }

    @AfterClass
    public static void stopBridge() throws Exception {
        prefs.setBackgroundMode(false);
        bridge.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a new editor on its own temporary folder.
        editor = editor(tmp.getRoot());
        // The transfer service from Lookup is shared between tests, so its mode is set to LIVE
        // again before each one.
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.LIVE);
    }

    @After
    public void tearDown() {
        close();
        // Tests that raise the level to EXPERT rely on this reset, so the next test starts at
        // INTERMEDIATE.
        prefs.setUserLevel(UserLevel.INTERMEDIATE);
    }

    /** The device of the stand-in at the room and channel, in the project with its factory settings. */
    private static <T extends Device> T atStandIn(T d, int room, int channel) {
        // Factory settings are loaded before adding, so every location starts from known values
        // and a test only seeds the bytes it checks.
        d.loadFactorySettings(true);
        return add(d, room, channel);
    }

    /** The device with the unique ID found on the stand-in's bus, made as the type its type bytes name, in the project. */
    private static <T extends Device> T found(int uid, Class<T> type) throws Exception {
        // Runs a discovery on the connected wired device, with a fresh AtomicBoolean that nothing
        // here sets, and scans the acknowledgements for the requested unique ID.
        for (CanAcknowledgeRoomChannel ak : RacomHelper.get().getConnectedWiredDevice().performDiscovery(true, new AtomicBoolean())) {
            if (ak.getUniqueid() == uid) {
                // The type and subtype bytes are translated to a CAN type, and the first device
                // class listed for it is taken; the assertion fails the test if that is not the
                // class asked for.
                Class<? extends Device> c = DeviceHelper.getDevicesForType(CAN.translateType(ak.getCanAK().getDevType(),
                        ak.getCanAK().getDevSubType())).values().iterator().next();
                assertEquals(type, c);
                T d = type.cast(DeviceHelper.createDeviceFromClass(c));
                // The discovered unique ID, room and channel are copied, so the project device
                // addresses the same device as on the bus.
                d.setUniqueID(uid);
                d.loadFactorySettings(true);
                return add(d, ak.getRoom(), ak.getChannel());
            }
        }
        // Reached only when no acknowledgement carries the ID, for example found(250, ...) on a
        // bus with no unique ID 250.
        throw new AssertionError("no device " + uid + " on the bus");
    }

    private static void click(Object panel, String button) throws Exception {
        // The cast fails if the named part is not a button; invokeAndWait returns only after the
        // click's listeners have run on the event thread.
        SwingUtilities.invokeAndWait(((AbstractButton) part(panel, button))::doClick);
    }

    /** The record's bytes that the stand-in holds once the save's upload is done. */
    private static byte[] record(Device d, String location, int record) throws Exception {
        // Record r spans bytes r*length up to (r+1)*length of the uploaded block; with a length of
        // 10, record 1 is bytes 10 to 19.
        int length = d.getEPROMloc(location).getLength();
        return Arrays.copyOfRange(uploaded(bridge, d, location), record * length, (record + 1) * length);
    }

    private boolean shown(Class<? extends RPanel> type) {
        // True if any panel in the editor's current list is an instance of the type, subclasses
        // included.
        return editor.testGetRPanels().stream().anyMatch(type::isInstance);
    }

    private void edit(Device d) throws Exception {
        // select returns the messages raised while selecting; an empty list means the device
        // opened without any.
        assertEquals(List.of(), select(editor, d));
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static byte[] inProject(Device d, String location) {
        // Reads with record index -1, the form used here for single-record locations, and returns
        // the bytes the project now holds, not the bridge's.
        return d.getData(d.getEPROMloc(location), -1, false).getData();
    }

    @Test
    public void blindsOptionsShowAndALouvreSetIsSavedAndTransferred() throws Exception {
        BlindsMotor blinds = atStandIn(new BlindsMotor(), 2, 1);
        // Byte 1 (20) is what jSpinner1 shows; byte 0 is 0x1F, and ticking jCheckBox1 must make it
        // 0x3F, that is, add bit 0x20.
        blinds.setData(blinds.getEPROMloc("RACUB485_OPTIONS"), new byte[]{0x1F, 20, 90, 0});
        edit(blinds);
        DP_BlindsSmart options = panel(editor, DP_BlindsSmart.class);
        assertEquals(20, ((JSpinner) part(options, "jSpinner1")).getValue());
        assertFalse(((AbstractButton) part(options, "jCheckBox1")).isSelected());

        click(options, "jCheckBox1");
        // save returns the messages raised; an empty list means it completed without any.
        assertEquals(List.of(), save(editor));

        assertEquals(0x3F, inProject(blinds, "RACUB485_OPTIONS")[0]);
        // The same byte in the project and on the bridge shows the change was both stored and
        // transferred.
        assertEquals(0x3F, uploaded(bridge, blinds, "RACUB485_OPTIONS")[0]);

        // a device that can be sent to takes the calibrate command, with no alert
        assertEquals(List.of(), DialogAnswer.run(((AbstractButton) part(options, "jButton1"))::doClick));
        // Blocks until the bridge logs the calibrate command sent to the blinds at room 2, channel
        // 1.
        bridge.waitFor("CMD 80 data 8000 -> [Lounge blinds");
    }

    @Test
    public void pirTimeoutShowsAndAChangedAutoOffIsSavedAndTransferred() throws Exception {
        WiredPir pir = atStandIn(new WiredPir(), 1, 3);
        // 150 seconds, high byte first, shows as 2 minutes and 30 seconds in the two spinners.
        pir.setData(pir.getEPROMloc("PIR_TIMEOUT"), new byte[]{0, (byte) 150});
        edit(pir);
        DP_EasyPir_Wired setup = panel(editor, DP_EasyPir_Wired.class);
        assertEquals(2, ((JSpinner) part(setup, "mmSpinner")).getValue());
        assertEquals(30, ((JSpinner) part(setup, "ssSpinner")).getValue());

        // Both changes run in one event-thread task; the seconds stay at 30, so 7 min 30 s = 450 s
        // = 0x01C2 is expected below.
        onEdt(() -> {
            ((AbstractButton) part(setup, "autoOffChk")).doClick();
            ((JSpinner) part(setup, "mmSpinner")).setValue(7);
        });
        assertEquals(List.of(), save(editor));

        assertArrayEquals(new byte[]{1, (byte) 0xC2}, inProject(pir, "PIR_TIMEOUT"));
        TransferLocation mappings = pir.getEPROMloc("Mappings");
        // Turning auto off on also makes mapping record 2 active, read here through its
        // WAPIRStructure.
        assertTrue("auto off mapped", ((WAPIRStructure) pir.getData(mappings, 2, false)).isActive());
        assertArrayEquals(new byte[]{1, (byte) 0xC2}, uploaded(bridge, pir, "PIR_TIMEOUT"));
    }

    @Test
    public void dimmerIgnoresShowAndIgnoringTheGroupIsSavedAndTransferred() throws Exception {
        DimmerModule dimmer = atStandIn(new DimmerModule(), 1, 2);
        // Only the first byte is set, which the panel shows as item 0 of jListDirect, direct off.
        dimmer.setData(dimmer.getEPROMloc("Ignores"), new byte[]{1, 0, 0});
        edit(dimmer);
        DP_AdvancedIgnoreOptions ignores = panel(editor, DP_AdvancedIgnoreOptions.class);
        assertTrue("direct off ignored", ((RCheckList) part(ignores, "jListDirect")).isSelected(0));

        click(ignores, "ignoreAllGroup");
        assertEquals(List.of(), save(editor));

        IgnoreStructure saved = (IgnoreStructure) dimmer.getData(dimmer.getEPROMloc("Ignores"), -1, false);
        // The direct-off ignore seeded earlier must survive next to the group ignores that the
        // button sets.
        assertTrue(saved.isIgnoreDirectOff() && saved.isIgnoreGroupAll() && saved.isIgnoreGroupSc4());
        assertArrayEquals(saved.getData(), uploaded(bridge, dimmer, "Ignores"));
    }

    @Test
    public void keypadMappingShowsAndAnInputAddedIsSavedAndTransferred() throws Exception {
        WiredKeypad keypad = atStandIn(new WiredKeypad(), 1, 1);
        TransferLocation mappings = keypad.getEPROMloc("Mappings");
        // First byte 0x02 has bit 1 set, shown as input 1 selected and input 0 not; clicking input
        // 0 adds bit 0 for 0x03, and the other seven bytes must stay as they are.
        keypad.setData(mappings, 0, new byte[]{0x02, 0, 5, 1, 2, 1, 0, 0});
        edit(keypad);
        MD_NFDPlate plate = mapping(editor, "Mappings", 0);
        List<?> inputs = part(plate, "requiredToggles");
        assertFalse(((AbstractButton) inputs.get(0)).isSelected());
        assertTrue(((AbstractButton) inputs.get(1)).isSelected());

        onEdt(() -> ((AbstractButton) inputs.get(0)).doClick());
        assertEquals(List.of(), save(editor));

        byte[] saved = keypad.getData(mappings, 0, false).getData();
        assertArrayEquals(new byte[]{0x03, 0, 5, 1, 2, 1, 0, 0}, saved);
        // The upload covers the whole location, so only its first record-length bytes are
        // compared.
        assertArrayEquals(saved, Arrays.copyOf(uploaded(bridge, keypad, "Mappings"), saved.length));
    }

    @Test
    public void wirelessPlateMappingIsSavedAndWaitsForAnNfcReader() throws Exception {
        WirelessPlate plate = atStandIn(new WirelessPlate(), 2, 3);
        TransferLocation mappings = plate.getEPROMloc("Mappings");
        // Seeds record 1, not 0; first byte 0x01 is input 0, and clicking input 2 adds 0x04 for
        // 0x05.
        plate.setData(mappings, 1, new byte[]{0x01, 0, 0, 2, 0, 1, 0, 0});
        edit(plate);
        List<?> inputs = part((MD_NFDPlate) mapping(editor, "Mappings", 1), "requiredToggles");
        onEdt(() -> ((AbstractButton) inputs.get(2)).doClick());
        assertEquals(List.of(), save(editor));

        assertEquals(0x05, plate.getData(mappings, 1, false).getData()[0]);
        // Takes the first queued item, so the plate's save must be first in the queue; its option
        // is NFC, so it waits for a reader instead of reaching the bridge.
        TransferItem queued = Lookup.getDefault().lookup(QueuedTransfer.class).getItems().get(0);
        assertEquals(List.of(mappings), queued.getLocations());
        assertEquals("the bridge reads no NFC", TransferOption.NFC, queued.getTransferOption());
    }

    @Test
    public void keypadToggleToScene16ShowsAndIsSavedAsScene16() throws Exception {
        WiredKeypad keypad = atStandIn(new WiredKeypad(), 1, 1);
        TransferLocation mappings = keypad.getEPROMloc("Mappings");
        // Bytes 5 to 7 (0x33, 16, 1) are the toggle the combo shows as Scene 16 / Off; the later
        // click changes only byte 0, so they must come back unchanged.
        keypad.setData(mappings, 0, new byte[]{0x02, 0, 5, 1, 2, 0x33, 16, 1});
        edit(keypad);
        MD_NFDPlate plate = mapping(editor, "Mappings", 0);
        JComboBox<?> toggleBetween = part(part(plate, "wirelessAction1"), "toggleCombo");
        assertEquals("Scene 16 / Off", toggleBetween.getSelectedItem());
        // getIndexOf returns -1 when the item is absent from the model.
        assertEquals("a keypad toggles no fades", -1, ((DefaultComboBoxModel<?>) toggleBetween.getModel()).getIndexOf("Fade up / Fade down"));

        onEdt(() -> ((AbstractButton) ((List<?>) part(plate, "requiredToggles")).get(0)).doClick());
        assertEquals(List.of(), save(editor));
        assertArrayEquals(new byte[]{0x03, 0, 5, 1, 2, 0x33, 16, 1}, keypad.getData(mappings, 0, false).getData());
    }

    @Test
    public void multiInputMappingShowsAndAnInputAddedIsSavedAndTransferred() throws Exception {
        MultiInput input = atStandIn(new MultiInput(), 2, 2);
        TransferLocation mappings = input.getEPROMloc("Mappings");
        // Twelve bytes; after the click the saved structure must still report action room 2,
        // channel 1 and action 1 from this seed.
        input.setData(mappings, 0, new byte[]{(byte) 0xA0, 10, 0, 0, 0, 1, 0, 0, 0x04, 2, 1, 1});
        edit(input);
        List<?> inputs = part((MD_VFR) mapping(editor, "Mappings", 0), "requireds");
        assertEquals(TriStatePin.NORMAL, ((RMultiButton) inputs.get(0)).getState());

        // One click on output 1 is expected to make it NORMAL, the state output 0 already shows.
        onEdt(() -> ((RMultiButton) inputs.get(1)).doClick());
        assertEquals(List.of(), save(editor));

        VFRStructure saved = (VFRStructure) input.getData(mappings, 0, false);
        assertEquals(TriStatePin.NORMAL, saved.getOutputs()[1]);
        assertTrue(saved.isActive());
        assertEquals(List.of(2, 1, 1), List.of(saved.getActionRoom(), saved.getActionChannel(), saved.getAction()));
        assertArrayEquals(saved.getData(), Arrays.copyOf(uploaded(bridge, input, "Mappings"), saved.getData().length));
    }

    @Test
    public void multiInputMacroStepMadeActiveIsSavedAndTransferred() throws Exception {
        MultiInput input = atStandIn(new MultiInput(), 2, 2);
        TransferLocation macros = input.getEPROMloc("Macros");
        // Macro record 1 gets one step whose first byte 0x04 shows activeCheck unticked, unlike
        // the 0x84 of the active step seeded in the next test.
        input.setData(macros, 1, new byte[]{0x04, 2, 1, 1});
        edit(input);
        MultiSubData steps = part((MD_Macros) mapping(editor, "Macros", 1), "dmdTemp");
        // Selecting row 0 of the step list fills mDPanel with that step, so the step panel is read
        // only after this.
        onEdt(() -> ((JList<?>) part(steps, "mappingList")).setSelectedIndex(0));
        MD_BridgeMacrosStep step = part(steps, "mDPanel");
        assertFalse(((AbstractButton) part(step, "activeCheck")).isSelected());

        click(step, "activeCheck");
        assertEquals(List.of(), save(editor));

        MB1Macro saved = (MB1Macro) input.getData(macros, 1, false);
        assertTrue(saved.getStep(0).isActive());
        assertEquals(2, ((ActionStructure) saved.getStep(0)).getActionRoom());
        byte[] stored = uploaded(bridge, input, "Macros");
        // Record 1 starts one record length into the uploaded block, the same slicing record()
        // does.
        assertArrayEquals(saved.getData(), Arrays.copyOfRange(stored, macros.getLength(), 2 * macros.getLength()));
    }

    @Test
    public void atExpertLevelAMacroStepsSystemlineZoneAtTheSpinnersHighestIsKept() throws Exception {
        // Raised before the device is selected, so the step's action panes are built at the expert
        // level.
        prefs.setUserLevel(UserLevel.EXPERT);
        MultiInput input = atStandIn(new MultiInput(), 2, 2);
        input.setData(input.getEPROMloc("Macros"), 0, new byte[]{(byte) 0x84, 2, 1, 1}); // an active step
        edit(input);
        MultiSubData steps = part((MD_Macros) mapping(editor, "Macros", 0), "dmdTemp");
        onEdt(() -> ((JList<?>) part(steps, "mappingList")).setSelectedIndex(0));
        WiredAction action = part(part(steps, "mDPanel"), "action");
        // The audio pane object itself is the selector's item, so it is found by type among panels
        // and then selected.
        Object audioItem = ((List<?>) part(action, "panels")).stream().filter(audioPane.class::isInstance).findFirst().get();
        onEdt(() -> ((JComboBox<?>) part(action, "actionSelector")).setSelectedItem(audioItem));
        onEdt(() -> ((JComboBox<?>) part(part(action, "currentPane"), "jComboBox1")).setSelectedIndex(1));
        JSpinner zone = part(part(action, "currentPane"), "zoneSpinner");
        // Taken from the spinner's own model, so the test follows whatever upper bound the pane
        // sets.
        Object highest = ((SpinnerNumberModel) zone.getModel()).getMaximum();
        onEdt(() -> zone.setValue(highest));
        assertEquals(List.of(), save(editor));

        ActionStructure step = (ActionStructure) ((MB1Macro) input.getData(input.getEPROMloc("Macros"), 0, false)).getStep(0);
        // The zone is the high nibble of the action's fifth byte; masking with 0xFF first keeps a
        // byte of 0x80 or more from turning negative before the shift, so zone 8 still reads as 8.
        assertEquals("the zone saved", highest, (step.getData()[step.getActionStart() + 4] & 0xFF) >> 4);
    }

    @Test
    public void aDimmerShowsCycleModeProfileAndAuxInputAndTheirChangesReachTheBridge() throws Exception {
        DimmerModule dimmer = atStandIn(new DimmerModule(), 1, 2);
        dimmer.setData(dimmer.getEPROMloc("cycleMode"), new byte[]{0x01});
        dimmer.setData(dimmer.getEPROMloc("cycleModeStart"), new byte[]{3});
        dimmer.setData(dimmer.getEPROMloc("RMT_OPTIONS"), new byte[]{0x01});
        edit(dimmer);
        // At the default level neither expert panel is present; the next test raises the level and
        // finds both.
        assertFalse("expert panels", shown(DP_GroupMaster.class) || shown(DP_IgbtTrailingEdge.class));
        DP_CycleMode cycle = panel(editor, DP_CycleMode.class);
        assertTrue(((AbstractButton) part(cycle, "chkEnable")).isSelected());
        assertEquals(3, ((JSlider) part(cycle, "lowerSceneLimit")).getValue());
        DP_RmtOptions aux = panel(editor, DP_RmtOptions.class);
        assertTrue(((AbstractButton) part(aux, "auxEnableChk")).isSelected());
        DP_ProfileEditor profile = panel(editor, DP_ProfileEditor.class);

        // All five changes run in one event-thread task; jSlider2 picks profile point 40 and
        // jSlider1 sets it to 100, which the bridge must then hold as 255 at byte 40 of Profile.
        onEdt(() -> {
            ((AbstractButton) part(cycle, "chkRun")).doClick();
            ((AbstractButton) part(aux, "noNeurtalChk")).doClick();
            ((AbstractButton) part(profile, "jCheckBox1")).doClick();
            ((JSlider) part(profile, "jSlider2")).setValue(40);
            ((JSlider) part(profile, "jSlider1")).setValue(100);
        });
        assertEquals(List.of(), save(editor));

        // The seeded 0x01 gains 0x02 from chkRun.
        assertArrayEquals("enabled, run from power up", new byte[]{0x03}, uploaded(bridge, dimmer, "cycleMode"));
        assertArrayEquals("aux input, no neutral, single edge", new byte[]{0x07}, uploaded(bridge, dimmer, "RMT_OPTIONS"));
        assertArrayEquals("profile enabled", new byte[]{0x01}, uploaded(bridge, dimmer, "profileEnabled"));
        assertEquals("the point set", (byte) 255, uploaded(bridge, dimmer, "Profile")[40]);
    }

    @Test
    public void atExpertLevelADimmerShowsGroupMasterAndTrailingEdgeOptionsAndTheirChangesReachTheBridge() throws Exception {
        DimmerModule dimmer = atStandIn(new DimmerModule(), 1, 2);
        // 0x01 shows as item 0 of the group list ticked; the click on row 1 below adds 0x02 for
        // 0x03.
        dimmer.setData(dimmer.getEPROMloc("GroupMask"), new byte[]{0x01});
        // Raised after the device is added but before edit, which is enough for both expert panels
        // to appear.
        prefs.setUserLevel(UserLevel.EXPERT);
        edit(dimmer);
        DP_GroupMaster master = panel(editor, DP_GroupMaster.class);
        RCheckList masks = part(master, "jListDirect");
        assertTrue("the default group master", masks.isSelected(0));
        DP_IgbtTrailingEdge output = panel(editor, DP_IgbtTrailingEdge.class);

        onEdt(() -> {
            // getCellBounds(1, 1) is row 1's rectangle; the click lands two pixels inside its
            // corner so it hits that row and not the edge of row 0.
            Rectangle cell = masks.getCellBounds(1, 1);
            masks.dispatchEvent(new MouseEvent(masks, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
            ((AbstractButton) part(master, "jCheckBox1")).doClick();
            ((JSpinner) part(master, "jSpinner1")).setValue(5);
            ((AbstractButton) part(output, "leadingChk")).doClick();
        });
        assertEquals(List.of(), save(editor));

        assertArrayEquals("the default and the next group master", new byte[]{0x03}, uploaded(bridge, dimmer, "GroupMask"));
        assertArrayEquals(new byte[]{5}, uploaded(bridge, dimmer, "AltGroupMaster"));
        assertArrayEquals("leading edge", new byte[]{0x01}, uploaded(bridge, dimmer, "IGBT_OPT"));
    }

    @Test
    public void raamMotorAdvancedAndPairingShowAndTheirChangesAreWritten() throws Exception {
        // Unique ID 250 must be on the bridge's bus and report the type bytes of a RaamMotor, or
        // found fails.
        RaamMotor motor = found(250, RaamMotor.class);
        motor.setData(motor.getEPROMloc("DUALRELAY_OPT"), new byte[]{0x01});
        edit(motor);
        DP_RaamMotor advanced = panel(editor, DP_RaamMotor.class);
        assertFalse(((AbstractButton) part(advanced, "latchingStopChangeover")).isSelected());

        // DUALRELAY_OPT 0x01 gains 0x08 from this checkbox for 0x09; the IBB panel then takes
        // eight hex digits, stored as four bytes.
        click(advanced, "latchingStopChangeover");
        typeInto(panel(editor, DP_IBB.class), "0A0B0C0D");
        assertEquals(List.of(), save(editor));

        assertArrayEquals(new byte[]{0x09}, uploaded(bridge, motor, "DUALRELAY_OPT"));
        assertArrayEquals(new byte[]{0x0A, 0x0B, 0x0C, 0x0D}, uploaded(bridge, motor, "IBB"));
    }

    @Test
    public void relayModulePanelsShowAndARetriggerSetIsWritten() throws Exception {
        RelayModule module = found(251, RelayModule.class);
        edit(module);
        // The results go unused; these lookups are there so the test depends on both panels being
        // found.
        panel(editor, DP_RelayModule.class);
        panel(editor, DP_RacubHelp.class);
        DP_Racub2Options options = panel(editor, DP_Racub2Options.class);
        assertFalse(((AbstractButton) part(options, "retriggerCheckBox")).isSelected());

        click(options, "retriggerCheckBox");
        assertEquals(List.of(), save(editor));

        // Factory settings leave retrigger unticked, and ticking it writes 0x01.
        assertArrayEquals(new byte[]{0x01}, uploaded(bridge, module, "RACUB2_OPTIONS"));
    }

    @Test
    public void wiredRelayModuleMappingShowsAndAPowerStateSetIsWritten() throws Exception {
        WiredRelayModule module = found(252, WiredRelayModule.class);
        TransferLocation mappings = module.getEPROMloc("Mappings");
        // 0x80 shows as enabledChk ticked with powerBtn off; powerBtn adds 0x08 for 0x88.
        module.setData(mappings, 0, new byte[]{(byte) 0x80});
        edit(module);
        MD_RELAY_MODULE relays = mapping(editor, "Mappings", 0);
        assertTrue(((AbstractButton) part(relays, "enabledChk")).isSelected());
        assertFalse(((AbstractButton) part(relays, "powerBtn")).isSelected());

        click(relays, "powerBtn");
        assertEquals(List.of(), save(editor));

        byte[] saved = module.getData(mappings, 0, false).getData();
        assertEquals((byte) 0x88, saved[0]);
        // record() compares record 0 alone, not the whole uploaded Mappings.
        assertArrayEquals(saved, record(module, "Mappings", 0));
    }

    @Test
    public void infraredSetupShowsAndACommandChosenIsWritten() throws Exception {
        InfraredInterface ir = found(253, InfraredInterface.class);
        // RC5ADD 5 selects index 5 of rc5BaseCombo; commandOff index 54 must write 54 into byte 0
        // of RC5MAPS and leave the other six bytes as seeded.
        ir.setData(ir.getEPROMloc("RC5MAPS"), new byte[]{0, 1, 2, 3, 4, 0x20, 0x21});
        ir.setData(ir.getEPROMloc("RC5ADD"), new byte[]{5});
        edit(ir);
        DP_VIR setup = panel(editor, DP_VIR.class);
        assertEquals(5, ((JComboBox) part(setup, "rc5BaseCombo")).getSelectedIndex());

        SwingUtilities.invokeAndWait(() -> ((JComboBox) part(setup, "commandOff")).setSelectedIndex(54));
        assertEquals(List.of(), save(editor));

        assertArrayEquals(new byte[]{54, 1, 2, 3, 4, 0x20, 0x21}, uploaded(bridge, ir, "RC5MAPS"));
        assertArrayEquals(new byte[]{5}, uploaded(bridge, ir, "RC5ADD"));
    }

    @Test
    public void mb1EventsShowAndAnEventTimeChangedIsWritten() throws Exception {
        MB1Bridge mb1 = found(254, MB1Bridge.class);
        TransferLocation events = mb1.getEPROMloc("Events");
        // Record 1 of Events; byte 1 (7) is the hour the spinner shows, and setting 8 changes only
        // that byte.
        mb1.setData(events, 1, new byte[]{(byte) 0x80, 7, 30, 0x7F, 0, 29, 1, 3, 0, 0});
        edit(mb1);
        MD_MB1Event event = mapping(editor, "Events", 1);
        assertEquals(7, ((JSpinner) part(event, "hourSpinner")).getValue());

        SwingUtilities.invokeAndWait(() -> ((JSpinner) part(event, "hourSpinner")).setValue(8));
        assertEquals(List.of(), save(editor));

        byte[] saved = mb1.getData(events, 1, false).getData();
        assertEquals(8, saved[1]);
        // Slices record 1, bytes length up to 2*length, from the uploaded Events.
        assertArrayEquals(saved, record(mb1, "Events", 1));
    }
}
