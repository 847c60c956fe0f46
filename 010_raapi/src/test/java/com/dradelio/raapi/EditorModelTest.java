package com.dradelio.raapi;

import com.dradelio.raapi.devices.EthernetBridge;
import com.dradelio.raapi.devices.RakLink;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * The rules of the model pieces the Device editor's panels rest on: a link's boxes and
 * circuits, and the bridge's room data read for an import.
 */
public class EditorModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);

    @After
    public void tearDown() {
        db.unLoad();
    }

    /** A circuit of a link's box, as the device wizard makes it. */
    private static class Circuit extends RaDimmer {

        private static final long serialVersionUID = 1L;

        Circuit(LinkDevice link, int box, int circuit) {
            setParentDevice(link);
            setBox(box);
            setCircuit(circuit);
        }

        @Override
        public String getDisplayType() {
            return "Circuit";
        }

        @Override
        public boolean isType(String type) {
            return false;
        }

        @Override
        public boolean isCapable(Ability ability) {
            return false;
        }

        @Override
        public EEPROMloc[] getEPROMlocs() {
            return new EEPROMloc[0];
        }
    }

    @Test
    public void aLinkKeepsItsBoxesAndFindsTheCircuitsOfEach() throws Exception {
        db.createProject(new File(tmp.getRoot(), "h.rako"), "H", 1);
        RakLink link = new RakLink();
        db.getHouse().addDevice(link);
        List<String> events = new ArrayList<>();
        link.addPropertyChangeListener(e -> events.add(e.getPropertyName()));

        assertEquals(Integer.valueOf(0), link.addBox(RakBoxType.RAK8));
        link.addBox(RakBoxType.RAK4R, 2);
        assertEquals("the first free number", Integer.valueOf(1), link.addBox(RakBoxType.RAK4T));
        assertNull("no box past the last", link.getBoxType(link.getBoxesAmount()));
        link.setUseSwitch8(2, true);
        assertEquals(8, link.getTotalBoxCircuits(2, true));
        assertEquals(4, link.getTotalBoxCircuits(2, false));

        Circuit first = new Circuit(link, 0, 3);
        Circuit duplicate = new Circuit(link, 0, 3);
        Circuit other = new Circuit(link, 2, 0);
        for (Device d : new Device[]{first, duplicate, other}) {
            db.getHouse().addDevice(d);
        }
        Map<Integer, Device[]> box0 = link.getSubDevices(0);
        assertArrayEquals(new Device[]{first, duplicate}, box0.get(3));
        link.setBoxCircuitType(0, 3, RakCircuitType.MM_SWITCH);
        assertEquals(RakCircuitType.MM_SWITCH, first.getCircuitType());

        link.removeDuplicates();
        assertArrayEquals(new Device[]{first}, link.getSubDevices(0).get(3));
        link.removeBox(2);
        assertNull(link.getBoxType(2));
        assertFalse("the box's circuits leave the project", db.getDevices().contains(other));
        assertTrue(events.containsAll(List.of("PROP_BOX", "PROP_BOX_USE_EIGHT", "PROP_BOX_TYPE")));
    }

    private static byte[] record(int length, int room, int number, int type, String name) {
        byte[] r = new byte[length];
        r[0] = (byte) room;
        r[1] = (byte) number;
        r[2] = (byte) type;
        byte[] text = name.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, r, 3, text.length);
        return r;
    }

    @Test
    public void theBridgeDataIsReadRoomsFirstAndEmptyRecordsLeftOut() {
        EthernetBridge bridge = new EthernetBridge();
        TransferLocation rooms = bridge.getEPROMloc("RoomData");
        TransferLocation channels = bridge.getEPROMloc("ChannelData");
        TransferLocation scenes = bridge.getEPROMloc("SceneData");
        bridge.setData(rooms, 0, record(20, 9, 0, 0, "header"));
        bridge.setData(rooms, 1, record(20, 5, 0, RoomType.BLIND.ordinal(), "Kitchen"));
        bridge.setData(rooms, 2, record(20, 0xFF, 0, 0, "gone"));
        bridge.setData(channels, 0, record(20, 5, 2, 1, "Blind left"));
        bridge.setData(scenes, 3, record(20, 5, 1, 0, "Open"));
        List<String> seen = new ArrayList<>();

        new BridgeDataProcess() {
            @Override
            public void addRoom(int roomNumber, String roomName, RoomType type) {
                seen.add("room " + roomNumber + " " + roomName + " " + type.name());
            }

            @Override
            public void addChannel(int roomNumber, int channelNumber, String channelName, int channelType) {
                seen.add("channel " + roomNumber + "/" + channelNumber + " " + channelName + " " + channelType);
            }

            @Override
            public void addScene(int roomNumber, int sceneNumber, String sceneName, int sceneType) {
                seen.add("scene " + roomNumber + "/" + sceneNumber + " " + sceneName);
            }
        }.process(bridge, rooms, channels, scenes);

        assertEquals(List.of("room 5 Kitchen BLIND", "channel 5/2 Blind left 1", "scene 5/1 Open"), seen);
    }
}
