package com.dradelio.deviceeditor;

import com.dradelio.deviceComponents.TemplateFilteredJList;
import com.dradelio.devicewizard.NDVisualPanel6Templates;
import com.dradelio.devicewizard.NDWizardIterator;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.Template_Profile;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.Templates;
import com.dradelio.raapi.TemplatesImpl;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.WiredKeypad;

import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.WizardDescriptor;
import org.openide.util.Lookup;

import static com.dradelio.deviceeditor.EditorParts.*;
import static com.dradelio.rmessages.DialogAnswer.find;
import static com.dradelio.raapi.StandIn.await;
import static org.junit.Assert.*;

/**
 * A new keypad in setup mode set up through the new device wizard with a saved keypad template,
 * the one the wizard offers: the keypad takes the template's mappings, and the upload of all its
 * locations that Finish queues is verified against the bridge stand-in; with "Import the existing
 * settings" ticked instead, the keypad's own mappings are read from it.
 */
public class KeypadTemplateSetupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theUploadAfterFinishCompletesAndTheKeypadStaysReal() throws Exception {
        StandIn bridge = StandIn.bridge();
        Template_Profile saved = projectWithKeypadTemplate();
        byte[] data = saved.getData();
        try {
            finishTemplateStep(offered -> offered.setSelectedValue(saved, false));
            // The first queued item is this wizard's, because the queue is cleared before the
            // wizard starts; it gets up to 30 s to complete.
            await(() -> !RecordingQueue.QUEUED.isEmpty() && RecordingQueue.QUEUED.get(0).isComplete(), 30000);
            TransferItem upload = RecordingQueue.QUEUED.get(0);
            // On failure, the failure reason is the assertion message.
            assertEquals(upload.getFailureReason(), "Complete", upload.getStatusText());
            bridge.waitFor("WRITE Internal @64 (64 bytes) -> [New keypad (uid 108, R1 C15)]");
            // its address record as the keypad holds it: unique ID 108, room 1, channel 15
            bridge.waitFor("data 00006c01000f");
            // the Device editor marks the keypad virtual when its upload failed
            Thread.sleep(100);
            // An empty task drains the event queue, so updates posted before it have run when
            // isVirtual is read.
            SwingUtilities.invokeAndWait(() -> { });
            Device keypad = (Device) upload.getRoomChannels().get(0);
            assertFalse(keypad.isVirtual());
            // The keypad holds exactly the template's bytes, all 3.
            assertArrayEquals("the template's mappings", data, keypad.getData(keypad.getEPROMloc("Mappings"), -1, false).getData());
        } finally {
            templates().deleteTemplate(Template_Type.KEYPAD, saved);
            close();
            bridge.stop();
        }
    }

    /** "Import the existing settings" ticked while a template is offered: the keypad's own mappings are read, not the template's. */
    @Test
    public void importingTheExistingSettingsReadsTheKeypadsOwnMappings() throws Exception {
        StandIn bridge = StandIn.bridge();
        Template_Profile saved = projectWithKeypadTemplate();
        // the keypad's own mapping, written while it stands at R9 C9
        bridge.request("CMD 0 0 240 006c000909");
        // 128 repeats make 256 hex digits, which is 128 bytes of 5, the same as "own" below.
        bridge.request("WRITE 9 9 Internal 64 " + "05".repeat(128));
        try {
            // Ticks the first check box of the template step, the import box, instead of choosing
            // the template.
            finishTemplateStep(offered -> find(SwingUtilities.getAncestorOfClass(NDVisualPanel6Templates.class, offered), JCheckBox.class).get(0).setSelected(true));
            await(() -> !RecordingQueue.QUEUED.isEmpty() && RecordingQueue.QUEUED.get(0).isComplete(), 30000);
            TransferItem download = RecordingQueue.QUEUED.get(0);
            assertEquals(download.getFailureReason(), "Complete", download.getStatusText());
            bridge.waitFor("READ Internal @64 (64 bytes) <- New keypad (uid 108, R1 C15)");
            Device keypad = (Device) download.getRoomChannels().get(0);
            // 128 bytes of 5, matching the data written to R9 C9 above.
            byte[] own = new byte[128];
            Arrays.fill(own, (byte) 5);
            assertArrayEquals("the keypad's own mappings", own, keypad.getData(keypad.getEPROMloc("Mappings"), -1, false).getData());
        } finally {
            templates().deleteTemplate(Template_Type.KEYPAD, saved);
            close();
            bridge.stop();
        }
    }

    /** A templates file that cannot be read (from another version) is left as it is when a template is made. */
    @Test
    public void aTemplatesFileThatCannotBeReadIsNotOverwritten() throws Exception {
        UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
        // Templates.rwt is then looked for in the test's folder; the finally block sets the
        // location back to null.
        prefs.setDefaultTemplatesLocation(tmp.getRoot().getPath());
        try {
            Path file = tmp.getRoot().toPath().resolve("Templates.rwt");
            byte[] unread = "not a template file".getBytes(StandardCharsets.US_ASCII);
            Files.write(file, unread);
            new TemplatesImpl().newTemplate(Template_Type.KEYPAD, "Hall scenes");
            // Byte for byte unchanged after newTemplate.
            assertArrayEquals(unread, Files.readAllBytes(file));
        } finally {
            prefs.setDefaultTemplatesLocation(null);
        }
    }

    private static Templates templates() {
        return Lookup.getDefault().lookup(Templates.class);
    }

    /** A project with the room Hall and a saved keypad template (its 128 bytes of mappings all 3), the one the wizard offers. */
    private Template_Profile projectWithKeypadTemplate() throws Exception {
        editor(tmp.getRoot());
        DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
        Room hall = db.getHouse().newRoom();
        // Room id 1 is the one finishTemplateStep looks up.
        hall.setRoomId(1);
        db.getHouse().addRoom(hall);
        Template_Profile saved = templates().newTemplate(Template_Type.KEYPAD, "Hall scenes");
        // The size comes from a keypad's Mappings location (128 bytes), so the template fills it
        // exactly.
        byte[] data = new byte[new WiredKeypad().getEPROMloc("Mappings").getTotalLength()];
        Arrays.fill(data, (byte) 3);
        saved.setData(data);
        return saved;
    }

    /** The new device wizard for the keypad in setup mode (uid 108) into Hall, to its template step, chosen there, then Finish. */
    private static void finishTemplateStep(Consumer<TemplateFilteredJList> choose) throws Exception {
        Room hall = Lookup.getDefault().lookup(DBAccess.class).getHouse().lookupRoom(1);
        // as the Devices window opens it for a wired keypad in setup mode
        WizardDescriptor wiz = NDWizardIterator.createWizardWithCanType(2, 1, true);
        wiz.putProperty("wired", true);
        // Cleared so that QUEUED.get(0) is the transfer that this Finish queues.
        RecordingQueue.QUEUED.clear();
        // Posted first, so the step clicks below run on the event thread after completeWizard has
        // started.
        SwingUtilities.invokeLater(() -> NDWizardIterator.completeWizard(wiz));
        SwingUtilities.invokeAndWait(() -> {
            // The unique id 108, which the address record later carries.
            find((Container) wiz.getMessage(), JSpinner.class).get(0).setValue(108);
            wiz.doNextClick();
            // Every combo box on this step is set to Hall.
            find((Container) wiz.getMessage(), JComboBox.class).forEach(rooms -> rooms.setSelectedItem(hall));
            wiz.doNextClick();
            // The second Next reaches the template step.
            wiz.doNextClick();
            TemplateFilteredJList offered = find((Container) wiz.getMessage(), TemplateFilteredJList.class).get(0);
            // Exactly one template is offered, the one saved for this test.
            assertEquals("the saved keypad template only", 1, offered.getModel().getSize());
            choose.accept(offered);
            wiz.doFinishClick();
        });
    }
}
