package com.dradelio.deviceeditor;

import com.dradelio.components.RFadeRate;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.devices.DimmerModule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.SaveCookie;
import org.openide.util.Lookup;

import static com.dradelio.deviceeditor.EditorParts.*;
import static com.dradelio.rmessages.DialogAnswer.find;
import static org.junit.Assert.*;

/**
 * The Device editor's job: a device selected shows the panels of its abilities, and a change
 * saved through the save cookie is in the project and queued for the device.
 */
public class DeviceEditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private DeviceEditorTopComponent editor;

    @Before
    public void setUp() throws Exception {
        editor = editor(tmp.getRoot());
        // the queue keeps what is queued: no bridge runs it here
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.CACHE);
        RecordingQueue.QUEUED.clear();
        RecordingQueue.refuse = false;
    }

    @After
    public void tearDown() {
        close();
    }

    private List<String> tabs() throws Exception {
        List<String> titles = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane pane = find(editor, JTabbedPane.class).get(0);
            for (int i = 0; i < pane.getTabCount(); i++) {
                titles.add(pane.getTitleAt(i));
            }
        });
        return titles;
    }

    @Test
    public void aDimmerShowsItsPanelsAndASavedFadeRateIsInTheProjectAndQueued() throws Exception {
        DimmerModule dimmer = add(new DimmerModule(), 3, 1);

        assertEquals(List.of(), select(editor, dimmer));
        List<String> tabs = tabs();
        assertTrue(tabs.toString(), tabs.containsAll(List.of("Fade rates", "Power up", "Extras", "Data transfer")));

        RFadeRate slider = find(panel(editor, DP_FadeRates.class), RFadeRate.class).get(0);
        SwingUtilities.invokeAndWait(() -> slider.setValueFromWireless((byte) 200));
        assertTrue(tabs().contains("Fade rates*"));
        assertEquals(List.of(), save(editor));

        TransferLocation fade = dimmer.getEPROMloc("sceneFadeRate");
        assertEquals((byte) 200, dimmer.getData(fade, -1, false).getData()[0]);
        assertTrue(RecordingQueue.QUEUED.toString(), RecordingQueue.QUEUED.stream()
                .anyMatch(ti -> ti.getRoomChannels().contains(dimmer) && ti.getLocations().contains(fade)));
        assertEquals("the manual fade is kept beside it", panel(editor, DP_FadeRates.class).getValues()[2], dimmer.getData(dimmer.getEPROMloc("manFadeRateMax"), -1, false).getData()[0]);
        assertNull("saved: nothing left to save", editor.getLookup().lookup(SaveCookie.class));

        File copy = new File(tmp.getRoot(), "copy.rako");
        db.saveCopy(copy);
        db.unLoad();
        db.loadProjectFile(copy);
        Device reopened = db.findDevice(3, 1, false);
        assertEquals((byte) 200, reopened.getData(reopened.getEPROMloc("sceneFadeRate"), -1, false).getData()[0]);
    }

    @Test
    public void aChangeTheQueueRefusesIsReported() throws Exception {
        DimmerModule dimmer = add(new DimmerModule(), 3, 1);
        select(editor, dimmer);
        RFadeRate slider = find(panel(editor, DP_FadeRates.class), RFadeRate.class).get(0);
        SwingUtilities.invokeAndWait(() -> slider.setValueFromWireless((byte) 90));
        RecordingQueue.refuse = true;

        List<String> messages = save(editor);

        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).contains("Failed to add to queue: queue full"));
        assertEquals("kept in the project all the same", (byte) 90,
                dimmer.getData(dimmer.getEPROMloc("sceneFadeRate"), -1, false).getData()[0]);
    }
}
