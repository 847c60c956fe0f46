package com.dradelio.raapi;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.action.RActionAk;
import com.dradelio.action.RActionSetupEntered;
import com.dradelio.action.REventBase;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.EthernetBridge;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.rmessages.DialogAnswer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * The comms code through the RacomInterface service, against the bridge stand-in
 * (stubs/bridge) started for each test with its devices.txt.
 */
public class BridgeCommsTest {

    private final List<String> bridgeLog = new CopyOnWriteArrayList<>();
    private Process bridge;
    private Racom racom;
    private UserPreferences prefs;
    private final AtomicBoolean cancelled = new AtomicBoolean();

    @Before
    public void startBridge() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File stubs = new File("../stubs/bridge");
        bridge = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", new File(stubs, "BridgeStandIn.java").getPath(),
                String.valueOf(port), new File(stubs, "devices.txt").getPath()).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(bridge.getInputStream()))) {
                in.lines().forEach(bridgeLog::add);
            } catch (Exception ex) {
                // the stand-in stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        waitFor(() -> bridgeLog.stream().anyMatch(l -> l.startsWith("Bridge stand-in on port")), 30000);
        prefs = Lookup.getDefault().lookup(UserPreferences.class);
        prefs.setBridgeAddress("localhost:" + port);
        racom = (Racom) Lookup.getDefault().lookup(RacomInterface.class);
        assertTrue(racom.connectFromSettings());
    }

    @After
    public void stopBridge() throws Exception {
        bridge.destroy();
        bridge.waitFor();
        prefs.setBridgeAddress(null);
    }

    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private static <T extends Device> T at(T device, Integer room, Integer channel) {
        device.setRoom(room);
        device.setChannel(channel);
        return device;
    }

    @Test
    public void aLevelSentToARoomChannelReachesTheDevice() throws Exception {
        racom.sendLevel(1, 2, 200, null);
        waitFor(() -> bridgeLog.contains("LEVEL 200 -> [Hall dimmer (uid 102, R1 C2)]"), 5000);
    }

    @Test
    public void deviceMemoryWrittenIsReadBack() throws Exception {
        DimmerModule dimmer = at(new DimmerModule(), 1, 2);
        EEPROMloc name = dimmer.getEPROMloc("Name");
        byte[] text = "Hall dimmer 1   ".getBytes(StandardCharsets.US_ASCII);
        dimmer.setData(name, text);
        racom.uploadDevice(dimmer, name, TransferOption.AUTO, cancelled);
        dimmer.setData(name, (byte[]) null);
        racom.downloadDevice(dimmer, name, TransferOption.AUTO, cancelled);
        assertArrayEquals(text, dimmer.getData(name, -1, false).getData());

        // the bridge's own memory goes through the bridge that is this device, in many blocks
        EthernetBridge own = new EthernetBridge();
        own.setMacAddress("02:00:00:00:03:E8");
        EEPROMloc rooms = own.getEPROMloc("RoomData");
        byte[] data = new byte[rooms.getTotalLength()];
        Arrays.fill(data, (byte) 7);
        own.setData(rooms, data);
        racom.uploadDevice(own, rooms, TransferOption.AUTO, cancelled);
        assertArrayEquals(data, racom.downloadData(own, rooms, TransferOption.AUTO, cancelled));
    }

    @Test
    public void findingDevicesReturnsThoseTheBridgeHolds() throws Exception {
        List<CanAcknowledgeRoomChannel> found = racom.getConnectedWiredDevice().performDiscovery(true, cancelled);
        Map<Integer, CanAcknowledgeRoomChannel> byUid = new HashMap<>();
        found.forEach(ak -> byUid.put(ak.getUniqueid(), ak));
        assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 1000), byUid.keySet().stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertTrue(byUid.get(1000).getCanAK() instanceof RActionAkBridge);
        assertEquals(CanType.WIRED_PIR_MINI, byUid.get(103).getDecodedType());
        assertEquals(-1, byUid.get(108).getRoom());
        // a fast discovery leaves out the device that has no room yet
        assertEquals(13, racom.getConnectedWiredDevice().performDiscovery(false, cancelled).size());
    }

    @Test
    public void aDeviceInSetupModeIsReportedAndSetUp() throws Exception {
        try (Writer console = new OutputStreamWriter(bridge.getOutputStream())) {
            console.write("setup 108\n");
        }
        Lookup events = (Lookup) racom.getLookupAsObject();
        waitFor(() -> events.lookup(REventBase.class) instanceof RActionSetupEntered, 5000);
        assertEquals(108, ((RActionSetupEntered) events.lookup(REventBase.class)).getUniqueId());

        CAN.setupDevice(racom.getConnectedWiredDevice(), 4, 5, 108);
        WiredKeypad keypad = at(new WiredKeypad(), 5, 4);
        List<RActionAk> acks = racom.areYouThere(keypad);
        assertEquals(1, acks.size());
        assertTrue(keypad.isType(CAN.translateTypeString(acks.get(0).getDevType(), acks.get(0).getDevSubType())));
        assertEquals(DeviceStatusType.ONLINE, racom.getDeviceOnline(keypad).getStatus());
        assertEquals(DeviceStatusType.OFFLINE, racom.getDeviceOnline(at(new WiredKeypad(), 9, 9)).getStatus());
        assertEquals(DeviceStatusType.CONFLICT, racom.getDeviceOnline(at(new WiredKeypad(), 1, 0)).getStatus());
    }

    @Test
    public void whatTheBusCannotDoComesBackAsFailures() throws Exception {
        DimmerModule nobody = at(new DimmerModule(), 9, 9);
        EEPROMloc name = nobody.getEPROMloc("Name");
        try {
            racom.downloadData(nobody, name, TransferOption.WIRED, cancelled);
            fail();
        } catch (TransferFailException ex) {
            assertEquals("No reply from R9 C9", ex.getMessage());
        }
        try {
            racom.downloadData(at(new DimmerModule(), 1, 0), name, TransferOption.WIRED, cancelled);
            fail();
        } catch (TransferFailException ex) {
            assertEquals("3 devices answered at R1 C0", ex.getMessage());
        }
        try {
            racom.uploadDevice(at(new DimmerModule(), 1, 2), name, TransferOption.AUTO, cancelled);
            fail();
        } catch (SkippedTranferException ex) {
            assertEquals("No data for Name", ex.getMessage());
        }
        try {
            racom.areYouThere(new WiredKeypad());
            fail();
        } catch (ControlDeviceException ex) {
            assertTrue(ex.getMessage().endsWith("has no room and channel"));
        }
        assertTrue(racom.sendCommand(9, 9, Racom.CMD_IDENT));
        assertTrue(racom.sendCommand(1, 2, Racom.CMD_IDENT));
    }

    @Test
    public void withTheBridgeStoppedTheProgramIsNotConnected() throws Exception {
        bridge.destroy();
        bridge.waitFor();
        waitFor(() -> racom.getPrimaryDevice() == null, 5000);
        assertNull(racom.getConnectedWiredDevice());
        assertTrue(racom.getConnectionText().startsWith("Bridge: not connected"));
        AtomicBoolean notConnected = new AtomicBoolean();
        List<String> told = DialogAnswer.run(() -> notConnected.set(racom.notConnected(ControlDeviceAbility.CAN_BUS)));
        assertTrue(notConnected.get());
        assertTrue(told.get(0).startsWith("Not connected to a device that can talk on the wired bus."));
        assertFalse(racom.sendCommand(1, 2, Racom.CMD_IDENT));
        DimmerModule dimmer = at(new DimmerModule(), 1, 2);
        dimmer.loadFactorySettings(true);
        try {
            racom.uploadDevice(dimmer, dimmer.getEPROMloc("Name"), TransferOption.AUTO, cancelled);
            fail();
        } catch (TransferFailException ex) {
            assertEquals("Not connected to a device that can talk on the wired bus", ex.getMessage());
        }
    }
}
