/*
 * These tests drive the New project wizard the way its dialog does: the NPWWizardIterator panels
 * are filled on the event thread, and each panel stores its settings into a WizardDescriptor. The
 * stored name, house number and location are then passed to the static NPWWizardIterator.finish.
 * Each test checks that finish creates and loads the project at the default location, keeps an
 * open project when the user declines to close it, and leaves an existing same-name file untouched
 * when the user declines to replace it. The projects and backups folders live under a temporary
 * folder.
 */
package com.dradelio.raproject.newprojectwizard;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.rmessages.DialogAnswer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.WizardDescriptor;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * The New project wizard, step by step as the dialog runs it, and over an open project or a
 * project of the same name.
 */
public class NewProjectWizardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DBAccess db;
    private UserPreferences prefs;

    @Before
    public void setUp() throws Exception {
        db = Lookup.getDefault().lookup(DBAccess.class);
        prefs = Lookup.getDefault().lookup(UserPreferences.class);
        prefs.setDefaultProjectsLocation(tmp.newFolder("projects").getPath());
        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
    }

    @After
    public void tearDown() {
        db.unLoad();
        // The locations are cleared after each test so the temporary folders, which are gone by
        // then, are not left set.
        prefs.setDefaultProjectsLocation(null);
        prefs.setDefaultBackupsLocation(null);
    }

    /** Fills the two steps as a user does and returns the wizard's settings. */
    private WizardDescriptor fill(String name, int house) throws Exception {
        // The descriptor wraps the iterator so that storeSettings can write each panel's values
        // into it.
        NPWWizardIterator it = new NPWWizardIterator();
        WizardDescriptor wiz = new WizardDescriptor(it);
        DialogAnswer.run(() -> {
            NPW2ProjectName namePanel = (NPW2ProjectName) it.current().getComponent();
            // The name panel must be invalid while its fields are empty and valid once a name and
            // house number are set.
            assertFalse("valid without a name", it.current().isValid());
            namePanel.setProjectName(name);
            namePanel.setHouseNumber(house);
            assertTrue(it.current().isValid());
            it.current().storeSettings(wiz);
            // After one nextPanel, hasNext is false, so the wizard has exactly two steps. Both
            // steps store settings, and the second one adds the location.
            it.nextPanel();
            assertFalse(it.hasNext());
            it.current().storeSettings(wiz);
        });
        return wiz;
    }

    private boolean finish(WizardDescriptor wiz, Object... answers) throws Exception {
        // A one-element array carries finish's result out of the lambda, because the lambda cannot
        // assign a local variable.
        boolean[] made = new boolean[1];
        DialogAnswer.run(() -> made[0] = NPWWizardIterator.finish((String) wiz.getProperty(NPWWizardIterator.PROP_NAME),
                (Integer) wiz.getProperty(NPWWizardIterator.PROP_HOUSE), (File) wiz.getProperty(NPWWizardIterator.PROP_LOCATION)), answers);
        return made[0];
    }

    @Test
    public void finishMakesTheProjectFileAndOpensIt() throws Exception {
        WizardDescriptor wiz = fill("Villa", 42);
        // The location defaults to the default projects folder without the user choosing one.
        assertEquals(db.getDefaultProjectsLocation(), wiz.getProperty(NPWWizardIterator.PROP_LOCATION));
        assertTrue(finish(wiz));
        File file = new File(db.getDefaultProjectsLocation(), "Villa.rako");
        assertTrue(file.isFile());
        assertEquals(file.getPath(), db.getSaveLocation());
        assertEquals("Villa", db.getHouse().getTitle());
        assertEquals(Integer.valueOf(42), db.getHouse().getHouseId());
    }

    @Test
    public void aNewProjectAsksBeforeClosingTheOpenOne() throws Exception {
        assertTrue(finish(fill("First", 1)));
        // Finish asks one question about the loaded First project. Answering NO keeps First loaded
        // and writes no Second.rako.
        List<String> asked = DialogAnswer.run(() -> NPWWizardIterator.finish("Second", 2, db.getDefaultProjectsLocation()), JOptionPane.NO_OPTION);
        assertEquals(1, asked.size());
        assertEquals("First", db.getHouse().getTitle());
        assertFalse(new File(db.getDefaultProjectsLocation(), "Second.rako").exists());
    }

    @Test
    public void theWizardAsksAndNoKeepsTheProjectThatIsThere() throws Exception {
        File folder = db.getDefaultProjectsLocation();
        File file = new File(folder, "Villa.rako");
        // Sets up a saved Villa.rako with one room, then unloads it. Its bytes are captured so the
        // test can check that a refused finish leaves the file exactly as it was.
        db.createProject(file, "Villa", 1);
        db.getHouse().addRoom(db.getHouse().newRoom());
        db.saveHouePrimary();
        db.unLoad();
        byte[] kept = Files.readAllBytes(file.toPath());

        boolean[] made = new boolean[1];
        // NO answers the replace question. Finish returns false, the file is byte-for-byte
        // unchanged, and no project is loaded.
        List<String> asked = DialogAnswer.run(() -> made[0] = NPWWizardIterator.finish("Villa", 2, folder), JOptionPane.NO_OPTION);
        assertEquals(List.of("A project of this name is already in the folder. Replace it?"), asked);
        assertFalse(made[0]);
        assertArrayEquals(kept, Files.readAllBytes(file.toPath()));
        assertFalse(db.checkLoaded());
    }
}
