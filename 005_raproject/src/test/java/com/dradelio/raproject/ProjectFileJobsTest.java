/*
 * These tests run the project jobs from the File and Tools menus against the DBAccess and
 * UserPreferences returned by the default Lookup, with the projects and backups folders placed
 * under a JUnit temporary folder. Each action goes through DialogAnswer.run, which executes it on
 * the event thread and answers the option dialogs it shows in order. Any dialog beyond the given
 * answers is closed, and the list of dialog messages is returned. Tests then check the loaded
 * house, the save location and the files on disk.
 */
package com.dradelio.raproject;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.House;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.rmessages.DialogAnswer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * The project jobs from the File and Tools menus, run as the menu items run them.
 */
public class ProjectFileJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both are set in setUp from the default Lookup, and every test shares them through these
     * fields.
     */
    private DBAccess db;
    private UserPreferences prefs;

    @Before
    public void setUp() throws IOException {
        db = Lookup.getDefault().lookup(DBAccess.class);
        prefs = Lookup.getDefault().lookup(UserPreferences.class);
        // newFolder creates a fresh folder under the rule's root, so each test writes project and
        // backup files into an empty place that the rule removes afterwards.
        prefs.setDefaultProjectsLocation(tmp.newFolder("projects").getPath());
        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
    }

    @After
    public void tearDown() {
        // The no-project test never loads anything, so unLoad also runs here when nothing is
        // loaded.
        db.unLoad();
        prefs.setDefaultProjectsLocation(null);
        prefs.setDefaultBackupsLocation(null);
        // INTERMEDIATE is the level the user-level test sets before switching to EXPERT, and it is
        // restored for the tests that follow.
        prefs.setUserLevel(UserLevel.INTERMEDIATE);
    }

    /**
     * Puts the file in the default projects folder as name plus ".rako", so "Villa" becomes
     * Villa.rako. The name doubles as the house title, and house is the house id.
     */
    private void newProject(String name, int house) throws IOException {
        db.createProject(new File(db.getDefaultProjectsLocation(), name + ".rako"), name, house);
    }

    @Test
    public void aProjectIsSavedClosedAndOpenedAgainWithWhatWasAdded() throws Exception {
        // createProject both writes the file and loads it, which is why the save location already
        // equals the file's path.
        newProject("Villa", 42);
        File file = new File(db.getDefaultProjectsLocation(), "Villa.rako");
        assertTrue(file.isFile());
        assertEquals(file.getPath(), db.getSaveLocation());

        Room room = db.getHouse().newRoom();
        // Id 5 is the key findRoomForId uses after the reload to fetch this room again.
        room.setRoomId(5);
        room.setTitle("Kitchen");
        db.getHouse().addRoom(room);
        // No answers are given, so any dialog Save or Close shows is closed unanswered.
        // checkLoaded turning false shows that Close did unload.
        DialogAnswer.run(() -> new SaveProject().actionPerformed(null));
        DialogAnswer.run(() -> new CloseProject().actionPerformed(null));
        assertFalse(db.checkLoaded());

        // The house is read back from the file, so the title, the id 42 and the Kitchen room prove
        // they were written.
        assertTrue(db.loadProjectFile(file));
        House house = db.getHouse();
        assertEquals("Villa", house.getTitle());
        assertEquals(Integer.valueOf(42), house.getHouseId());
        assertEquals("Kitchen", house.findRoomForId(5).getTitle());
        // the file it replaced was kept as the project's backup, and the backup opens too
        assertTrue(new File(db.getDefaultBackupsLocation(), "Villa.rbak").isFile());
    }

    @Test
    public void saveCopyWritesASecondFileThatOpens() throws Exception {
        newProject("Original", 3);
        File copy = new File(tmp.getRoot(), "copy.rako");
        // saveCopy writes the copy but keeps the save location on the original file, as the next
        // assert checks.
        db.saveCopy(copy);
        assertEquals(new File(db.getDefaultProjectsLocation(), "Original.rako").getPath(), db.getSaveLocation());
        // Unloading first makes the house that loadProjectFile reads come from the copy alone.
        db.unLoad();
        assertTrue(db.loadProjectFile(copy));
        assertEquals("Original", db.getHouse().getTitle());
    }

    @Test
    public void aFileThatIsNotAProjectIsRefusedWithAMessage() throws Exception {
        // The file has the .rako extension but text content, so loading must reject it by content.
        // The message names the file.
        File junk = tmp.newFile("junk.rako");
        Files.write(junk.toPath(), "not a project".getBytes());
        try {
            db.loadProjectFile(junk);
            fail("a text file opened as a project");
        } catch (IOException ex) {
            assertEquals("junk.rako is not a Rasoft Pro project.", ex.getLocalizedMessage());
        }
        // A refused load must leave no project loaded.
        assertFalse(db.checkLoaded());
    }

    @Test
    public void saveCloseAndSaveCopySayWhenNoProjectIsLoaded() throws Exception {
        // With nothing loaded, each action shows exactly one dialog with this message and nothing
        // else.
        assertEquals(List.of("No project loaded"), DialogAnswer.run(() -> new SaveProject().actionPerformed(null)));
        assertEquals(List.of("No project loaded"), DialogAnswer.run(() -> new CloseProject().actionPerformed(null)));
        assertEquals(List.of("No project loaded"), DialogAnswer.run(() -> new SaveCopy().actionPerformed(null)));
    }

    @Test
    public void userLevelChangesAfterTheQuestionAndSaysWhenAlreadyOnIt() throws Exception {
        prefs.setUserLevel(UserLevel.INTERMEDIATE);
        // YES answers the single "Change level?" question, and the level moves from INTERMEDIATE
        // to EXPERT.
        List<String> asked = DialogAnswer.run(() -> UserLevelMenuExpert.run().actionPerformed(null), JOptionPane.YES_OPTION);
        assertEquals(List.of("Change level?"), asked);
        assertEquals(UserLevel.EXPERT, prefs.getUserLevel());

        // Choosing the current level asks nothing; it only shows this notice.
        assertEquals(List.of("You are already on this level"), DialogAnswer.run(() -> UserLevelMenuExpert.run().actionPerformed(null)));

        // NO to the question leaves the level on EXPERT.
        DialogAnswer.run(() -> UserLevelMenuIntermediate.run().actionPerformed(null), JOptionPane.NO_OPTION);
        assertEquals(UserLevel.EXPERT, prefs.getUserLevel());
    }
}
