package com.dradelio.deviceviewer;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.raapi.ControlDeviceNfc;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceStatusType;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TcpControlDevice;
import com.dradelio.raapi.TransferOption;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.EthernetBridge;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.raapi.devices.WirelessPlate;
import com.dradelio.rmessages.DialogAnswer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

import static com.dradelio.deviceviewer.DevicesUser.*;
import static com.dradelio.deviceviewer.NewDeviceWizardTest.chooseRoom;
import static com.dradelio.deviceviewer.NewDeviceWizardTest.name;
import static org.junit.Assert.*;

/**
 * Finding the devices on the bus, importing one (its title from its "Name" location), setting
 * one up and the bridge the program is connected to, from the Devices window, against the
 * bridge stand-in (stubs/bridge) and its devices.txt.
 */
public class FindDevicesTest {

    private static final String FOUND = "Discovered (not in project)";
    private static final String DIMMER = "New device Dimmer Module (Room: 1 Chan: 2)";
    private static final String BRIDGE = "New device Bridge (Room: 1000 Chan: 1)";
    private static final String PLATE = "New device Wireless Plate (Room: 2 Chan: 3)", PLATE_NFC_ID = "E00000000000006B";
    private static final String SENSOR = "Sensor ID: 7937 Porch sensor", THERMOSTAT = "Thermostat  Rm: 30 Ch: 1 Hall thermostat";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private final UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
    private StandIn bridge;
    private DVTopComponent dv;
    private Device keypad;
    private Device farDimmer;

    @Before
    public void setUp() throws Exception {
        bridge = StandIn.bridge();

        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
        dv = devicesWindow();
        db.createProject(new File(tmp.getRoot(), "Villa.rako"), "Villa", 7);
        room(db, 1, "Hall");
        keypad = device(db.getHouse(), new WiredKeypad(), 1, 1, "Hall keypad");
        // Room 9 channel 9 is not on the StandIn bridge's bus, so a scan marks it offline.
        farDimmer = device(db.getHouse(), new DimmerModule(), 9, 9, "Garage dimmer");
        // The tests start once the window shows its Discovered list.
        await(true, () -> list(dv, FOUND) != null);
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(dv::componentClosed);  // it follows the bridge's events no more
        // Kept to tell when the window has listed anew.
        Node listed = dv.getExplorerManager().getRootContext();
        bridge.stop();
        // the bridge lost, the window lists anew (without its hub devices): before the project closes
        await(true, () -> dv.getExplorerManager().getRootContext() != listed);
        closeProject(db, dv);
        prefs.setDefaultBackupsLocation(null);
        // One test disables the hub protocol; it is enabled again for the next.
        prefs.setDisableHubProtocol(false);
    }

    private void findDevices() throws Exception {
        // Component 1 of the window is the scan button.
        JButton find = (JButton) dv.getComponent(1);
        // "Extended Scan" is the answer given, so devices without a room are found too.
        assertEquals(List.of("Scan the wired network for devices?\n"
                + "A fast scan finds the devices that have a room; an extended scan also finds new devices."),
                DialogAnswer.run(find::doClick, "Extended Scan"));
    }

    @Test
    public void findDevicesListsTheBusDevicesTheProjectLacksAndMarksItsOwn() throws Exception {
        findDevices();
        // the bus's devices but the project's keypad; the bridge itself too, until the project has it
        await(List.of(BRIDGE, DIMMER, "New Device WIRED PIR (ID: 259)",
                "New device Blinds Motor (Room: 2 Chan: 1)", "New device Multi Input (Room: 2 Chan: 2)",
                "New device RakLink (Room: 3 Chan: 1)", PLATE,
                "New device Wired Keypad", "New device DALI Interface (Room: 4 Chan: 1)",
                "New device DALI Multi-Room Interface (Room: 5 Chan: 1)", "New device WA-NEX (Room: 7 Chan: 1)",
                "New device RxLink (Room: 6 Chan: 1)", "New device Multi Input (Room: 6 Chan: 2)",
                "New device RaaM Motor (Room: 25 Chan: 1)", "New device Relay Module (Room: 26 Chan: 1)",
                "New device Wired Relay Module (Room: 27 Chan: 1)", "New device Infrared Interface (Room: 28 Chan: 1)",
                "New device MB1 Bridge (Room: 29 Chan: 1)", "New device Wireless Plate"), () -> names(list(dv, FOUND)));
        // The keypad answered on the bus; the dimmer at room 9 channel 9 did not.
        assertEquals(DeviceStatusType.ONLINE, WiredScanStatus.get(keypad));
        assertEquals(DeviceStatusType.OFFLINE, WiredScanStatus.get(farDimmer));
    }

