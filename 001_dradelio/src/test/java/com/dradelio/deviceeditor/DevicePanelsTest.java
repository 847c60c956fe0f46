package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckList;
import com.dradelio.components.RMultiButton;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.TransferOption;
import com.dradelio.raapi.TriStatePin;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.BlindsMotor;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.MultiInput;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.raapi.devices.WiredPir;
import com.dradelio.raapi.devices.WirelessPlate;
import com.dradelio.raapi.structures.ActionStructure;
import com.dradelio.raapi.structures.IgnoreStructure;
import com.dradelio.raapi.structures.MB1Macro;
import com.dradelio.raapi.structures.VFRStructure;
import com.dradelio.raapi.structures.WAPIRStructure;
import com.dradelio.rmessages.DialogAnswer;

import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JSpinner;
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
 * The settings panels of each device family in the Device editor: the device's data shows in
 * its panel, a change made through the panel's own control and saved is in the project and
 * queued, and once the queue ran the bridge stand-in (stubs/bridge) holds the new bytes. The
 * devices are those the stand-in simulates, at its rooms and channels.
 */
public class DevicePanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static StandIn bridge;

    private DeviceEditorTopComponent editor;

    @BeforeClass
    public static void startBridge() throws Exception {
        Lookup.getDefault().lookup(UserPreferences.class).setBackgroundMode(true);
        bridge = StandIn.bridge();
    }

    @AfterClass
    public static void stopBridge() throws Exception {
        Lookup.getDefault().lookup(UserPreferences.class).setBackgroundMode(false);
        bridge.stop();
    }

    @Before
    public void setUp() throws Exception {
        editor = editor(tmp.getRoot());
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.LIVE);
    }

    @After
    public void tearDown() {
        close();
    }

    /** The device of the stand-in at the room and channel, in the project with its factory settings. */
    private static <T extends Device> T atStandIn(T d, int room, int channel) {
        d.loadFactorySettings(true);
        return add(d, room, channel);
    }

    private void edit(Device d) throws Exception {
        assertEquals(List.of(), select(editor, d));
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static byte[] inProject(Device d, String location) {
        return d.getData(d.getEPROMloc(location), -1, false).getData();
    }

    @Test
    public void blindsOptionsShowAndALouvreSetIsSavedAndTransferred() throws Exception {
        BlindsMotor blinds = atStandIn(new BlindsMotor(), 2, 1);
        blinds.setData(blinds.getEPROMloc("RACUB485_OPTIONS"), new byte[]{0x1F, 20, 90, 0});
        edit(blinds);
        DP_BlindsSmart options = panel(editor, DP_BlindsSmart.class);
        assertEquals(20, ((JSpinner) part(options, "jSpinner1")).getValue());
        assertFalse(((AbstractButton) part(options, "jCheckBox1")).isSelected());

        onEdt(() -> ((AbstractButton) part(options, "jCheckBox1")).doClick());
        assertEquals(List.of(), save(editor));

        assertEquals(0x3F, inProject(blinds, "RACUB485_OPTIONS")[0]);
        assertEquals(0x3F, uploaded(bridge, blinds, "RACUB485_OPTIONS")[0]);

        // a device that can be sent to takes the calibrate command, with no alert
        assertEquals(List.of(), DialogAnswer.run(((AbstractButton) part(options, "jButton1"))::doClick));
        bridge.waitFor("CMD 80 data 8000 -> [Lounge blinds");
    }

    @Test
    public void pirTimeoutShowsAndAChangedAutoOffIsSavedAndTransferred() throws Exception {
        WiredPir pir = atStandIn(new WiredPir(), 1, 3);
        pir.setData(pir.getEPROMloc("PIR_TIMEOUT"), new byte[]{0, (byte) 150});
        edit(pir);
        DP_EasyPir_Wired setup = panel(editor, DP_EasyPir_Wired.class);
        assertEquals(2, ((JSpinner) part(setup, "mmSpinner")).getValue());
        assertEquals(30, ((JSpinner) part(setup, "ssSpinner")).getValue());

        onEdt(() -> {
            ((AbstractButton) part(setup, "autoOffChk")).doClick();
            ((JSpinner) part(setup, "mmSpinner")).setValue(7);
        });
        assertEquals(List.of(), save(editor));

        assertArrayEquals(new byte[]{1, (byte) 0xC2}, inProject(pir, "PIR_TIMEOUT"));
        TransferLocation mappings = pir.getEPROMloc("Mappings");
        assertTrue("auto off mapped", ((WAPIRStructure) pir.getData(mappings, 2, false)).isActive());
        assertArrayEquals(new byte[]{1, (byte) 0xC2}, uploaded(bridge, pir, "PIR_TIMEOUT"));
    }

    @Test
    public void dimmerIgnoresShowAndIgnoringTheGroupIsSavedAndTransferred() throws Exception {
        DimmerModule dimmer = atStandIn(new DimmerModule(), 1, 2);
        dimmer.setData(dimmer.getEPROMloc("Ignores"), new byte[]{1, 0, 0});
        edit(dimmer);
        DP_AdvancedIgnoreOptions ignores = panel(editor, DP_AdvancedIgnoreOptions.class);
        assertTrue("direct off ignored", ((RCheckList) part(ignores, "jListDirect")).isSelected(0));

        onEdt(() -> ((AbstractButton) part(ignores, "ignoreAllGroup")).doClick());
        assertEquals(List.of(), save(editor));

        IgnoreStructure saved = (IgnoreStructure) dimmer.getData(dimmer.getEPROMloc("Ignores"), -1, false);
        assertTrue(saved.isIgnoreDirectOff() && saved.isIgnoreGroupAll() && saved.isIgnoreGroupSc4());
        assertArrayEquals(saved.getData(), uploaded(bridge, dimmer, "Ignores"));
    }

    @Test
    public void keypadMappingShowsAndAnInputAddedIsSavedAndTransferred() throws Exception {
        WiredKeypad keypad = atStandIn(new WiredKeypad(), 1, 1);
        TransferLocation mappings = keypad.getEPROMloc("Mappings");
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
        assertArrayEquals(saved, Arrays.copyOf(uploaded(bridge, keypad, "Mappings"), saved.length));
    }

    @Test
    public void wirelessPlateMappingIsSavedAndWaitsForAnNfcReader() throws Exception {
        WirelessPlate plate = atStandIn(new WirelessPlate(), 2, 3);
        TransferLocation mappings = plate.getEPROMloc("Mappings");
        plate.setData(mappings, 1, new byte[]{0x01, 0, 0, 2, 0, 1, 0, 0});
        edit(plate);
        List<?> inputs = part((MD_NFDPlate) mapping(editor, "Mappings", 1), "requiredToggles");
        onEdt(() -> ((AbstractButton) inputs.get(2)).doClick());
        assertEquals(List.of(), save(editor));

        assertEquals(0x05, plate.getData(mappings, 1, false).getData()[0]);
        TransferItem queued = Lookup.getDefault().lookup(QueuedTransfer.class).getItems().get(0);
        assertEquals(List.of(mappings), queued.getLocations());
        assertEquals("the bridge reads no NFC", TransferOption.NFC, queued.getTransferOption());
    }

    @Test
    public void multiInputMappingShowsAndAnInputAddedIsSavedAndTransferred() throws Exception {
        MultiInput input = atStandIn(new MultiInput(), 2, 2);
        TransferLocation mappings = input.getEPROMloc("Mappings");
        input.setData(mappings, 0, new byte[]{(byte) 0xA0, 10, 0, 0, 0, 1, 0, 0, 0x04, 2, 1, 1});
        edit(input);
        List<?> inputs = part((MD_VFR) mapping(editor, "Mappings", 0), "requireds");
        assertEquals(TriStatePin.NORMAL, ((RMultiButton) inputs.get(0)).getState());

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
        input.setData(macros, 1, new byte[]{0x04, 2, 1, 1});
        edit(input);
        MultiSubData steps = part((MD_Macros) mapping(editor, "Macros", 1), "dmdTemp");
        onEdt(() -> ((JList<?>) part(steps, "mappingList")).setSelectedIndex(0));
        MD_BridgeMacrosStep step = part(steps, "mDPanel");
        assertFalse(((AbstractButton) part(step, "activeCheck")).isSelected());

        onEdt(() -> ((AbstractButton) part(step, "activeCheck")).doClick());
        assertEquals(List.of(), save(editor));

        MB1Macro saved = (MB1Macro) input.getData(macros, 1, false);
        assertTrue(saved.getStep(0).isActive());
        assertEquals(2, ((ActionStructure) saved.getStep(0)).getActionRoom());
        byte[] stored = uploaded(bridge, input, "Macros");
        assertArrayEquals(saved.getData(), Arrays.copyOfRange(stored, macros.getLength(), 2 * macros.getLength()));
    }
}
