/*
 * Opens the diagnostics and production-test panels of devices added at fixed rooms and channels,
 * drives their buttons and checks the readings, labels and bridge log lines that follow. Each test
 * gets its own bridge, editor and temporary folder. tearDown cleans every DP_WiredDiagnostics
 * panel before closing the editor and stopping the bridge. Dialogs a click opens are answered
 * through DialogAnswer with the answers given, in order, and the messages they showed come back
 * for the asserts. shown both adds and selects a device, so it comes before any panel lookup.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.RMiniModule;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.MiniModuleState;
import com.dradelio.raapi.RakBoxType;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.MultiInput;
import com.dradelio.raapi.devices.RakLink;
import com.dradelio.raapi.devices.RxLink;
import com.dradelio.raapi.devices.WanexExtender;
import com.dradelio.raapi.structures.CanReqVoltage;
import com.dradelio.rmessages.DialogAnswer;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static com.dradelio.deviceeditor.EditorParts.*;
import static com.dradelio.raapi.StandIn.await;
import static com.dradelio.rmessages.DialogAnswer.button;
import static org.junit.Assert.*;

/**
 * The diagnostics and test panels against the bridge stand-in: a dimmer's readings and levels,
 * a WA-NEX's readings, and the production tests of a RAK8 box and of a DIN box (through the
 * stand-in's test rig, whose inputs follow the box's live circuits).
 */
