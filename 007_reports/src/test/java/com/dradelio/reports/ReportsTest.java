/*
 * These tests cover the Reports window and ReportManager, using services from the default Lookup
 * and a temporary reports folder. The window tests build RAReportsTopComponent on the event
 * thread, press its buttons by text and read the report names from its first JList. The generation
 * tests create and load a project named "Villa", copy the templates, add rooms and devices with
 * known data, and then generate each template and search the HTML for the expected text. A final
 * test checks the messages shown when no project is loaded.
 */
package com.dradelio.reports;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.House;
import com.dradelio.raapi.KeypadMatrix;
import com.dradelio.raapi.LinkDevice;
import com.dradelio.raapi.RaDimmer;
import com.dradelio.raapi.RakBoxType;
import com.dradelio.raapi.RakCircuitType;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.MultiInput;
import com.dradelio.raapi.devices.RakLink;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.raapi.devices.WirelessPlate;
import com.dradelio.raapi.structures.BridgeMacroStep;
import com.dradelio.raapi.structures.MB1Macro;
import com.dradelio.raapi.structures.NfcRcmStructureRnc;
import com.dradelio.rmessages.DialogAnswer;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static com.dradelio.rmessages.DialogAnswer.button;
import static com.dradelio.rmessages.DialogAnswer.find;
import static org.junit.Assert.*;

/**
 * The Reports window: the bundled templates copied and listed, and reports generated for the
 * house by the report manager, the Link, Keypad, Wireless Mappings and Macros templates with
 * their devices' data.
 */
