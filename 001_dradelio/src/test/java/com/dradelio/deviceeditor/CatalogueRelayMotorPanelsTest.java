package com.dradelio.deviceeditor;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.components.RPanel;
import com.dradelio.deviceviewer.DeviceHelper;
import com.dradelio.raapi.CAN;
import com.dradelio.raapi.DBAccess;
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
import com.dradelio.rmessages.DialogAnswer;
import com.dradelio.rmessages.TestWindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.SaveCookie;
import org.openide.util.Lookup;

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

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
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
        db.createProject(new File(tmp.getRoot(), "house.rako"), "House", 1);
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.LIVE);
        SwingUtilities.invokeAndWait(() -> editor = new DeviceEditorTopComponent());
        TestWindowManager.put("DeviceEditorTopComponent", editor);
    }

    @After
    public void tearDown() {
        TestWindowManager.put("DeviceEditorTopComponent", null);
        db.unLoad();
    }

    /** The device with the unique ID found on the stand-in's bus, made as the type its type bytes name, in the project. */
    private <T extends Device> T found(int uid, Class<T> type) throws Exception {
        for (CanAcknowledgeRoomChannel ak : RacomHelper.get().getConnectedWiredDevice().performDiscovery(true, new AtomicBoolean())) {
            if (ak.getUniqueid() == uid) {
                Class<? extends Device> c = DeviceHelper.getDevicesForType(CAN.translateType(ak.getCanAK().getDevType(),
                        ak.getCanAK().getDevSubType())).values().iterator().next();
                assertEquals(type, c);
                T d = type.cast(DeviceHelper.createDeviceFromClass(c));
                d.setRoom(ak.getRoom());
                d.setChannel(ak.getChannel());
                d.setUniqueID(uid);
                d.loadFactorySettings(true);
                db.getHouse().addDevice(d);
                return d;
            }
        }
        throw new AssertionError("no device " + uid + " on the bus");
    }

    private void edit(Device d) throws Exception {
        assertEquals(Collections.emptyList(), DialogAnswer.run(() -> assertEquals(Collections.emptyList(),
                editor.selectDevicesWithIssues(Collections.singletonList(d), null))));
    }

    private <T extends RPanel> T panel(Class<T> type) {
        for (RPanel p : editor.testGetRPanels()) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The mapping panel of the location, its record selected, and the record's own panel. */
    private <T> T mapping(String location, int record, Class<T> type) throws Exception {
        for (RPanel p : editor.testGetRPanels()) {
            if (p instanceof DP_MultiData && control(p, "ee", TransferLocation.class).isDescription(location)) {
                SwingUtilities.invokeAndWait(() -> ((DP_MultiData) p).selectMap(record));
                return control(p, "mDPanel", type);
            }
        }
        throw new AssertionError(location + " not shown");
    }

    /** A control of a panel, by its name in the panel. */
    private static <T> T control(Object panel, String name, Class<T> type) {
        for (Class<?> c = panel.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return type.cast(f.get(panel));
            } catch (NoSuchFieldException ex) {
                // declared higher up
            } catch (IllegalAccessException ex) {
                throw new AssertionError(ex);
            }
        }
        throw new AssertionError(name + " not in " + panel);
    }

    /** Sets a location's bytes through a location panel (the hex editor), as typed and set. */
    private static void typeInto(DP_Locations panel, String hex) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            control(panel, "jList1", JList.class).setSelectedIndex(0);
            control(panel, "jTextArea1", JTextArea.class).setText(hex);
            control(panel, "jButton1", AbstractButton.class).doClick();
        });
    }

    private void save() throws Exception {
        SaveCookie cookie = editor.getLookup().lookup(SaveCookie.class);
        assertNotNull("a change makes the editor savable", cookie);
        assertEquals(Collections.emptyList(), DialogAnswer.run(() -> {
            try {
                cookie.save();
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
        }));
    }

    /** Waits for the stand-in to write the device's location, then reads what it holds there (the record, or all: -1). */
    private static byte[] written(Device d, String location, int record) throws Exception {
        TransferLocation tl = d.getEPROMloc(location);
        String write = "WRITE Internal @" + tl.getAddress() + " (";
        StandIn.await(() -> bridge.log.stream().anyMatch(l -> l.startsWith(write) && l.contains("(uid " + d.getUniqueID() + ",")), 30000);
        int at = tl.getAddress() + Math.max(record, 0) * tl.getLength();
        int length = record < 0 ? tl.getLength() * tl.getCount() : tl.getLength();
        try (Socket s = new Socket("localhost", bridge.port);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            out.println("READ " + d.getRoom() + " " + d.getChannel() + " Internal " + at + " " + length);
            String answer = in.readLine();
            while (answer.startsWith("EVENT")) {
                answer = in.readLine();
            }
            assertTrue(answer, answer.startsWith("OK "));
            byte[] data = new byte[(answer.length() - 3) / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(answer.substring(3 + 2 * i, 5 + 2 * i), 16);
            }
            return data;
        }
    }

    @Test
    public void raamMotorAdvancedAndPairingShowAndTheirChangesAreWritten() throws Exception {
        RaamMotor motor = found(250, RaamMotor.class);
        motor.setData(motor.getEPROMloc("DUALRELAY_OPT"), new byte[]{0x01});
        edit(motor);
        DP_RaamMotor advanced = panel(DP_RaamMotor.class);
        assertFalse(control(advanced, "latchingStopChangeover", AbstractButton.class).isSelected());

        SwingUtilities.invokeAndWait(() -> control(advanced, "latchingStopChangeover", AbstractButton.class).doClick());
        typeInto(panel(DP_IBB.class), "0A0B0C0D");
        save();

        assertArrayEquals(new byte[]{0x09}, written(motor, "DUALRELAY_OPT", -1));
        assertArrayEquals(new byte[]{0x0A, 0x0B, 0x0C, 0x0D}, written(motor, "IBB", -1));
    }

    @Test
    public void relayModulePanelsShowAndARetriggerSetIsWritten() throws Exception {
        RelayModule module = found(251, RelayModule.class);
        edit(module);
        panel(DP_RelayModule.class);
        panel(DP_RacubHelp.class);
        DP_Racub2Options options = panel(DP_Racub2Options.class);
        assertFalse(control(options, "retriggerCheckBox", AbstractButton.class).isSelected());

        SwingUtilities.invokeAndWait(() -> control(options, "retriggerCheckBox", AbstractButton.class).doClick());
        save();

        assertArrayEquals(new byte[]{0x01}, written(module, "RACUB2_OPTIONS", -1));
    }

    @Test
    public void wiredRelayModuleMappingShowsAndAPowerStateSetIsWritten() throws Exception {
        WiredRelayModule module = found(252, WiredRelayModule.class);
        TransferLocation mappings = module.getEPROMloc("Mappings");
        module.setData(mappings, 0, new byte[]{(byte) 0x80});
        edit(module);
        MD_RELAY_MODULE relays = mapping("Mappings", 0, MD_RELAY_MODULE.class);
        assertTrue(control(relays, "enabledChk", AbstractButton.class).isSelected());
        assertFalse(control(relays, "powerBtn", AbstractButton.class).isSelected());

        SwingUtilities.invokeAndWait(() -> control(relays, "powerBtn", AbstractButton.class).doClick());
        save();

        byte[] saved = module.getData(mappings, 0, false).getData();
        assertEquals((byte) 0x88, saved[0]);
        assertArrayEquals(saved, written(module, "Mappings", 0));
    }

    @Test
    public void infraredSetupShowsAndACommandChosenIsWritten() throws Exception {
        InfraredInterface ir = found(253, InfraredInterface.class);
        ir.setData(ir.getEPROMloc("RC5MAPS"), new byte[]{0, 1, 2, 3, 4, 0x20, 0x21});
        ir.setData(ir.getEPROMloc("RC5ADD"), new byte[]{5});
        edit(ir);
        DP_VIR setup = panel(DP_VIR.class);
        assertEquals(5, control(setup, "rc5BaseCombo", JComboBox.class).getSelectedIndex());

        SwingUtilities.invokeAndWait(() -> control(setup, "commandOff", JComboBox.class).setSelectedIndex(54));
        save();

        assertArrayEquals(new byte[]{54, 1, 2, 3, 4, 0x20, 0x21}, written(ir, "RC5MAPS", -1));
        assertArrayEquals(new byte[]{5}, written(ir, "RC5ADD", -1));
    }

    @Test
    public void mb1EventsShowAndAnEventTimeChangedIsWritten() throws Exception {
        MB1Bridge mb1 = found(254, MB1Bridge.class);
        TransferLocation events = mb1.getEPROMloc("Events");
        mb1.setData(events, 1, new byte[]{(byte) 0x80, 7, 30, 0x7F, 0, 29, 1, 3, 0, 0});
        edit(mb1);
        MD_MB1Event event = mapping("Events", 1, MD_MB1Event.class);
        assertEquals(7, control(event, "hourSpinner", JSpinner.class).getValue());

        SwingUtilities.invokeAndWait(() -> control(event, "hourSpinner", JSpinner.class).setValue(8));
        save();

        byte[] saved = mb1.getData(events, 1, false).getData();
        assertEquals(8, saved[1]);
        assertArrayEquals(saved, written(mb1, "Events", 1));
    }
}
