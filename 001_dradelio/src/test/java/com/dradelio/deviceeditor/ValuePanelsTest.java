package com.dradelio.deviceeditor;

import com.dradelio.components.RComboBox;
import com.dradelio.components.RPanel;
import com.dradelio.components.RSpinner;
import com.dradelio.components.RTextField;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.EthernetBridge;
import com.dradelio.raapi.devices.WirelessPlate;
import com.dradelio.rmessages.DialogAnswer;
import com.dradelio.rmessages.TestWindowManager;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.SaveCookie;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * The Device editor's panels of values whose meaning the first commit gives: a dimmer's power up
 * choice (Power up tab), a bridge's name (Extras tab) and a wireless plate's address (NFC tab).
 */
public class ValuePanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private DeviceEditorTopComponent editor;

    @Before
    public void setUp() throws Exception {
        db.createProject(new File(tmp.getRoot(), "house.rako"), "House", 1);
        SwingUtilities.invokeAndWait(() -> editor = new DeviceEditorTopComponent());
        TestWindowManager.put("DeviceEditorTopComponent", editor);
    }

    @After
    public void tearDown() {
        TestWindowManager.put("DeviceEditorTopComponent", null);
        db.unLoad();
    }

    private <T extends Device> T inProject(T d, int room, int channel) {
        d.setRoom(room);
        d.setChannel(channel);
        db.getHouse().addDevice(d);
        return d;
    }

    private void edit(Device d) throws Exception {
        assertEquals(Collections.emptyList(), DialogAnswer.run(() -> editor.selectDevices(Collections.singletonList(d))));
    }

    /** The first control of the type on the panel of the class that the editor shows. */
    private <T> T control(Class<? extends RPanel> panel, Class<T> type, int index) {
        for (RPanel p : editor.testGetRPanels()) {
            if (panel.isInstance(p)) {
                List<T> found = new ArrayList<>();
                find(p, type, found);
                return found.get(index);
            }
        }
        throw new AssertionError(panel.getSimpleName() + " not shown");
    }

    private static <T> void find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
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

    private static byte[] inProject(Device d, String location) {
        return d.getData(d.getEPROMloc(location), -1, false).getData();
    }

    @Test
    public void thePowerUpChoiceIsWrittenAsTheGlobalPowerUpByteAndShownAfterReopening() throws Exception {
        UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
        prefs.setBackgroundMode(true);
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.LIVE);
        StandIn bridge = StandIn.bridge();
        try {
            edit(inProject(new DimmerModule(), 1, 2));
            SwingUtilities.invokeAndWait(() -> control(DP_AdvancedOptions.class, RComboBox.class, 0).setSelectedItem("50%"));
            save();

            // the byte that Devices > Other > Global Power Up writes for 50%
            bridge.waitFor("  data 7f");
            assertEquals(bridge.log.toString(), bridge.log.indexOf("WRITE Internal @9 (1 bytes) -> [Hall dimmer (uid 102, R1 C2)]") + 1,
                    bridge.log.indexOf("  data 7f"));
        } finally {
            bridge.stop();
            prefs.setBackgroundMode(false);
        }

        db.saveHouePrimary();
        db.unLoad();
        db.loadProjectFile(new File(tmp.getRoot(), "house.rako"));
        edit(db.findDevice(1, 2, false));
        assertEquals("50%", control(DP_AdvancedOptions.class, RComboBox.class, 0).getSelectedItem());
    }

    @Test
    public void aBridgesNameAndAPlatesAddressEditedOnTheirTabsAreSaved() throws Exception {
        EthernetBridge bridge = inProject(new EthernetBridge(), 1000, 1);
        bridge.setVirtual(true);
        edit(bridge);
        SwingUtilities.invokeAndWait(() -> control(DP_BridgeGeneral.class, RTextField.class, 0).setText("Hall bridge"));
        save();
        assertArrayEquals(Arrays.copyOf("Hall bridge".getBytes(StandardCharsets.US_ASCII), 16), inProject(bridge, "Name"));

        WirelessPlate plate = inProject(new WirelessPlate(), 5, 2);
        plate.setVirtual(true);
        plate.setData(plate.getEPROMloc("Room"), new byte[]{5});
        edit(plate);
        RSpinner room = control(DP_NfcGeneral.class, RSpinner.class, 1);
        assertEquals(5, room.getValue());
        SwingUtilities.invokeAndWait(() -> room.setValue(7));
        save();
        assertEquals(7, inProject(plate, "Room")[0]);
    }
}
