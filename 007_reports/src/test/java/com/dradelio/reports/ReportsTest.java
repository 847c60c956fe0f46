package com.dradelio.reports;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.House;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.rmessages.DialogAnswer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * The Reports window: the bundled templates copied and listed, and reports generated for the house.
 */
public class ReportsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DBAccess db;
    private UserPreferences prefs;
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
        assertEquals(6, reports.list((d, n) -> n.endsWith(".rkr")).length);
        click(tc, "Refresh");
        List<String> names = listed(tc);
        names.sort(null);
        assertEquals(List.of("Device Report", "Keypad Report", "Link Report", "Macros", "Room Report",
                "Wireless Mappings"), names);

        // a changed template is put back on refresh, the changed one kept as .old
        File room = new File(reports, "roomreport.rkr");
        Files.writeString(room.toPath(), "@name=Mine\n@description=changed\n");
        click(tc, "Refresh");
        assertTrue(Files.readString(room.toPath()).startsWith("@name=Room Report\n"));
        assertEquals("@name=Mine\n@description=changed\n", Files.readString(new File(reports, "roomreport.rkr.old").toPath()));
    }

    @Test
    public void aFileWithoutTheNameAndDescriptionLinesIsNotListed() throws Exception {
        Files.writeString(new File(reports, "plain.rkr").toPath(), "<html>{{title}}</html>\n");
        Files.writeString(new File(reports, "nodesc.rkr").toPath(), "@name=No description\n<html></html>\n");
        Files.writeString(new File(reports, "mine.RKR").toPath(), "@name=Mine\n@description=my own\n");
        RAReportsTopComponent tc = openWindow();
        click(tc, "Refresh");
        List<String> names = listed(tc);
        assertTrue(names.contains("Mine"));
        assertFalse(names.contains("No description"));
        assertEquals(7, names.size());
    }

    @Test
    public void eachReportIsGeneratedForTheHouse() throws Exception {
        db.createProject(new File(tmp.getRoot(), "Villa.rako"), "Villa", 7);
        House house = db.getHouse();
        addRoom(house, 1, "Kitchen", "Downlights", "Island");
        addRoom(house, 2, "Lounge", "Lamps");
        TestDevice link = new TestDevice("Link box", 1, 1);
        link.subs.add(new TestDevice("Circuit A", 2, 1));
        house.addDevice(link);
        ReportManager.copyNewTemplates(db);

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
                assertTrue(html, html.contains("Link box") && html.contains("Circuit A"));
            }
        }
    }

    @Test
    public void withNoProjectLoadedThereIsNoReport() throws Exception {
        ReportManager.copyNewTemplates(db);
        Report[] report = new Report[1];
        List<String> said = DialogAnswer.run(() -> report[0] = ReportManager.generateReport(new File(reports, "roomreport.rkr"), "Room Report"));
        assertNull(report[0]);
        assertEquals(List.of("Failed to generate report"), said);

        RAReportsTopComponent tc = openWindow();
        assertEquals(List.of("No Project Open"), DialogAnswer.run(() -> button(tc, "Preview").doClick()));
        assertEquals(List.of("No Project Open"), DialogAnswer.run(() -> button(tc, "Save").doClick()));
    }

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
        ListModel<?> model = find(c, JList.class, null).getModel();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            names.add(model.getElementAt(i).toString());
        }
        return names;
    }

    private static JButton button(Container c, String text) {
        return find(c, JButton.class, text);
    }

    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A device with sub-devices, as a link box has. */
    private static class TestDevice extends Device {

        final List<Device> subs = new ArrayList<>();

        TestDevice(String title, int room, int channel) {
            setTitle(title);
            setRoom(room);
            setChannel(channel);
        }

        @Override
        public String getDisplayType() {
            return "Test";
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

        @Override
        public List<? extends Device> getSubDevices() {
            return subs;
        }
    }
}
