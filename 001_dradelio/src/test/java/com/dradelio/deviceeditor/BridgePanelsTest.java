/*
 * Drives a bridge's editor panels in LIVE transfer mode against the bridge that StandIn.bridge()
 * starts. The import panel reads the bridge's rooms, channels and scenes into a tree and adds them
 * to the project, and the data panel then lists them. The firmware panel fetches version
 * information through an HTTP proxy set to the update server's port, downloads the newer firmware
 * file and upgrades the bridge, or reports a list it cannot download. setUp adds and selects an
 * EthernetBridge in a fresh editor before each test, and tearDown undoes the transfer mode,
 * firmware location and proxy settings.
 */
package com.dradelio.deviceeditor;

import com.dradelio.deviceeditor.components.CheckBoxedJTree;
import com.dradelio.deviceviewer.hub.HubRasoftDevices;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.EthernetBridge;
import com.dradelio.rmessages.DialogAnswer;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static com.dradelio.deviceeditor.EditorParts.*;
import static com.dradelio.raapi.StandIn.await;
import static org.junit.Assert.*;

/**
 * A bridge's panels against the bridge stand-in, whose memory holds the rooms, channels and
 * scenes of its devices, and the update server stand-in: the import reads them and adds them
 * to the project; the firmware panel lists the versions and upgrades the bridge.
 */
public class BridgePanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private final UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
    private DeviceEditorTopComponent editor;
    private StandIn bridge;

    /**
     * The bridge starts before the editor opens, and the firmware location is set into the
     * temporary folder so that downloads land there. LIVE mode lets panel actions reach the
     * bridge, whose unique ID 1000 matches the number passed to add.
     */
    @Before
    public void setUp() throws Exception {
        bridge = StandIn.bridge();
        editor = editor(tmp.getRoot());
        prefs.setDefaultFirmwareLocation(tmp.newFolder("firmware").getPath());
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.LIVE);
        EthernetBridge own = new EthernetBridge();
        own.setMacAddress("02:00:00:00:03:E8");
        own.setUniqueID(1000);
        select(editor, add(own, 1000, 1));
    }

    /**
     * Restores CACHE mode and clears the firmware location and proxy properties, so that later
     * tests neither talk to the bridge live nor route HTTP through the proxy.
     */
    @After
    public void tearDown() throws Exception {
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.CACHE);
        close();
        bridge.stop();
        prefs.setDefaultFirmwareLocation(null);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void aDeviceTheBridgeReportsAsAHubShowsTheHubDeviceTab() throws Exception {
        // Selecting the first device HubRasoftDevices reports and asking for its
        // DP_HubRasoftDevice panel is the whole check.
        select(editor, HubRasoftDevices.getRasoftDevices().get(0));
        panel(editor, DP_HubRasoftDevice.class);
    }

    /**
     * Returns the toString titles of the node's direct children in order, or an empty list for a
     * leaf.
     */
    private static List<String> children(TreeNode node) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            titles.add(node.getChildAt(i).toString());
        }
        return titles;
    }

    @Test
    public void theRoomsTheBridgeHoldsAreReadAndAnImportAddsThemToTheProject() throws Exception {
        DP_BridgeImport importPanel = panel(editor, DP_BridgeImport.class);
        CheckBoxedJTree tree = part(importPanel, "roomTree");
        TreeNode root = (TreeNode) tree.getModel().getRoot();

        // The empty list asserts that the click on jButton3 raised no dialog message. The tree
        // then fills later, so the test waits up to 20000 ms for its first child.
        assertEquals(List.of(), DialogAnswer.run(((AbstractButton) part(importPanel, "jButton3"))::doClick));
        await(() -> root.getChildCount() > 0, 20000);
        assertEquals("Hall (id:1, type:Light)", root.getChildAt(0).toString());
        assertEquals(12, root.getChildCount());
        assertEquals(List.of("Channel: 2 (name: Hall dimmer, type:0)", "Scene: 1 (name:Scene 1, type:0)", "Scene: 2 (name:Scene 2, type:0)",
                "Scene: 3 (name:Scene 3, type:0)", "Scene: 4 (name:Scene 4, type:0)"), children(root.getChildAt(0)));

        // jButton4 performs the import; the project is then checked by room ID, with channels and
        // scenes found by their own IDs.
        assertEquals(List.of(), DialogAnswer.run(((AbstractButton) part(importPanel, "jButton4"))::doClick));
        Room hall = db.getHouse().findRoomForId(1);
        assertEquals("Hall", hall.getTitle());
        assertEquals("Hall dimmer", hall.getChannelByID(2).getTitle());
        assertEquals("Scene 3", hall.getSceneByID(3).getTitle());
        assertEquals("Lounge blinds", db.getHouse().findRoomForId(2).getChannelByID(1).getTitle());
        // The data panel's table has one row per room, 12 as in the tree, with the title in column
        // 2.
        JTable rooms = part(panel(editor, DP_BirdgeData.class), "roomTable");
        assertEquals("the bridge's rooms panel lists them", 12, rooms.getRowCount());
        assertEquals("Hall", rooms.getValueAt(0, 2));
    }

    @Test
    public void theFirmwarePanelListsTheUpdateServersVersionsAndUpgradesTheBridge() throws Exception {
        // The proxy properties send the firmware panel's HTTP requests to the update server; the
        // finally block stops that server whatever the outcome.
        StandIn update = StandIn.updateServer("../stubs/updateserver/files");
        try {
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(update.port));
            DP_BirdgeFirmware firmware = panel(editor, DP_BirdgeFirmware.class);
            assertEquals(List.of(), DialogAnswer.run(((AbstractButton) part(firmware, "refreshButton"))::doClick));

            // The bridge reports 2.1.0 and the server offers 2.2.0, so the bridge is ticked for
            // the update and the file is downloaded into the firmware location.
            assertEquals("the bridge's", "2.1.0", ((JLabel) part(firmware, "jLabel5")).getText());
            assertEquals("the update server's", "2.2.0", ((JLabel) part(firmware, "jLabel7")).getText());
            assertTrue("marked for the update", ((AbstractButton) part(firmware, "jCheckBox1")).isSelected());
            assertTrue(new File(db.getDefaultFirmwareLocation(), "WTCBridge_V220e.hex").isFile());

            // Update all is clicked only once the panel's working flag is false; the bridge's log
            // then shows the commands and writes it received.
            await(() -> !(Boolean) part(firmware, "working"), 2000);
            assertEquals(List.of(), DialogAnswer.run(((AbstractButton) part(firmware, "updateAllButton"))::doClick));
            await(() -> bridge.logged("CMD 241"), 20000);
            assertTrue("the room enables first", bridge.logged("WRITE Internal @20992 (64 bytes)"));
            assertTrue(bridge.logged("WRITE Firmware @128 (11 bytes)"));
        } finally {
            update.stop();
        }
    }

    @Test
    public void anUpdateListThatCannotBeReadIsReported() throws Exception {
        // Port 0 takes a free port that is closed again at once, so nothing listens at the proxy
        // port. The refresh then reports the single download error and leaves the bridge unticked.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("http.proxyHost", "localhost");
        DP_BirdgeFirmware firmware = panel(editor, DP_BirdgeFirmware.class);
        assertEquals(List.of("Unable to download latest version information and firmware files."),
                DialogAnswer.run(((AbstractButton) part(firmware, "refreshButton"))::doClick));
        assertFalse(((AbstractButton) part(firmware, "jCheckBox1")).isSelected());
    }
}
