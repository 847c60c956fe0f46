/*
 * Edits single values on three editor tabs and checks where they end up. The power up choice must
 * go to the bridge as a byte and still show after the project is saved and reloaded. A bridge name
 * and a plate room must be written into the project's data. Each test selects a device, sets a
 * control on the event thread and saves, and expects an empty list back each time. Controls are
 * found by type and position on the panel class the editor shows, so a changed layout changes
 * which control an index reaches.
 */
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static com.dradelio.deviceeditor.EditorParts.*;
import static com.dradelio.rmessages.DialogAnswer.find;
import static org.junit.Assert.*;

/**
 * The Device editor's panels of single values: a dimmer's power up
 * choice (Power up tab), a bridge's name (Extras tab) and a wireless plate's address (NFC tab).
 */
public class ValuePanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private DeviceEditorTopComponent editor;

    @Before
    public void setUp() throws Exception {
        editor = editor(tmp.getRoot());
    }

    @After
    public void tearDown() {
        close();
    }

    /**
     * Selection must return an empty list, so a device that raises any message fails the test at
     * this point.
     */
    private void edit(Device d) throws Exception {
        assertEquals(List.of(), select(editor, d));
    }

    /** The control of the type, by its place among them, on the panel of the class that the editor shows. */
    private <T> T control(Class<? extends RPanel> panel, Class<T> type, int index) {
        return find(panel(editor, panel), type).get(index);
    }

    /**
     * Reads the bytes the project holds at the device's named location, which is how the saved
     * values are checked without going to the device.
     */
    private static byte[] inProject(Device d, String location) {
        return d.getData(d.getEPROMloc(location), -1, false).getData();
    }

    @Test
    public void thePowerUpChoiceIsWrittenAsTheGlobalPowerUpByteAndShownAfterReopening() throws Exception {
        UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
        // Background mode is on and the queue is in LIVE mode, so the saved change is expected to
        // reach the bridge while the test waits. The finally block turns background mode off again
        // even when an assertion fails.
        prefs.setBackgroundMode(true);
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.LIVE);
        // The bridge is started inside this test only, because the second half works on the
        // reloaded project after it stops.
        StandIn bridge = StandIn.bridge();
        try {
            edit(add(new DimmerModule(), 1, 2));
            SwingUtilities.invokeAndWait(() -> control(DP_AdvancedOptions.class, RComboBox.class, 0).setSelectedItem("50%"));
            assertEquals(List.of(), save(editor));

            // the byte that Devices > Other > Global Power Up writes for 50%
            bridge.waitFor("  data 7f");
            // The data line must come right after the WRITE to byte 9 of Hall dimmer, which proves
            // that 7f is that write's data and not the data of another write. On failure the
            // message prints the whole log.
            assertEquals(bridge.log.toString(), bridge.log.indexOf("WRITE Internal @9 (1 bytes) -> [Hall dimmer (uid 102, R1 C2)]") + 1,
                    bridge.log.indexOf("  data 7f"));
        } finally {
            bridge.stop();
            prefs.setBackgroundMode(false);
        }

        // Saving, unloading and loading the file again shows that the choice lives in the project
        // file, not only in the open editor.
        db.saveHouePrimary();
        db.unLoad();
        db.loadProjectFile(new File(tmp.getRoot(), "house.rako"));
        // The device is looked up by the room and channel it was added at, which are 1 and 2.
        edit(db.findDevice(1, 2, false));
        assertEquals("50%", control(DP_AdvancedOptions.class, RComboBox.class, 0).getSelectedItem());
    }

    @Test
    public void aBridgesNameAndAPlatesAddressEditedOnTheirTabsAreSaved() throws Exception {
        // The bridge is added at room 1000, channel 1, and made virtual before it is selected.
        EthernetBridge bridge = add(new EthernetBridge(), 1000, 1);
        bridge.setVirtual(true);
        edit(bridge);
        SwingUtilities.invokeAndWait(() -> control(DP_BridgeGeneral.class, RTextField.class, 0).setText("Hall bridge"));
        assertEquals(List.of(), save(editor));
        // The name is stored as 16 US-ASCII bytes padded with zeros: "Hall bridge" is 11 bytes
        // followed by 5 zero bytes.
        assertArrayEquals(Arrays.copyOf("Hall bridge".getBytes(StandardCharsets.US_ASCII), 16), inProject(bridge, "Name"));

        WirelessPlate plate = add(new WirelessPlate(), 5, 2);
        plate.setVirtual(true);
        plate.setData(plate.getEPROMloc("Room"), new byte[]{5});
        edit(plate);
        // The room is the second RSpinner on the NFC tab. Reading 5 there, the Room byte set just
        // before, shows that the tab loads the project's data.
        RSpinner room = control(DP_NfcGeneral.class, RSpinner.class, 1);
        assertEquals(5, room.getValue());
        SwingUtilities.invokeAndWait(() -> room.setValue(7));
        assertEquals(List.of(), save(editor));
        assertEquals(7, inProject(plate, "Room")[0]);
    }
}
