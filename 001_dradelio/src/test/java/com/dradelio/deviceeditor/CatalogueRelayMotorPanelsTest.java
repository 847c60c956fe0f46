package com.dradelio.deviceeditor;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.deviceviewer.DeviceHelper;
import com.dradelio.raapi.CAN;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.InfraredInterface;
import com.dradelio.raapi.devices.MB1Bridge;
import com.dradelio.raapi.devices.RaamMotor;
import com.dradelio.raapi.devices.RelayModule;
import com.dradelio.raapi.devices.WiredRelayModule;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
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
 * The relay, motor, infrared and MB1 event panels of the catalogue's types: each type is
 * recognised from the type bytes its device reports on the stand-in's bus, its panels show in
 * the Device editor, and a change saved there is written to the stand-in at the panel's location.
 */
public class CatalogueRelayMotorPanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static StandIn bridge;
    private static UserPreferences prefs;

    private DeviceEditorTopComponent editor;

    @BeforeClass
    public static void startBridge() throws Exception {
        bridge = StandIn.bridge();
        prefs = Lookup.getDefault().lookup(UserPreferences.class);
        prefs.setBackgroundMode(true);
    }

    @AfterClass
    public static void stopBridge() throws Exception {
        prefs.setBackgroundMode(false);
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

    /** The device with the unique ID found on the stand-in's bus, made as the type its type bytes name, in the project. */
    private static <T extends Device> T found(int uid, Class<T> type) throws Exception {
        for (CanAcknowledgeRoomChannel ak : RacomHelper.get().getConnectedWiredDevice().performDiscovery(true, new AtomicBoolean())) {
            if (ak.getUniqueid() == uid) {
                Class<? extends Device> c = DeviceHelper.getDevicesForType(CAN.translateType(ak.getCanAK().getDevType(),
                        ak.getCanAK().getDevSubType())).values().iterator().next();
                assertEquals(type, c);
                T d = type.cast(DeviceHelper.createDeviceFromClass(c));
                d.setUniqueID(uid);
                d.loadFactorySettings(true);
                return add(d, ak.getRoom(), ak.getChannel());
            }
        }
        throw new AssertionError("no device " + uid + " on the bus");
    }

    private void edit(Device d) throws Exception {
        assertEquals(List.of(), select(editor, d));
    }

    private static void click(Object panel, String button) throws Exception {
        SwingUtilities.invokeAndWait(((AbstractButton) part(panel, button))::doClick);
    }

    /** The record's bytes that the stand-in holds once the save's upload is done. */
    private static byte[] record(Device d, String location, int record) throws Exception {
        int length = d.getEPROMloc(location).getLength();
        return Arrays.copyOfRange(uploaded(bridge, d, location), record * length, (record + 1) * length);
    }

    @Test
    public void raamMotorAdvancedAndPairingShowAndTheirChangesAreWritten() throws Exception {
        RaamMotor motor = found(250, RaamMotor.class);
        motor.setData(motor.getEPROMloc("DUALRELAY_OPT"), new byte[]{0x01});
        edit(motor);
        DP_RaamMotor advanced = panel(editor, DP_RaamMotor.class);
        assertFalse(((AbstractButton) part(advanced, "latchingStopChangeover")).isSelected());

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
        panel(editor, DP_RelayModule.class);
        panel(editor, DP_RacubHelp.class);
        DP_Racub2Options options = panel(editor, DP_Racub2Options.class);
        assertFalse(((AbstractButton) part(options, "retriggerCheckBox")).isSelected());

        click(options, "retriggerCheckBox");
        assertEquals(List.of(), save(editor));

        assertArrayEquals(new byte[]{0x01}, uploaded(bridge, module, "RACUB2_OPTIONS"));
    }

    @Test
    public void wiredRelayModuleMappingShowsAndAPowerStateSetIsWritten() throws Exception {
        WiredRelayModule module = found(252, WiredRelayModule.class);
        TransferLocation mappings = module.getEPROMloc("Mappings");
        module.setData(mappings, 0, new byte[]{(byte) 0x80});
        edit(module);
        MD_RELAY_MODULE relays = mapping(editor, "Mappings", 0);
        assertTrue(((AbstractButton) part(relays, "enabledChk")).isSelected());
        assertFalse(((AbstractButton) part(relays, "powerBtn")).isSelected());

        click(relays, "powerBtn");
        assertEquals(List.of(), save(editor));

        byte[] saved = module.getData(mappings, 0, false).getData();
        assertEquals((byte) 0x88, saved[0]);
        assertArrayEquals(saved, record(module, "Mappings", 0));
    }

    @Test
    public void infraredSetupShowsAndACommandChosenIsWritten() throws Exception {
        InfraredInterface ir = found(253, InfraredInterface.class);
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
        mb1.setData(events, 1, new byte[]{(byte) 0x80, 7, 30, 0x7F, 0, 29, 1, 3, 0, 0});
        edit(mb1);
        MD_MB1Event event = mapping(editor, "Events", 1);
        assertEquals(7, ((JSpinner) part(event, "hourSpinner")).getValue());

        SwingUtilities.invokeAndWait(() -> ((JSpinner) part(event, "hourSpinner")).setValue(8));
        assertEquals(List.of(), save(editor));

        byte[] saved = mb1.getData(events, 1, false).getData();
        assertEquals(8, saved[1]);
        assertArrayEquals(saved, record(mb1, "Events", 1));
    }
}
