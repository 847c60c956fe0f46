/*
 * Exercises four Devices menu actions against one StandIn bridge shared by the whole class. Each
 * test gets a fresh project and a cleared bridge log. Popups are opened through display on the
 * event thread, and their private controls are reached by reflection. Most buttons are pressed
 * through DialogAnswer.run, which returns the messages they raise. Results are checked by waiting
 * on bridge log lines and on the project's own device. After each test the popup's window, if any,
 * is disposed and the project unloaded.
 */
package com.dradelio.menuactions;

import com.dradelio.components.RRoomSelector;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.rmessages.DialogAnswer;
import com.dradelio.rmessages.TestWindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

import static com.dradelio.raapi.StandIn.await;
import static com.dradelio.rmessages.DialogAnswer.button;
import static com.dradelio.rmessages.DialogAnswer.find;
import static org.junit.Assert.*;

/**
 * The Devices menu's popups that write to the devices through the bridge stand-in (stubs/bridge,
 * its devices.txt, whose wireless plate is at room 2 channel 3), and Reset Defaults.
 */
public class DeviceMenusTest {

    /**
     * Static: started once before all tests and stopped after them, so its log would carry over
     * between tests if newProject did not clear it.
     */
    private static StandIn bridge;
    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    /**
     * The popup the current test opened. It stays null in a test that opens none, and then
     * closeAll has no window to dispose.
     */
    private BaseMenuPopup popup;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startBridge() throws Exception {
        bridge = StandIn.bridge();
    }

    @AfterClass
    public static void stopBridge() throws Exception {
        bridge.stop();
    }

    @Before
    public void newProject() throws Exception {
        db.createProject(new File(tmp.getRoot(), "house.rako"), "House", 1);
        bridge.log.clear();
    }