    @Test
    public void theDevicesTheBridgeReportsAsAHubAreListedWhileTheHubProtocolIsEnabled() throws Exception {
        // SENSOR and THERMOSTAT are what the bridge reports as a hub; they go once the protocol is
        // disabled.
        await(List.of("Dimmer Module Garage dimmer", "Wired Keypad Hall keypad", SENSOR, THERMOSTAT), () -> names(list(dv, "In project")));
        prefs.setDisableHubProtocol(true);
        // Action 1 of the root node is Refresh.
        dv.getExplorerManager().getRootContext().getActions(false)[1].actionPerformed(null);  // Refresh
        await(List.of("Dimmer Module Garage dimmer", "Wired Keypad Hall keypad"), () -> names(list(dv, "In project")));
    }

    /** Finds the devices; the one listed with the text. */
    private Node found(String text) throws Exception {
        findDevices();
        await(true, () -> names(list(dv, FOUND)).contains(text));
        // Compared by text without HTML, as names() lists them.
        for (Node n : list(dv, FOUND).getChildren().getNodes(true)) {
            if (text(n).equals(text)) {
                return n;
            }
        }
        throw new AssertionError(text);
    }

    /** Imports the dimmer found, off the event thread as the progress dialog runs it (it adds the device on the event thread). */
    private void importDimmer() throws Exception {
        // Action 1 of a found device is Import.
        found(DIMMER).getActions(false)[1].actionPerformed(null);
    }

    @Test
    public void importingAFoundDeviceReadsItIntoTheProject() throws Exception {
        importDimmer();
        // the stand-in's memory holds no name: the device keeps its automatic one
        await(List.of("Dimmer Module Garage dimmer", "Wired Keypad Hall keypad", "Dimmer Module Room 1 Ch 2", SENSOR, THERMOSTAT),
                () -> names(list(dv, "In project")));
        // Index 2, after the keypad and the far dimmer added in setUp.
        Device imported = db.getDevices().get(2);
        assertEquals(List.of(1, 2, 102, false), List.of(imported.getRoom(), imported.getChannel(), imported.getUniqueID(), imported.isVirtual()));
        await(false, () -> names(list(dv, FOUND)).contains(DIMMER));
    }

    @Test
    public void aTitleGoesIntoTheNameLocationAndComesBackWithAnImport() throws Exception {
        Device dimmer = device(db.getHouse(), new DimmerModule(), 1, 2, "Stair lights");
        // The title is written into the device's Name location on the bus; the device is then
        // deleted so the import has to read it back.
        RacomHelper.get().uploadDevice(dimmer, dimmer.getEPROMloc("Name"), TransferOption.AUTO, new AtomicBoolean());
        db.deleteDevice(dimmer);
        importDimmer();
        await(List.of("Dimmer Module Garage dimmer", "Wired Keypad Hall keypad", "Dimmer Module Stair lights", SENSOR, THERMOSTAT),
                () -> names(list(dv, "In project")));
    }

    @Test
    public void theBridgeFoundIsSetUpBoundToTheConnectedBridgeAndIsNotFoundAgain() throws Exception {
        steps = wiz -> {
            wiz.doNextClick();  // its name; a bridge has no room step: its last step chooses the bridge
            // Index 1 is the connected bridge; the MAC compare below checks it.
            find(wiz, JComboBox.class).get(0).setSelectedIndex(1);
            wiz.doFinishClick();
        };
        Node bridgeFound = found(BRIDGE);
        // Action 0 sets the device up; the wizard is the only dialog, so nothing is recorded.
        assertEquals(List.of(), DialogAnswer.run(() -> bridgeFound.getActions(false)[0].actionPerformed(null)));

        await(3, () -> db.getDevices().size());
        EthernetBridge added = (EthernetBridge) db.getDevices().get(2);
        TcpControlDevice connected = (TcpControlDevice) Lookup.getDefault().lookup(RacomInterface.class).getPrimaryDevice();
        assertEquals(connected.getMacAddress(), added.getMacAddress());
        assertEquals(List.of(1000, false), List.of(added.getUniqueID(), added.isVirtual()));
        assertEquals("the sub-type the bridge answers with", Integer.valueOf(0), added.getVersionType());
        await(false, () -> names(list(dv, FOUND)).contains(BRIDGE));

        // the project has it now: a new scan lists the other devices only
        findDevices();
        // The first scan listed 19 devices, the bridge among them; with the bridge now in the
        // project, 18 remain.
        assertEquals(18, DVTopComponent.newDevices.size());
        for (CanAcknowledgeRoomChannel ak : DVTopComponent.newDevices) {
            assertNotEquals(1000, ak.getUniqueid());
        }
    }

