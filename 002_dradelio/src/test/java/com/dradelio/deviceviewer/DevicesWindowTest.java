/*
 * Drives the Devices window through the DevicesUser helpers: each test opens the window, creates a
 * new project file, adds devices to the house, and waits for the "In project" list to show the
 * expected names, since the window lists on other threads. Hub devices come in through the
 * RacomDeviceChange service from the default Lookup. Deleting goes through the window's "delete"
 * action, whose confirmation DevicesUser answers yes and records. tearDown clears the hub list and
 * closes the project, waiting until the window shows no project so nothing lists into it while the
 * next test starts.
 */
package com.dradelio.deviceviewer;

import com.dradelio.deviceviewer.hub.HubRasoftDevices;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.EthernetBridge;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.raapi.devices.WiredPir;
import com.dradelio.rasoft.HubRasoftDeviceImpl;
import com.dradelio.rasoft.RacomDeviceChange;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

import static com.dradelio.deviceviewer.DevicesUser.*;
import static org.junit.Assert.*;

/**
 * The Devices window lists the project's devices, follows the project and the devices the
 * hubs report, and deletes a device.
 */
public class DevicesWindowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private final UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
    private DVTopComponent dv;
    private File file;

    @Before
    public void setUp() throws Exception {
        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
        // The window is made and shows no project before the project is created, so it must pick
        // the project up when it loads.
        dv = devicesWindow();
        file = new File(tmp.getRoot(), "Villa.rako");
        db.createProject(file, "Villa", 7);
    }

    @After
    public void tearDown() throws Exception {
        // Hub devices are held in a static list, so they are cleared here or they would show in
        // the next test's window.
        HubRasoftDevices.clear();
        closeProject(db, dv);
        prefs.setDefaultBackupsLocation(null);
    }

    @Test
    public void theProjectsDevicesAreListedAndFollowTheProject() throws Exception {
        device(db.getHouse(), new WiredKeypad(), 1, 1, "Hall keypad");
        device(db.getHouse(), new DimmerModule(), 2, 1, "Lounge dimmer");
        // A device with no room sorts before roomed ones but after the bridge; room 2 then lists
        // before room 1, giving the order below.
        device(db.getHouse(), new WiredPir(), null, null, "Spare PIR").setVirtual(true);
        device(db.getHouse(), new EthernetBridge(), null, null, "Bridge");
        // bridges first, then wired devices: no room first, then rooms from the highest
        List<String> listed = List.of("Bridge Bridge", "Wired PIR Spare PIR", "Dimmer Module Lounge dimmer", "Wired Keypad Hall keypad");
        await(listed, () -> names(list(dv, "In project")));

        // Saving, unloading and reloading the same file must give the same list, so the window
        // follows a later project load and not only the first.
        db.saveHouePrimary();
        db.unLoad();
        awaitNoProject(dv);
        db.loadProjectFile(file);
        await(listed, () -> names(list(dv, "In project")));
    }

    @Test
    public void theDevicesTheHubsReportShowWithTheProjectsOwn() throws Exception {
        Device keypad = device(db.getHouse(), new WiredKeypad(), 1, 1, "Hall keypad");
        RacomDeviceChange change = Lookup.getDefault().lookup(RacomDeviceChange.class);
        // The first hub device matches the keypad: room 1, channel 1, and its type "Hub keypad"
        // maps to "Wired Keypad". The second has no project device and no mapped type, so it is
        // listed by its own name, room, channel and title.
        change.updateRasoftHubDevices(Map.of("Hub keypad", "Wired Keypad"),
                List.of(new HubRasoftDeviceImpl(1, 1, false, "Hub keypad", null, "Hall"), new HubRasoftDeviceImpl(5, 2, false, "Hub sensor", null, "Porch")));
        // the hub's keypad is the project's: it is marked, not listed twice
        await(List.of("Wired Keypad Hall keypad", "Hub sensor  Rm: 5 Ch: 2 Porch"), () -> names(list(dv, "In project")));
        // The matched keypad is flagged as a hub device instead of being listed a second time.
        assertTrue(((DBDeviceNode) list(dv, "In project").getChildren().getNodeAt(0)).isHubDevice());

        // Clearing the hub devices removes the hub-only entry and the flag, while the database
        // still holds only the keypad.
        change.clearRasoftHubDevices();
        await(List.of("Wired Keypad Hall keypad"), () -> names(list(dv, "In project")));
        assertFalse(((DBDeviceNode) list(dv, "In project").getChildren().getNodeAt(0)).isHubDevice());
        assertEquals(List.of(keypad), db.getDevices());
    }

    @Test
    public void theDeleteActionRemovesTheSelectedDeviceAfterAsking() throws Exception {
        device(db.getHouse(), new WiredKeypad(), 1, 1, "Hall keypad");
        Device dimmer = device(db.getHouse(), new DimmerModule(), 2, 1, "Lounge dimmer");
        // Room 2 lists before room 1, so the keypad is the node at index 1.
        await(List.of("Dimmer Module Lounge dimmer", "Wired Keypad Hall keypad"), () -> names(list(dv, "In project")));
        Node keypadNode = list(dv, "In project").getChildren().getNodeAt(1);
        // Selection is set on the event thread; the checked veto exception setSelectedNodes
        // declares is wrapped so the lambda compiles.
        SwingUtilities.invokeAndWait(() -> {
            try {
                dv.getExplorerManager().setSelectedNodes(new Node[]{keypadNode});
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
        });
        // Emptied so the count checked below is only the delete's confirmation.
        confirmations.clear();
        SwingUtilities.invokeAndWait(() -> dv.getActionMap().get("delete").actionPerformed(new ActionEvent(dv, 0, "delete")));

        // After DevicesUser answers yes, the keypad leaves both the list and the database, and
        // exactly one confirmation was asked.
        await(List.of("Dimmer Module Lounge dimmer"), () -> names(list(dv, "In project")));
        assertEquals(List.of(dimmer), db.getDevices());
        assertEquals(1, confirmations.size());
    }
}
