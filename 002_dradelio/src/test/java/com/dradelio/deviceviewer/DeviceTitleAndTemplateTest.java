package com.dradelio.deviceviewer;

import com.dradelio.deviceComponents.TemplateFilteredJList;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.Template_Profile;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.Templates;
import com.dradelio.raapi.TransferOption;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.rmessages.DialogAnswer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

import static com.dradelio.deviceviewer.DevicesUser.*;
import static com.dradelio.deviceviewer.NewDeviceWizardTest.chooseRoom;
import static com.dradelio.deviceviewer.NewDeviceWizardTest.chooseType;
import static com.dradelio.deviceviewer.NewDeviceWizardTest.name;
import static org.junit.Assert.*;

/**
 * What the user sets reaches the device and the project: a title goes into the device's
 * "Name" location and comes back with an import from the bridge stand-in; a saved keypad
 * template is offered by the new device wizard and gives the new keypad its mappings.
 */
public class DeviceTitleAndTemplateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private final UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
    private DVTopComponent dv;

    @Before
    public void setUp() throws Exception {
        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
        dv = devicesWindow();
        db.createProject(new File(tmp.getRoot(), "Villa.rako"), "Villa", 7);
        room(db, 1, "Hall");
        await(true, () -> list(dv, "In project") != null);
    }

    @After
    public void tearDown() {
        db.unLoad();
        prefs.setDefaultBackupsLocation(null);
    }

    @Test
    public void aTitleGoesIntoTheNameLocationAndComesBackWithAnImport() throws Exception {
        StandIn bridge = StandIn.bridge();
        try {
            Device dimmer = device(db.getHouse(), new DimmerModule(), 1, 2, "Stair lights");
            RacomHelper.get().uploadDevice(dimmer, dimmer.getEPROMloc("Name"), TransferOption.AUTO, new AtomicBoolean());
            db.deleteDevice(dimmer);
            await(List.of(), () -> names(list(dv, "In project")));

            DialogAnswer.run(((JButton) dv.getComponent(1))::doClick, "Extended Scan");
            await(true, () -> names(list(dv, "Discovered (not in project)")).contains("New device Dimmer Module (Room: 1 Chan: 2)"));
            for (Node n : list(dv, "Discovered (not in project)").getChildren().getNodes(true)) {
                if (text(n).equals("New device Dimmer Module (Room: 1 Chan: 2)")) {
                    n.getActions(false)[1].actionPerformed(null);
                }
            }
            await(List.of("Dimmer Module Stair lights"), () -> names(list(dv, "In project")));
        } finally {
            bridge.stop();
        }
    }

    @Test
    public void aSavedKeypadTemplateIsOfferedAndGivesTheNewKeypadItsMappings() throws Exception {
        Templates templates = Lookup.getDefault().lookup(Templates.class);
        Template_Profile saved = templates.newTemplate(Template_Type.KEYPAD, "Hall scenes");
        EEPROMloc mappings = new WiredKeypad().getEPROMloc("Mappings");
        byte[] data = new byte[mappings.getTotalLength()];
        Arrays.fill(data, (byte) 3);
        saved.setData(data);
        List<Object> offered = new ArrayList<>();
        steps = wiz -> {
            chooseType(wiz, "Wired Keypad");
            wiz.doNextClick();
            name(wiz, "Hall keypad");
            wiz.doNextClick();
            chooseRoom(wiz, "Hall");
            wiz.doNextClick();
            wiz.doNextClick();
            TemplateFilteredJList list = find(wiz, TemplateFilteredJList.class).get(0);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                offered.add(list.getModel().getElementAt(i));
            }
            list.setSelectedValue(saved, false);
            wiz.doFinishClick();
        };
        try {
            Action add = dv.getExplorerManager().getRootContext().getActions(false)[0];
            DialogAnswer.run(() -> add.actionPerformed(null));
            assertEquals(List.of(saved), offered);
            await(1, () -> db.getDevices().size());
            assertArrayEquals(data, db.getDevices().get(0).getData(mappings, -1, false).getData());
        } finally {
            templates.deleteTemplate(Template_Type.KEYPAD, saved);
        }
    }
}