    @Test
    public void aWiredDeviceInSetupModeIsSetUpThroughTheWizard() throws Exception {
        // Opened, the window follows the bridge's events, setup mode among them.
        SwingUtilities.invokeAndWait(dv::componentOpened);
        steps = wiz -> {
            name(wiz, "Porch keypad");
            // The unique ID entered matches the 108 typed to the bridge below.
            find(wiz, JSpinner.class).get(0).setValue(108);
            wiz.doNextClick();
            chooseRoom(wiz, "Hall");
            wiz.doNextClick();
            wiz.doNextClick();  // a new keypad's last step: its template
            wiz.doFinishClick();
        };
        // The bridge reports device 108 in setup mode, which opens the wizard.
        bridge.type("setup 108");
        await(3, () -> db.getDevices().size());
        Device added = db.getDevices().get(2);
        // the keypad took the highest free channel of the hall, the bus device answers there
        assertEquals(List.of("Porch keypad", 1, 15, 108, false),
                List.of(added.getTitle(), added.getRoom(), added.getChannel(), added.getUniqueID(), added.isVirtual()));
        // The bus device acknowledges its new address, room 1 channel 15.
        bridge.waitFor("SETUP -> New keypad (uid 108, R1 C15)");
    }

    /** The stand-in's Lounge wireless plate held near the bridge's NFC reader (after taking away the one there). */
    private void holdThePlateNearTheReader() throws Exception {
        ControlDeviceNfc reader = Lookup.getDefault().lookup(RacomInterface.class).getConnectedNfcDevice();
        // "nfc" alone takes away what is near the reader; waiting for a null uid makes the next
        // reading a new one.
        bridge.type("nfc");
        StandIn.await(() -> reader.getCurrentUid() == null, 5000);
        bridge.type("nfc 107");
        await(PLATE_NFC_ID, reader::getCurrentUid);
    }

    private static List<Integer> address(Device plate) {
        // The first int of the House, Room and Channel locations.
        return List.of(plate.getData(plate.getEPROMloc("House"), -1, false).getInt(0), plate.getData(plate.getEPROMloc("Room"), -1, false).getInt(0),
                plate.getData(plate.getEPROMloc("Channel"), -1, false).getInt(0));
    }

    @Test
    public void aWirelessPlateHeldNearTheReaderIsImportedWithItsNfcMemory() throws Exception {
        holdThePlateNearTheReader();
        // Action 1, Import, reads the plate's memory through the reader.
        found(PLATE).getActions(false)[1].actionPerformed(null);
        await(3, () -> db.getDevices().size());
        Device plate = db.getDevices().get(2);
        // house, room and channel as the stand-in's plate holds them, read through the reader
        assertEquals(List.of(1, 2, 3), address(plate));
        bridge.waitFor("NREAD Internal @17 (1 bytes) <- Lounge wireless plate (uid 107, R2 C3)");
    }

    @Test
    public void aDeviceHeldNearTheReaderOpensTheWizardWithItsNfcIdOrIsPickedOutInTheProject() throws Exception {
        SwingUtilities.invokeAndWait(dv::componentOpened);
        List<Object> nfcIds = new ArrayList<>();
        steps = wiz -> {
            // The wizard carries the id it was opened for as its "nfcUid" property.
            nfcIds.add(wiz.getProperty("nfcUid"));
            chooseRoom(wiz, "Hall");  // its first step: an NFC device has its name
            wiz.doNextClick();
            wiz.doNextClick();  // a plate's last step: its template
            wiz.doFinishClick();
        };
        holdThePlateNearTheReader();
        await(3, () -> db.getDevices().size());
        assertEquals(List.of(PLATE_NFC_ID), nfcIds);
        WirelessPlate added = (WirelessPlate) db.getDevices().get(2);
        await(true, () -> names(list(dv, "In project")).contains("Wireless Plate Room 1 Ch 15"));  // listed before it is held near again
        assertEquals(List.of(1, PLATE_NFC_ID, false), List.of(added.getRoom(), added.getNfcUid(), added.isVirtual()));

        // the project's plate now: taken away and held near again, it is picked out in the window
        holdThePlateNearTheReader();
        // Each selected node's device, so the compare is by device, not by node.
        await(List.of(added), () -> Arrays.stream(dv.getExplorerManager().getSelectedNodes()).map(n -> n.getLookup().lookup(Device.class))
                .collect(Collectors.toList()));
        // Held near a second time, the plate is only selected: steps ran once.
        assertEquals("no second wizard", 1, nfcIds.size());
    }
}