    @After
    public void closeAll() throws Exception {
        if (popup != null) {
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(popup).dispose());
        }
        db.unLoad();
    }

    /**
     * The popup is recorded before display runs, so closeAll can still dispose its window if
     * display fails.
     */
    private void open(BaseMenuPopup p) throws Exception {
        popup = p;
        SwingUtilities.invokeAndWait(() -> p.display(false));
    }

    /**
     * getDeclaredField looks only at the popup's own class, not its superclasses. A missing field
     * name fails the test with an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            Field f = popup.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(popup);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * Presses the popup's button found by its text and returns the messages its dialogs showed;
     * the list is empty when none appeared.
     */
    private List<String> click(String button) throws Exception {
        return DialogAnswer.run(button(popup, button)::doClick);
    }

    /**
     * Room 1, channel 2 is where the bridge knows Hall dimmer (uid 102), so writes to this dimmer
     * appear under that name in the log.
     */
    private DimmerModule hallDimmer() {
        DimmerModule dimmer = new DimmerModule();
        dimmer.setRoom(1);
        dimmer.setChannel(2);
        db.getHouse().addDevice(dimmer);
        return dimmer;
    }

    @Test
    public void theGlobalPowerUpLevelReachesEveryDeviceAndTheProject() throws Exception {
        DimmerModule dimmer = hallDimmer();
        open(new PowerUpMenu());
        SwingUtilities.invokeAndWait(() -> find(popup, JComboBox.class).get(0).setSelectedItem("50%"));

        assertEquals(List.of(), click("Send to All Devices"));

        // One WRITE line to byte 9 must name both the dimmer and Hall keypad. The keypad is not in
        // this project, so the write went past the project's own devices.
        await(() -> bridge.log.stream().anyMatch(l -> l.startsWith("WRITE Internal @9 (1 bytes) -> [") && l.contains("Hall dimmer (uid 102")
                && l.contains("Hall keypad")), 30000);
        // the project's dimmer holds the level sent
        await(() -> dimmer.getData(dimmer.getEPROMloc("StartMode"), -1, false).getData()[0] == 0x7F, 10000);
    }

    @Test
    public void resetDefaultsRestoresTheDeviceSelectedAndQueuesItsUpload() throws Exception {
        DimmerModule dimmer = hallDimmer();
        TransferLocation startMode = dimmer.getEPROMloc("StartMode");
        // StartMode is given 0x05 first, so the value is already changed before the reset runs.
        dimmer.setData(startMode, new byte[]{0x05});
        QueuedTransfer queue = Lookup.getDefault().lookup(QueuedTransfer.class);
        // In CACHE mode the reset's upload is expected to stay in the queue, where the final
        // assertion looks for it.
        queue.setTransferMode(TransferMode.CACHE);
        // A TopComponent whose lookup holds the dimmer is registered as DVTopComponent, the window
        // the reset takes its device from. It is removed in finally so later tests don't see it.
        TestWindowManager.put("DVTopComponent", new TopComponent(Lookups.singleton(dimmer)));
        try {
            DialogAnswer.run(() -> new ResetDefaults().actionPerformed(null), "Restore and Upload");
        } finally {
            TestWindowManager.put("DVTopComponent", null);
        }

        // The factory bytes are read from a new DimmerModule with true as the third argument. The
        // project's dimmer, read with false, must match them.
        assertArrayEquals("the factory setting", new DimmerModule().getData(startMode, -1, true).getData(),
                dimmer.getData(startMode, -1, false).getData());
        List<TransferItem> queued = queue.getTransferItems(List.of(dimmer), false);
        assertTrue(queued.toString(), queued.stream().anyMatch(ti -> ti.getLocations().contains(startMode)));
    }

    @Test
    public void aWiredDeviceFoundAtItsAddressIsGivenTheNewOneAndTheProjectsDeviceMovesWithIt() throws Exception {
        DimmerModule dimmer = hallDimmer();
        open(new ChangeRoomDeviceMenu());
        // jTextField1 and jTextField2 hold the address to find, jTextField3 and jTextField4 hold
        // the new one, and statusLabel reports what Find got.
        JTextField room = field("jTextField1");
        JTextField channel = field("jTextField2");
        JLabel status = field("statusLabel");
        SwingUtilities.invokeAndWait(() -> room.setText("x"));
        // "x" is not a number, so Find must show exactly one Invalid Room or Channel message.
        assertEquals(List.of("Invalid Room or Channel"), click("Find"));
        SwingUtilities.invokeAndWait(() -> {
            room.setText("1");
            channel.setText("2");
        });
        click("Find");
        // A device that is found has a status ending in its version, which is V1.2.0 for the
        // bridge's dimmer.
        assertTrue(status.getText(), status.getText().endsWith(" V1.2.0"));

        SwingUtilities.invokeAndWait(() -> {
            this.<JTextField>field("jTextField3").setText("4");
            this.<JTextField>field("jTextField4").setText("5");
        });
        click("Change Address");
        bridge.waitFor("READDRESS -> Hall dimmer (uid 102, R4 C5)");
        // The project's dimmer is waited for until it reaches channel 5. It must then be found at
        // 4, 5 and nowhere at 1, 2.
        await(() -> dimmer.getChannel() == 5, 10000);
        assertEquals(List.of(dimmer), db.findDevices(4, 5, false));
        assertEquals(List.of(), db.findDevices(1, 2, false));

        // Searching the old address again must report Not Found, while the new address answers
        // with the same version.
        click("Find");
        assertEquals("Not Found", status.getText());
        SwingUtilities.invokeAndWait(() -> {
            room.setText("4");
            channel.setText("5");
        });
        click("Find");
        assertTrue(status.getText(), status.getText().endsWith(" V1.2.0"));
    }

    @Test
    public void theWirelessPlateIsMovedToAFreeAddress() throws Exception {
        open(new WirelessReaddress());
        SwingUtilities.invokeAndWait(() -> {
            // The plate sits at room 2, channel 3 on the bridge, and room 2, channel 6 is the
            // destination. Identifying both addresses is what enables Transmit.
            this.<RRoomSelector>field("rRoomSelector1").setRoomChannel(2, 3);
            this.<RRoomSelector>field("rRoomSelector2").setRoomChannel(2, 6);
            button(popup, "Ident current").doClick();
            button(popup, "Ident dest").doClick();
        });
        AbstractButton transmit = button(popup, "Transmit");
        assertTrue("both addresses identified", transmit.isEnabled());
        // The ident sent to the destination address reaches no device, so its log line shows an
        // empty target list.
        bridge.waitFor("CMD 8 data - -> []");   // the ident of the free address, sent
        SwingUtilities.invokeAndWait(transmit::doClick);
        bridge.waitFor("READDRESS -> Lounge wireless plate (uid 107, R2 C6)");
    }
}
