/*
 * Tests the quit path through Installer.closing and the two option page controllers against the
 * database and preferences services from the default Lookup. Dialogs are run through
 * DialogAnswer.run, which here answers them with the given option and returns the messages they
 * asked. Each test first points the backups folder at a temporary one, and tearDown unloads the
 * project and resets every preference the tests change, so state does not carry into the next
 * test.
 */
package com.dradelio.deviceComponents;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.rmessages.DialogAnswer;

import java.awt.Container;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static com.dradelio.rmessages.DialogAnswer.find;
import static org.junit.Assert.*;

/**
 * Quitting with a project open, and the two option pages.
 */
public class QuitAndOptionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DBAccess db;
    private UserPreferences prefs;

    @Before
    public void setUp() throws Exception {
        db = Lookup.getDefault().lookup(DBAccess.class);
        prefs = Lookup.getDefault().lookup(UserPreferences.class);
        // Backups go to a folder that the TemporaryFolder rule deletes after the test.
        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
    }

    @After
    public void tearDown() {
        // Puts back the project state and each preference these tests set, in any order, since
        // they are independent calls.
        db.unLoad();
        prefs.setDefaultBackupsLocation(null);
        prefs.setDefaultProjectsLocation(null);
        prefs.setDefaultReportsLocation(null);
        prefs.setUseRealLevels(false);
        prefs.setDisableHubProtocol(false);
    }

    @Test
    public void quittingWithAProjectAsksSavesAndCloses() throws Exception {
        // A project with one room (ID 1) gives quitting something to save; reloading the file
        // afterwards must find that room again.
        File file = new File(tmp.getRoot(), "House.rako");
        db.createProject(file, "House", 9);
        Room room = db.getHouse().newRoom();
        room.setRoomId(1);
        db.getHouse().addRoom(room);
        Installer installer = new Installer();

        // A one-element array lets the lambda write the result of closing().
        boolean[] quit = new boolean[1];
        // The first attempt is cancelled: exactly one question is asked, closing returns false and
        // the project stays loaded.
        List<String> asked = DialogAnswer.run(() -> quit[0] = installer.closing(), JOptionPane.CANCEL_OPTION);
        assertEquals(List.of("Are you sure you want to quit?"), asked);
        assertFalse("quit although cancelled", quit[0]);
        assertTrue(db.checkLoaded());

        // Answering OK: closing returns true and unloads the project, and the reload below shows
        // the room was written to the file.
        DialogAnswer.run(() -> quit[0] = installer.closing(), JOptionPane.OK_OPTION);
        assertTrue(quit[0]);
        assertFalse(db.checkLoaded());
        assertTrue(db.loadProjectFile(file));
        assertNotNull("the room was not saved on quitting", db.getHouse().findRoomForId(1));
    }

    @Test
    public void quittingWithoutAProjectAsksNothing() throws Exception {
        boolean[] quit = new boolean[1];
        // With no project loaded, closing asks nothing and allows quitting.
        assertTrue(DialogAnswer.run(() -> quit[0] = new Installer().closing()).isEmpty());
        assertTrue(quit[0]);
    }

    @Test
    public void saveLocationsSetHereAreTheOnesTheDatabaseGives() throws Exception {
        File projects = tmp.newFolder("p");
        File reports = tmp.newFolder("r");
        DefaultSaveLocationsOptionsPanelController controller = new DefaultSaveLocationsOptionsPanelController();
        DialogAnswer.run(() -> {
            Container panel = controller.getComponent(Lookup.EMPTY);
            // update runs after getComponent has built the panel and fills it, so the first field
            // must show the database's current projects folder.
            controller.update();
            List<JTextField> fields = find(panel, JTextField.class);
            // projects, templates, firmware, reports, backups
            assertEquals(db.getDefaultProjectsLocation().toString(), fields.get(0).getText());
            // Only the projects and reports fields change; applyChanges must store them so the
            // database gives back the same folders.
            fields.get(0).setText(projects.getPath());
            fields.get(3).setText(reports.getPath());
            controller.applyChanges();
        });
        // Compared as File objects: the text paths stored must come back equal to the folders made
        // above.
        assertEquals(projects, db.getDefaultProjectsLocation());
        assertEquals(reports, db.getDefaultReportsLocation());
    }

    @Test
    public void levelTypeOptionsAreWhatThePreferencesHold() throws Exception {
        LevelTypeOptionsPanelController controller = new LevelTypeOptionsPanelController();
        DialogAnswer.run(() -> {
            Container panel = controller.getComponent(Lookup.EMPTY);
            controller.update();
            List<JRadioButton> radios = find(panel, JRadioButton.class);
            // After update the first radio button is selected; the test then picks the second and
            // unticks the first check box before storing.
            assertTrue("percent is not the default", radios.get(0).isSelected());
            radios.get(1).setSelected(true);
            find(panel, JCheckBox.class).get(0).setSelected(false);
            controller.applyChanges();
        });
        // Picking the second radio turns real levels on, and unticking the check box leaves the
        // hub protocol disabled, so that box is ticked when the protocol is in use.
        assertTrue(prefs.isUseRealLevels());
        assertTrue(prefs.isDisableHubProtocol());
    }
}