public class DiagnosticsPanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
    private DeviceEditorTopComponent editor;
    /**
     * A new bridge per test, since one test stops it midway and the others need it running.
     */
    private StandIn bridge;

    @Before
    public void setUp() throws Exception {
        bridge = StandIn.bridge();
        editor = editor(tmp.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        // Runs cleanPanel on the event thread for every wired diagnostics panel before the editor
        // closes and the bridge stops.
        SwingUtilities.invokeAndWait(() -> editor.testGetRPanels().stream().filter(p -> p instanceof DP_WiredDiagnostics)
                .forEach(p -> ((DP_WiredDiagnostics) p).cleanPanel()));
        close();
        prefs.setUserLevel(UserLevel.INTERMEDIATE);
        bridge.stop();
    }

    private void shown(Device d, int room, int channel, String title) throws Exception {
        // The title is set before adding; the waitFor lines match the device by it, as in "[Hall
        // dimmer".
        d.setTitle(title);
        assertEquals(List.of(), select(editor, add(d, room, channel)));
    }

    private static List<String> click(Object form, String button, Object... answers) throws Exception {
        // The answers go to the dialogs the click opens; the returned list holds the messages
        // those dialogs showed.
        return DialogAnswer.run(((AbstractButton) part(form, button))::doClick, answers);
    }

    private static Map<String, Object> rows(JTable table) throws Exception {
        Map<String, Object> rows = new HashMap<>();
        // Read on the event thread, where the tables are filled; invokeAndWait returns only once
        // every row is in the map.
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                // Key is column 0; the value comes from column 3 when the table has more than two
                // columns, else from column 1, so a two-column table maps "Channel 1" to "0%". A
                // repeated key keeps the last row.
                rows.put(String.valueOf(table.getValueAt(r, 0)), table.getValueAt(r, table.getColumnCount() > 2 ? 3 : 1));
            }
        });
        return rows;
    }

    /** Runs the production test chosen and waits for its result: the issues it lists. */
    private static String runTest(RPanel test, int type, Object... answers) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) part(test, "jComboBox1")).setSelectedIndex(type));
        click(test, "runButton", answers);
        // Either label turning visible ends the wait, which is bounded by 30000 in StandIn.await's
        // units.
        await(() -> ((JLabel) part(test, "passLbl")).isVisible() || ((JLabel) part(test, "failLbl")).isVisible(), 30000);
        return ((JLabel) part(test, "issueTxt")).getText();
    }

    @Test
    public void aDimmersDiagnosticsShowWhatTheStandInReportsAndSwitchItsChannel() throws Exception {
        shown(new DimmerModule(), 1, 2, "Hall dimmer");
        DP_WiredDiagnostics diagnostics = panel(editor, DP_WiredDiagnostics.class);
        JTable dimmer = part(part(diagnostics, "diagnostic_Dimmer1"), "jTable1");

        // Starts the readings; an empty list means no dialog was raised.
        assertEquals(List.of(), click(diagnostics, "jToggleButton1"));
        Map<String, Object> values = rows(part(diagnostics, "jTable2"));
        assertEquals("ONLINE", values.get("Discovery"));
        assertEquals("WIRED_WCMD", values.get("Wired Type"));
        assertEquals("5.00 V", values.get("Vdd Voltage"));
        assertEquals("12.00 V", values.get("Supply Voltage"));
        assertEquals("2.50 V", values.get("Data H Voltage"));
        // Uptime changes, so only its prefix is checked, which means less than a minute since the
        // device came up.
        assertTrue(values.toString(), String.valueOf(values.get("Uptime")).startsWith("0d 00:00:"));
        assertEquals("0%", rows(dimmer).get("Channel 1"));

        // Editing cell (0, 1) puts a button editor in place; clicking it sends the channel switch
        // that the bridge logs as this MSG.
        SwingUtilities.invokeAndWait(() -> dimmer.editCellAt(0, 1));
        assertEquals(List.of(), DialogAnswer.run(((AbstractButton) dimmer.getEditorComponent())::doClick));
        bridge.waitFor("MSG 3400ff000100 -> [Hall dimmer");
        // Toggling off and on again makes the panel read anew, so the table shows the level after
        // the switch.
        click(diagnostics, "jToggleButton1");
        click(diagnostics, "jToggleButton1");
        assertEquals("the level the stand-in reports now", "100%", rows(dimmer).get("Channel 1"));

        // With the bridge stopped, the next start of the readings must report no connection, both
        // as a message and in the status label.
        bridge.stop();
        click(diagnostics, "jToggleButton1");
        List<String> messages = click(diagnostics, "jToggleButton1");
        assertTrue(messages.toString(), messages.get(0).startsWith("Not connected to a device that can talk on the wired bus."));
        assertEquals("Not connected", ((JLabel) part(diagnostics, "status")).getText());
    }

    @Test
    public void theLiveReadingsOfTheTimersPollsReachTheTableOnTheEventThread() throws Exception {
        shown(new DimmerModule(), 1, 2, "Hall dimmer");
        DP_WiredDiagnostics diagnostics = panel(editor, DP_WiredDiagnostics.class);
        // the timer polls while the panel is shown: on its tab, in a window
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            // Walks up from the panel to the child of the JTabbedPane that holds it and selects
            // that tab; with no tabbed pane above, the loop ends in a NullPointerException.
            Component tab = diagnostics;
            while (!(tab.getParent() instanceof JTabbedPane)) {
                tab = tab.getParent();
            }
            ((JTabbedPane) tab.getParent()).setSelectedComponent(tab);
            frame.add(editor);
            frame.pack();
            frame.setVisible(true);
        });
        click(diagnostics, "jToggleButton1");
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        // Added after the readings started; each table-model event records whether it arrived on
        // the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> ((JTable) part(diagnostics, "jTable2")).getModel()
                .addTableModelListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread())));
        await(() -> !onEventThread.isEmpty(), 10000);
        SwingUtilities.invokeAndWait(frame::dispose);
        // Only the first event is compared, since more may be recorded after the wait ends.
        assertEquals(List.of(true), onEventThread.subList(0, 1));
    }

    @Test
    public void aWanexShowsItsSupplyMasterAndRemoteReadings() throws Exception {
        shown(new WanexExtender(), 7, 1, "Garage WA-NEX");
        DP_WanexDiagnostics diagnostics = panel(editor, DP_WanexDiagnostics.class);
        WanexDiagram diagram = part(diagnostics, "wanexDiagram1");
        // the panel reads while it is shown
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(editor);
            frame.pack();
            frame.setVisible(true);
        });

        click(diagnostics, "jToggleButton1");
        // canAuxStatus is filled once a reading has arrived, which ends the wait.
        await(() -> part(diagram, "canAuxStatus") != null, 10000);
        SwingUtilities.invokeAndWait(frame::dispose);
        assertEquals("5.00 V", ((CanReqVoltage) part(diagram, "voltages")).getVddString());
        assertNotNull(part(diagram, "remoteVoltages"));
        assertNotNull(part(diagram, "auxVoltages"));
        // jLabel1 must stay hidden; its text becomes the failure message if it shows.
        assertFalse(((JLabel) part(diagnostics, "jLabel1")).getText(), ((JLabel) part(diagnostics, "jLabel1")).isVisible());
        click(diagnostics, "jToggleButton1");
        assertEquals("Stopped", ((JLabel) part(diagnostics, "status")).getText());
    }

    @Test
    public void aRak8BoxIsCheckedPassesItsProductionTestAndItsUptimeIsRead() throws Exception {
        RakLink plant = new RakLink();
        // Slot 0 is made a RAK8 here, while the rig below uses slot 5.
        plant.setBoxType(0, RakBoxType.RAK8);
        shown(plant, 3, 1, "Plant link");
        DP_Rak8 rak8 = panel(editor, DP_Rak8.class);
        assertEquals(List.of(), DialogAnswer.run(button(rak8, "Check Status")::doClick));
        RMiniModule[] modules = part(rak8, "modules");
        // Eight modules: the first five GOOD and the last three COMMS.
        assertEquals("the stand-in's box holds cards in circuits 1-5", List.of(MiniModuleState.GOOD, MiniModuleState.GOOD,
                MiniModuleState.GOOD, MiniModuleState.GOOD, MiniModuleState.GOOD, MiniModuleState.COMMS, MiniModuleState.COMMS,
                MiniModuleState.COMMS), Arrays.stream(modules).map(RMiniModule::getMiniModuleState).collect(Collectors.toList()));

        RakLink rig = new RakLink();
        rig.setBoxType(5, RakBoxType.RAK8);
        // Raised before the rig is shown, so the testing and advanced panels are picked at the
        // expert level.
        prefs.setUserLevel(UserLevel.EXPERT);
        shown(rig, 3, 1, "TEST8");
        // Test type 1; the three answers feed the dialogs the run opens, in order.
        String issues = runTest(panel(editor, DP_Rak8Testing.class), 1, "Pass", JOptionPane.YES_OPTION, JOptionPane.YES_OPTION);
        assertTrue(issues, issues.contains("No Issues. Passed"));
        bridge.waitFor("CMD 246 data 0507013480");

        DP_Rak8Advanced debug = panel(editor, DP_Rak8Advanced.class);
        ((JSpinner) part(debug, "jSpinner1")).setValue(5);
        click(debug, "jButton5");
        assertTrue(((JTextField) part(debug, "uptime")).getText().startsWith("0d 00:0"));
        ((JSpinner) part(debug, "jSpinner1")).setValue(4);
        click(debug, "jButton5");
        assertEquals("no box 4", "null", ((JTextField) part(debug, "uptime")).getText());
    }

    @Test
    public void theDinProductionTestChecksEachCardThroughTheTestRig() throws Exception {
        RxLink link = new RxLink();
        link.setBoxType(5, RakBoxType.RAK8);
        shown(link, 6, 1, "TEST8DIN");
        DP_DinTesting test = panel(editor, DP_DinTesting.class);
        SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) part(test, "jComboBox1")).setSelectedIndex(1));
        // The first run stops at once with this message, because no device titled TESTWAVFR is in
        // the project yet.
        assertEquals(List.of("WAVFR RTL1088 must exist in the system with title 'TESTWAVFR'"), click(test, "runButton"));

        // add returns the device, so the title is set on the same MultiInput that the rerun then
        // finds.
        add(new MultiInput(), 6, 2).setTitle("TESTWAVFR");
        String issues = runTest(test, 1);
        assertTrue(issues, issues.contains("No Issues. Passed"));
        bridge.waitFor("CMD 246 data 05030134ff"); // card 4 at full
    }
}
