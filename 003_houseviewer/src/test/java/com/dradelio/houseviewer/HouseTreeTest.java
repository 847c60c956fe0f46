/*
 * Checks that the House window's tree follows the project in DBAccess: a placeholder root while no
 * project is loaded, then a house node whose children are rooms, each with Channels, Scenes and
 * Diagnostics groups. The helpers build the window on the event thread, register it with
 * TestWindowManager, and read display names from nodes. The test builds a project, then saves and
 * unloads it before loading it again, so the tree it checks is built from the file.
 */
package com.dradelio.houseviewer;

import com.dradelio.raapi.Channel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.House;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.Scene;
import com.dradelio.rmessages.TestWindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * The House window follows the project and shows its rooms with their channels and scenes.
 */
public class HouseTreeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);

    @After
    public void tearDown() {
        // Leaves the shared DBAccess with no project loaded for the next test.
        db.unLoad();
    }

    static HVTopComponent houseWindow() throws Exception {
        HVTopComponent[] hv = new HVTopComponent[1];
        // The component is built on the event thread as Swing requires, and the array carries it
        // out of the lambda.
        SwingUtilities.invokeAndWait(() -> hv[0] = new HVTopComponent());
        // Registered under its id, so a lookup by that name finds this instance.
        TestWindowManager.put("HVTopComponent", hv[0]);
        return hv[0];
    }

    static String rootName(HVTopComponent hv) throws InterruptedException {
        // Waits up to 100 × 20 ms, about 2 s, while the root name starts with "Loading", then
        // returns whatever name is shown, so a slow load fails the comparison instead of hanging.
        for (int i = 0; i < 100 && hv.getExplorerManager().getRootContext().getDisplayName().startsWith("Loading"); i++) {
            Thread.sleep(20);
        }
        return hv.getExplorerManager().getRootContext().getDisplayName();
    }

    static List<String> names(Node n) {
        List<String> names = new ArrayList<>();
        // getNodes(true) asks for the complete child list, so children that are created lazily
        // exist before their names are read.
        for (Node c : n.getChildren().getNodes(true)) {
            names.add(c.getDisplayName());
        }
        return names;
    }

    static Node child(Node n, String name) {
        for (Node c : n.getChildren().getNodes(true)) {
            if (c.getDisplayName().equals(name)) {
                return c;
            }
        }
        // The failure message lists the names that are present, to show what the tree held
        // instead.
        throw new AssertionError(name + " not in " + names(n));
    }

    private static Room room(House h, int id, String title, String... channels) {
        Room r = h.newRoom();
        r.setRoomId(id);
        r.setTitle(title);
        for (int i = 0; i < channels.length; i++) {
            Channel c = r.newChannel();
            // Channel ids follow the argument order from 1: ("Ceiling", "Wall") gives ids 1 and 2,
            // shown as "Ceiling (ID: 1)".
            c.setChannelId(i + 1);
            c.setTitle(channels[i]);
            r.addChannel(c);
        }
        h.addRoom(r);
        return r;
    }

    @Test
    public void aLoadedHouseShowsItsRoomsWithTheirChannelsAndScenes() throws Exception {
        HVTopComponent hv = houseWindow();
        assertEquals("No project loaded", rootName(hv));

        File file = tmp.newFile("Villa.rako");
        db.createProject(file, "Villa", 7);
        room(db.getHouse(), 1, "Kitchen", "Ceiling", "Wall");
        Room hall = room(db.getHouse(), 5, "Hall", "Spots");
        Scene s = hall.newScene();
        s.setSceneId(2);
        hall.addScene(s);
        db.saveHouePrimary();
        db.unLoad();
        // After an unload the placeholder has trailing dots, unlike the one shown before any
        // project was loaded.
        assertEquals("No project loaded...", rootName(hv));

        db.loadProjectFile(file);
        Node house = hv.getExplorerManager().getRootContext();
        assertEquals("Villa(House number: 7)", house.getDisplayName());
        assertEquals(List.of("Kitchen", "Hall"), names(house));
        Node kitchen = child(house, "Kitchen");
        assertEquals(List.of("Channels", "Scenes", "Diagnostics"), names(kitchen));
        assertEquals(List.of("Ceiling (ID: 1)", "Wall (ID: 2)"), names(child(kitchen, "Channels")));
        Node hallNode = child(house, "Hall");
        assertEquals(List.of("Spots (ID: 1)"), names(child(hallNode, "Channels")));
        assertEquals(List.of("Scene 2"), names(child(hallNode, "Scenes")));

        // the group master of rooms 4-7 shows before room 5 when asked for
        JCheckBox groupMasters = (JCheckBox) hv.getComponent(0);
        // The click is made on the event thread, and the tree is rebuilt with the group master
        // included.
        SwingUtilities.invokeAndWait(groupMasters::doClick);
        assertEquals(List.of("Kitchen", "Group master [ID:4]", "Hall"), names(house));
    }
}
