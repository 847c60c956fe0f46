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
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * A new project given the name of a project that is in the folder already.
 */
public class NewProjectOverExistingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private final UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);

    @Before
    public void setUp() throws Exception {
        prefs.setDefaultProjectsLocation(tmp.newFolder("projects").getPath());
        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
    }

    @After
    public void tearDown() {
        db.unLoad();
        prefs.setDefaultProjectsLocation(null);
        prefs.setDefaultBackupsLocation(null);
    }

    @Test
    public void theWizardAsksAndNoKeepsTheProjectThatIsThere() throws Exception {
        File folder = db.getDefaultProjectsLocation();
        File file = new File(folder, "Villa.rako");
        db.createProject(file, "Villa", 1);
        db.getHouse().addRoom(db.getHouse().newRoom());
        db.saveHouePrimary();
        db.unLoad();
        byte[] kept = Files.readAllBytes(file.toPath());

        boolean[] made = new boolean[1];
        List<String> asked = DialogAnswer.run(() -> made[0] = NPWWizardIterator.finish("Villa", 2, folder), JOptionPane.NO_OPTION);
        assertEquals(List.of("A project of this name is already in the folder. Replace it?"), asked);
        assertFalse(made[0]);
        assertArrayEquals(kept, Files.readAllBytes(file.toPath()));
        assertFalse(db.checkLoaded());
    }
}
