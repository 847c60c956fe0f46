/*
 * Runs RWWizardIterator.runWizard on the event thread while WizardUser.steps fills the wizard's
 * panels, then checks the House window's tree and the project stored in the file. setUp registers
 * a new HVTopComponent with TestWindowManager and creates a project holding room 1, "Kitchen", and
 * tearDown unloads the project and removes the window. One test finishes the wizard with a room
 * and its channels, and the other checks that an out-of-range room number keeps the wizard on its
 * first step.
 */
package com.dradelio.houseviewer.newroomwizard;

import com.dradelio.houseviewer.HVTopComponent;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Room;
import com.dradelio.rmessages.TestWindowManager;

import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.WizardDescriptor;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

import static com.dradelio.rmessages.DialogAnswer.button;
import static com.dradelio.rmessages.DialogAnswer.find;
import static org.junit.Assert.*;

/**
 * The new room wizard, run from its start as the House window's action runs it.
 */
public class NewRoomWizardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private File file;
    private HVTopComponent hv;

    @Before
    public void setUp() throws Exception {
        // The window is constructed on the event thread, and the field is assigned inside the
        // lambda.
        SwingUtilities.invokeAndWait(() -> hv = new HVTopComponent());
        TestWindowManager.put("HVTopComponent", hv);
        file = tmp.newFile("Villa.rako");
        db.createProject(file, "Villa", 7);
        Room kitchen = db.getHouse().newRoom();
        kitchen.setRoomId(1);
        kitchen.setTitle("Kitchen");
        db.getHouse().addRoom(kitchen);
    }

    @After
    public void tearDown() {
        db.unLoad();
        // Clearing the registration keeps this window from being found by the next test.
        TestWindowManager.put("HVTopComponent", null);
    }

    private static <T> T panel(WizardDescriptor wiz, Class<T> type) {
        // getMessage() holds the current panel's components, and null is returned when no
        // component of that type is there, which tells whether the wizard left its first step.
        List<T> found = find((Container) wiz.getMessage(), type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<String> names(Node n) {
        List<String> names = new ArrayList<>();
        for (Node c : n.getChildren().getNodes(true)) {
            names.add(c.getDisplayName());
        }
        return names;
    }

    @Test
    public void finishAddsTheRoomWithTheNamedChannelsAndSavesIt() throws Exception {
        WizardUser.steps = wiz -> {
            RWVisualPanel1 first = panel(wiz, RWVisualPanel1.class);
            first.setRoomName("Study");
            // Clearing "Skip channels" makes the wizard show the channel step.
            button(first, "Skip channels").setSelected(false);
            wiz.doNextClick();
            // an empty row makes no channel
            panel(wiz, RWVisualPanel2.class).setNanes(List.of("Ceiling", "", "Lamp"));
            wiz.doNextClick();
            wiz.doFinishClick();
        };
        // WizardUser.notify runs the steps before it returns, so the assertions below see the
        // finished wizard.
        SwingUtilities.invokeAndWait(RWWizardIterator::runWizard);
        assertEquals(List.of("Kitchen", "Study"), names(hv.getExplorerManager().getRootContext()));

        // The project is unloaded and read back from the file with no save here, so the room must
        // have been saved when Finish was pressed.
        db.unLoad();
        db.loadProjectFile(file);
        // Kitchen already holds id 1, and the automatic number gave Study id 2.
        Room study = db.getHouse().findRoomForId(2);
        assertEquals("Study", study.getTitle());
        List<String> channels = new ArrayList<>();
        for (Channel c : study.getChannelList()) {
            channels.add(c.getChannelId() + " " + c.getTitle());
        }
        // The empty middle row takes no id: "Ceiling", "", "Lamp" give ids 1 and 2, so Lamp gets 2
        // and not 3.
        assertEquals(List.of("1 Ceiling", "2 Lamp"), channels);
    }

    @Test
    public void aRoomNumberOver1023IsRefused() throws Exception {
        boolean[] passed = new boolean[1];
        WizardUser.steps = wiz -> {
            RWVisualPanel1 first = panel(wiz, RWVisualPanel1.class);
            first.setRoomName("Attic");
            // doClick toggles the automatic-number box, so the number typed next is the one the
            // step checks.
            button(first, "Automatic room number").doClick();
            first.setRoomIdent("2000");
            wiz.doNextClick();
            // The first panel still being present means the Next was refused.
            passed[0] = panel(wiz, RWVisualPanel1.class) == null;
            wiz.doCancelClick();
        };
        SwingUtilities.invokeAndWait(RWWizardIterator::runWizard);
        assertFalse("left the first step", passed[0]);
        // Only Kitchen remains: the cancelled wizard added no room.
        assertEquals(1, db.getHouse().getRoomList().size());
    }
}
