package com.dradelio.deviceeditor;

import com.dradelio.deviceComponents.TemplateFilteredJList;
import com.dradelio.devicewizard.NDWizardIterator;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.Template_Profile;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.Templates;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.devices.WiredKeypad;

import java.awt.Container;
import java.util.Arrays;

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
 * locations that Finish queues is verified against the bridge stand-in.
 */
public class KeypadTemplateSetupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theUploadAfterFinishCompletesAndTheKeypadStaysReal() throws Exception {
        StandIn bridge = StandIn.bridge();
        editor(tmp.getRoot());
        DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
        Room hall = db.getHouse().newRoom();
        hall.setRoomId(1);
        db.getHouse().addRoom(hall);
        Templates templates = Lookup.getDefault().lookup(Templates.class);
        Template_Profile saved = templates.newTemplate(Template_Type.KEYPAD, "Hall scenes");
        byte[] data = new byte[new WiredKeypad().getEPROMloc("Mappings").getTotalLength()];
        Arrays.fill(data, (byte) 3);
        saved.setData(data);
        // as the Devices window opens it for a wired keypad in setup mode
        WizardDescriptor wiz = NDWizardIterator.createWizardWithCanType(2, 1, true);
        wiz.putProperty("wired", true);
        RecordingQueue.QUEUED.clear();
        try {
            SwingUtilities.invokeLater(() -> NDWizardIterator.completeWizard(wiz));
            SwingUtilities.invokeAndWait(() -> {
                find((Container) wiz.getMessage(), JSpinner.class).get(0).setValue(108);
                wiz.doNextClick();
                find((Container) wiz.getMessage(), JComboBox.class).forEach(rooms -> rooms.setSelectedItem(hall));
                wiz.doNextClick();
                wiz.doNextClick();
                TemplateFilteredJList offered = find((Container) wiz.getMessage(), TemplateFilteredJList.class).get(0);
                assertEquals("the saved keypad template only", 1, offered.getModel().getSize());
                offered.setSelectedValue(saved, false);
                wiz.doFinishClick();
            });
            await(() -> !RecordingQueue.QUEUED.isEmpty() && RecordingQueue.QUEUED.get(0).isComplete(), 30000);
            TransferItem upload = RecordingQueue.QUEUED.get(0);
            assertEquals(upload.getFailureReason(), "Complete", upload.getStatusText());
            bridge.waitFor("WRITE Internal @64 (64 bytes) -> [New keypad (uid 108, R1 C15)]");
            // its address record as the keypad holds it: unique ID 108, room 1, channel 15
            bridge.waitFor("data 00006c01000f");
            // the Device editor marks the keypad virtual when its upload failed
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
            Device keypad = (Device) upload.getRoomChannels().get(0);
            assertFalse(keypad.isVirtual());
            assertArrayEquals("the template's mappings", data, keypad.getData(keypad.getEPROMloc("Mappings"), -1, false).getData());
        } finally {
            templates.deleteTemplate(Template_Type.KEYPAD, saved);
            close();
            bridge.stop();
        }
    }
}