public class ReportsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DBAccess db;
    private UserPreferences prefs;
    /**
     * This folder becomes the reports location. Templates are copied into it, and generateReport
     * reads them from it.
     */
    private File reports;

    @Before
    public void setUp() throws Exception {
        db = Lookup.getDefault().lookup(DBAccess.class);
        prefs = Lookup.getDefault().lookup(UserPreferences.class);
        reports = tmp.newFolder("reports");
        prefs.setDefaultReportsLocation(reports.getPath());
        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
    }

    @After
    public void tearDown() {
        db.unLoad();
        prefs.setDefaultReportsLocation(null);
        prefs.setDefaultBackupsLocation(null);
    }

    @Test
    public void openingAndRefreshingCopiesTheTemplatesAndListsThem() throws Exception {
        RAReportsTopComponent tc = openWindow();
        // Opening the window alone copies the six bundled .rkr templates into the folder. Refresh
        // fills the list, which is sorted here because its order is not part of the check.
        assertEquals(6, reports.list((d, n) -> n.endsWith(".rkr")).length);
        click(tc, "Refresh");
        List<String> names = listed(tc);
        names.sort(null);
        assertEquals(List.of("Device Report", "Keypad Report", "Link Report", "Macros", "Room Report",
                "Wireless Mappings"), names);

        // a changed template is put back on refresh, the changed one kept as .old
        File room = new File(reports, "roomreport.rkr");
        // The replacement text has both header lines, so it would list as a valid template of its
        // own, yet Refresh still overwrites it with the bundled content.
        Files.writeString(room.toPath(), "@name=Mine\n@description=changed\n");
        click(tc, "Refresh");
        assertTrue(Files.readString(room.toPath()).startsWith("@name=Room Report\n"));
        assertEquals("@name=Mine\n@description=changed\n", Files.readString(new File(reports, "roomreport.rkr.old").toPath()));
    }

    @Test
    public void aFileWithoutTheNameAndDescriptionLinesIsNotListed() throws Exception {
        // plain.rkr lacks both header lines and nodesc.rkr lacks the description line. mine.RKR
        // has both lines and an upper-case extension.
        Files.writeString(new File(reports, "plain.rkr").toPath(), "<html>{{title}}</html>\n");
        Files.writeString(new File(reports, "nodesc.rkr").toPath(), "@name=No description\n<html></html>\n");
        Files.writeString(new File(reports, "mine.RKR").toPath(), "@name=Mine\n@description=my own\n");
        RAReportsTopComponent tc = openWindow();
        click(tc, "Refresh");
        List<String> names = listed(tc);
        assertTrue(names.contains("Mine"));
        assertFalse(names.contains("No description"));
        // Seven is the six bundled templates plus Mine. So the upper-case extension is accepted,
        // and the two incomplete files are left out.
        assertEquals(7, names.size());
    }

    private void newProject() throws Exception {
        // Creates and loads the project with house 7, then copies the templates so generateReport
        // can find them without opening the window.
        db.createProject(new File(tmp.getRoot(), "Villa.rako"), "Villa", 7);
        ReportManager.copyNewTemplates(db);
    }

    @Test
    public void eachReportIsGeneratedForTheHouseAndHoldsItsDevicesData() throws Exception {
        newProject();
        House house = db.getHouse();
        // Room 1 gets channels 1 Downlights and 2 Island; room 2 gets channel 1 Lamps.
        addRoom(house, 1, "Kitchen", "Downlights", "Island");
        addRoom(house, 2, "Lounge", "Lamps");
        RakLink link = new RakLink();
        link.setTitle("Plant room link");
        // Box 5 is a RAK8. Its circuit 1 is set to MM_TRAILING, which the Link report shows in the
        // row "<td>2</td><td>MM_TRAILING</td>".
        link.addBox(RakBoxType.RAK8, 5);
        link.setBoxCircuitType(5, 1, RakCircuitType.MM_TRAILING);
        house.addDevice(link);
        // The circuit belongs to the link's box 5. The Link report lists it as "Pool lights (room
        // 3, channel 4)", and the Device report indents it under the link.
        house.addDevice(new Circuit(link, 5, 0, "Pool lights"));

        WiredKeypad keypad = new WiredKeypad();
        keypad.setTitle("Hall keypad");
        // A 2 by 2 layout with "Welcome" at position (1, 0), which the keypad report shows as
        // "Welcome (KEYPAD_KEY)".
        KeypadMatrix layout = new KeypadMatrix("Hall layout", 2, 2);
        layout.setKeyPadComponentTitleAt("Welcome", 1, 0);
        keypad.setKeypadLayout(layout);
        // Mapping slot 0 requires only input B, with room 1, channel 2 and instruction 0x03. The
        // keypad report is expected to print this as "B " and "Room 1 Ch 2: Scene 1".
        keypad.setData(keypad.getEPROMloc("Mappings"), 0, buttonMapping(new boolean[]{false, true}, 1, 2, 0x03));
        house.addDevice(keypad);

        // The plate has no layout, so the keypad report also lists it with "No layout.".
        WirelessPlate plate = new WirelessPlate();
        plate.setTitle("Lounge plate");
        // This mapping requires inputs A and B, with room 2, channel 3 and instruction 0x01, and
        // is expected as "A B " and "Room 2 Ch 3: Fade Up".
        plate.setData(plate.getEPROMloc("Mappings"), 0, buttonMapping(new boolean[]{true, true}, 2, 3, 0x01));
        house.addDevice(plate);

        MultiInput inputs = new MultiInput();
        inputs.setTitle("Lounge inputs");
        EEPROMloc macros = inputs.getEPROMloc("Macros");
        // Takes the macro at slot 2 and fills its step 1 with the values 4, 1 and 0x04, expected
        // as "Room 4 Ch 1: Scene 2". Unset steps print as "Disabled". setData writes the changed
        // macro back to the device.
        MB1Macro macro = (MB1Macro) inputs.getData(macros, 2, true);
        BridgeMacroStep step = new BridgeMacroStep();
        step.setActive(true);
        step.setInt(1, 4);
        step.setInt(2, 1);
        step.setInt(3, 0x04);
        macro.setStep(1, step);
        inputs.setData(macros, 2, macro);
        house.addDevice(inputs);

        // Every listed template is generated from its file name and display name, and each output
        // must mention the house title "Villa". The Room and Device reports get extra checks.
        for (Report listed : ReportManager.listReports(db)) {
            Report report = ReportManager.generateReport(new File(reports, listed.getFilename()), listed.toString());
            assertNotNull(listed.getFilename(), report);
            String html = report.getOutput().toString();
            assertTrue(html, html.contains("Villa"));
            if (listed.toString().equals("Room Report")) {
                for (String name : List.of("Kitchen", "Downlights", "Island", "Lounge", "Lamps")) {
                    assertTrue(name, html.contains(name));
                }
            } else if (listed.toString().equals("Device Report")) {
                assertTrue("the link's circuit under it: " + html, html.contains("Plant room link") && html.contains("&nbsp;&nbsp;Pool lights"));
            }
        }
        assertReport("linkreport.rkr", "Plant room link", "Box 5: RAK8", "<td>2</td><td>MM_TRAILING</td>", "Pool lights (room 3, channel 4)");
        assertReport("keypad.rkr", "Hall keypad", "Layout: Hall layout", "Welcome (KEYPAD_KEY)", "<td>B </td><td>Room 1 Ch 2: Scene 1</td>",
                "Lounge plate", "No layout.");
        assertReport("wirelessmappings.rkr", "Lounge plate", "<td>A B </td>", "Room 2 Ch 3: Fade Up");
        assertReport("macros.rkr", "Lounge inputs", "<li>Room 4 Ch 1: Scene 2</li>", "<li>Disabled</li>");
    }

    @Test
    public void aProjectHoldingNoneSaysSo() throws Exception {
        newProject();
        // A link with no boxes prints "No boxes." Once the devices are cleared, each template
        // prints its own "none" line.
        db.getHouse().addDevice(new RakLink());
        assertReport("linkreport.rkr", "No boxes.");
        db.getHouse().getDevices().clear();
        assertReport("linkreport.rkr", "No link devices.");
        assertReport("keypad.rkr", "No keypads.");
        assertReport("wirelessmappings.rkr", "No wireless mappings.");
        assertReport("macros.rkr", "No macros.");
    }

    @Test
    public void withNoProjectLoadedThereIsNoReport() throws Exception {
        // The templates are copied while no project is loaded. generateReport then returns null
        // and shows one "Failed to generate report" dialog.
        ReportManager.copyNewTemplates(db);
        Report[] report = new Report[1];
        List<String> said = DialogAnswer.run(() -> report[0] = ReportManager.generateReport(new File(reports, "roomreport.rkr"), "Room Report"));
        assertNull(report[0]);
        assertEquals(List.of("Failed to generate report"), said);

        RAReportsTopComponent tc = openWindow();
        // Preview and Save in the window each show a single "No Project Open" dialog.
        assertEquals(List.of("No Project Open"), DialogAnswer.run(() -> button(tc, "Preview").doClick()));
        assertEquals(List.of("No Project Open"), DialogAnswer.run(() -> button(tc, "Save").doClick()));
    }

    /**
     * Channel ids are numbered from 1 in argument order, so the first title given becomes channel
     * 1.
     */
    private static void addRoom(House house, int id, String title, String... channels) {
        Room room = house.newRoom();
        room.setRoomId(id);
        room.setTitle(title);
        for (int i = 0; i < channels.length; i++) {
            Channel channel = room.newChannel();
            channel.setChannelId(i + 1);
            channel.setTitle(channels[i]);
            room.addChannel(channel);
        }
        house.addRoom(room);
    }

    /**
     * Builds the window and runs componentOpened on the event thread, waiting until both finish.
     * The one-element array carries the window out of the lambda.
     */
    private static RAReportsTopComponent openWindow() throws Exception {
        RAReportsTopComponent[] tc = new RAReportsTopComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            tc[0] = new RAReportsTopComponent();
            tc[0].componentOpened();
        });
        return tc[0];
    }

    private static void click(RAReportsTopComponent tc, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> button(tc, text).doClick());
    }

    private static List<String> listed(Container c) {
        // Reads the first JList in the window's component tree. Each name is the element's
        // toString, which for a Report is its name.
        ListModel<?> model = find(c, JList.class).get(0).getModel();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            names.add(model.getElementAt(i).toString());
        }
        return names;
    }

    private void assertReport(String file, String... expected) {
        // The file name also serves as the report name. The failure message includes the whole
        // HTML so a missing piece can be seen.
        String html = ReportManager.generateReport(new File(reports, file), file).getOutput().toString();
        for (String text : expected) {
            assertTrue(file + " lacks " + text + ":\n" + html, html.contains(text));
        }
    }

    /** A button mapping: the inputs to press (A the first), then its action: room, channel and instruction. */
    private static NfcRcmStructureRnc buttonMapping(boolean[] inputs, int room, int channel, int instruction) {
        // Following the doc comment above, int 3 holds the room and int 4 the channel.
        NfcRcmStructureRnc mapping = new NfcRcmStructureRnc();
        mapping.setRequireds(inputs);
        mapping.setInt(3, room);
        mapping.setInt(4, channel);
        mapping.setInstruction(instruction);
        return mapping;
    }

    /** A circuit of a link's box. */
    private static class Circuit extends RaDimmer {

        /**
         * Every Circuit gets room 3 and channel 4, which the Link report prints beside its title.
         */
        private static final long serialVersionUID = 1L;

        Circuit(LinkDevice link, int box, int circuit, String title) {
            setParentDevice(link);
            setBox(box);
            setCircuit(circuit);
            setTitle(title);
            setRoom(3);
            setChannel(4);
        }

        /**
         * It reports no types, abilities or EEPROM locations, so it carries only what the reports
         * read from it: parent link, box, circuit, title, room and channel.
         */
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
