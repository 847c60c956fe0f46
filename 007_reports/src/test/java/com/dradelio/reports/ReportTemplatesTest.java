package com.dradelio.reports;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.House;
import com.dradelio.raapi.KeypadMatrix;
import com.dradelio.raapi.LinkDevice;
import com.dradelio.raapi.RaDimmer;
import com.dradelio.raapi.RakBoxType;
import com.dradelio.raapi.RakCircuitType;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.MultiInput;
import com.dradelio.raapi.devices.RakLink;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.raapi.devices.WirelessPlate;
import com.dradelio.raapi.structures.BridgeMacroStep;
import com.dradelio.raapi.structures.MB1Macro;
import com.dradelio.raapi.structures.NfcRcmStructureRnc;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * The Link, Keypad, Wireless Mappings and Macros templates, generated for a project by the report manager.
 */
public class ReportTemplatesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private final UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
    private File reports;

    @Before
    public void setUp() throws Exception {
        reports = tmp.newFolder("reports");
        prefs.setDefaultReportsLocation(reports.getPath());
        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
        db.createProject(new File(tmp.getRoot(), "Villa.rako"), "Villa", 7);
        ReportManager.copyNewTemplates(db);
    }

    @After
    public void tearDown() {
        db.unLoad();
        prefs.setDefaultReportsLocation(null);
        prefs.setDefaultBackupsLocation(null);
    }

    @Test
    public void eachReportHoldsItsDevicesData() throws Exception {
        House house = db.getHouse();
        RakLink link = new RakLink();
        link.setTitle("Plant room link");
        link.addBox(RakBoxType.RAK8, 5);
        link.setBoxCircuitType(5, 1, RakCircuitType.MM_TRAILING);
        house.addDevice(link);
        house.addDevice(new Circuit(link, 5, 0, "Pool lights"));

        WiredKeypad keypad = new WiredKeypad();
        keypad.setTitle("Hall keypad");
        KeypadMatrix layout = new KeypadMatrix("Hall layout", 2, 2);
        layout.setKeyPadComponentTitleAt("Welcome", 1, 0);
        keypad.setKeypadLayout(layout);
        keypad.setData(keypad.getEPROMloc("Mappings"), 0, buttonMapping(new boolean[]{false, true}, 1, 2, 0x03));
        house.addDevice(keypad);

        WirelessPlate plate = new WirelessPlate();
        plate.setTitle("Lounge plate");
        plate.setData(plate.getEPROMloc("Mappings"), 0, buttonMapping(new boolean[]{true, true}, 2, 3, 0x01));
        house.addDevice(plate);

        MultiInput inputs = new MultiInput();
        inputs.setTitle("Lounge inputs");
        EEPROMloc macros = inputs.getEPROMloc("Macros");
        MB1Macro macro = (MB1Macro) inputs.getData(macros, 2, true);
        BridgeMacroStep step = new BridgeMacroStep();
        step.setActive(true);
        step.setInt(1, 4);
        step.setInt(2, 1);
        step.setInt(3, 0x04);
        macro.setStep(1, step);
        inputs.setData(macros, 2, macro);
        house.addDevice(inputs);

        assertReport("linkreport.rkr", "Plant room link", "Box 5: RAK8", "<td>2</td><td>MM_TRAILING</td>", "Pool lights (room 3, channel 4)");
        assertReport("keypad.rkr", "Hall keypad", "Layout: Hall layout", "Welcome (KEYPAD_KEY)", "<td>B </td><td>Room 1 Ch 2: Scene 1</td>",
                "Lounge plate", "No layout.");
        assertReport("wirelessmappings.rkr", "Lounge plate", "<td>A B </td>", "Room 2 Ch 3: Fade Up");
        assertReport("macros.rkr", "Lounge inputs", "<li>Room 4 Ch 1: Scene 2</li>", "<li>Disabled</li>");
    }

    @Test
    public void aProjectHoldingNoneSaysSo() throws Exception {
        db.getHouse().addDevice(new RakLink());
        assertReport("linkreport.rkr", "No boxes.");
        db.getHouse().getDevices().clear();
        assertReport("linkreport.rkr", "No link devices.");
        assertReport("keypad.rkr", "No keypads.");
        assertReport("wirelessmappings.rkr", "No wireless mappings.");
        assertReport("macros.rkr", "No macros.");
    }

    private void assertReport(String file, String... expected) {
        String html = ReportManager.generateReport(new File(reports, file), file).getOutput().toString();
        for (String text : expected) {
            assertTrue(file + " lacks " + text + ":\n" + html, html.contains(text));
        }
    }

    /** A button mapping: the inputs to press (A the first), then its action: room, channel and instruction. */
    private static NfcRcmStructureRnc buttonMapping(boolean[] inputs, int room, int channel, int instruction) {
        NfcRcmStructureRnc mapping = new NfcRcmStructureRnc();
        mapping.setRequireds(inputs);
        mapping.setInt(3, room);
        mapping.setInt(4, channel);
        mapping.setInstruction(instruction);
        return mapping;
    }

    /** A circuit of a link's box. */
    private static class Circuit extends RaDimmer {

        private static final long serialVersionUID = 1L;

        Circuit(LinkDevice link, int box, int circuit, String title) {
            setParentDevice(link);
            setBox(box);
            setCircuit(circuit);
            setTitle(title);
            setRoom(3);
            setChannel(4);
        }

        @Override
        public String getDisplayType() {
            return "Circuit";
        }

        @Override
        public boolean isType(String type) {
            return false;
        }

        @Override
        public boolean isCapable(Ability ability) {
            return false;
        }

        @Override
        public EEPROMloc[] getEPROMlocs() {
            return new EEPROMloc[0];
        }
    }
}
