/*
 * Drives the DALI panels of the Device editor through their Swing components against a StandIn
 * bridge started fresh for each test. The transfer queue stays in CACHE mode unless a test
 * switches it. The dali helper adds an interface, selects it and picks grouped mapping. check
 * clicks a table cell under DialogAnswer.run and returns the messages the click raised, status
 * reads a cell's text on the event thread, and edit commits typed text into a cell. Tests read
 * results back from the tables, from the device's data and from the bytes uploaded to the bridge.
 */
package com.dradelio.deviceeditor;

import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.RoomChannelBasic;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.devices.DaliInterface;
import com.dradelio.raapi.devices.DaliInterfaceMR;
import com.dradelio.raapi.structures.DaliMapMapping;
import com.dradelio.rmessages.DialogAnswer;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static com.dradelio.deviceeditor.EditorParts.*;
import static org.junit.Assert.*;

/**
 * The DALI panels against the bridge stand-in, whose DALI interface at room 4 channel 1 drives
 * DALI gear at short addresses 0-3: the addresses are checked, one put in a group, its levels
 * set and read back; a multi-room interface maps its addresses to rooms, and its DALI setup
 * tab (DALX_OPTIONS) and Type tab (UNLOCK_CODE) write what is changed in them.
 */
public class DaliPanelsTest {

    /**
     * Table column that holds the check result of an address; clicking it runs the check.
     */
    private static final int STATUS = 2;
    /**
     * Table column whose edit puts the row's address in a group, as the first test's edit of "2"
     * into row 1 shows.
     */
    private static final int GROUP = 4;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DeviceEditorTopComponent editor;
    private StandIn bridge;

    @Before
    public void setUp() throws Exception {
        // A new bridge for each test, because one test stops it part-way to see the not-connected
        // case.
        bridge = StandIn.bridge();
        editor = editor(tmp.getRoot());
        // In CACHE mode a save stays in the queue; only the last test switches to LIVE to see
        // uploads.
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.CACHE);
    }

    @After
    public void tearDown() throws Exception {
        // Puts back CACHE after the last test set LIVE, because the queue from Lookup is shared by
        // later tests.
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.CACHE);
        close();
        bridge.stop();
    }

    private DaliInterface dali() throws Exception {
        // Room 4 channel 1, where the bridge's DALI interface sits.
        DaliInterface dali = add(new DaliInterface(), 4, 1);
        // An empty list means selecting the device raised no message.
        assertEquals(List.of(), select(editor, dali));
        // grouped mapping: the table is in use
        SwingUtilities.invokeAndWait(((AbstractButton) part(panel(editor, DP_DaliAdvanced.class), "groupRadio"))::doClick);
        return dali;
    }

    /**
     * Uses the status column of the single-room table; the multi-room table passes column 1 to the
     * three-argument form.
     */
    private static List<String> check(JTable table, int address) throws Exception {
        return check(table, address, STATUS);
    }

    /** Clicks the status cell of the short address: the panel checks that address. */
    private static List<String> check(JTable table, int address, int column) throws Exception {
        // The click runs under DialogAnswer.run, which returns the messages shown meanwhile, so a
        // failed check comes back as text: with the bridge stopped, one message starting "Not
        // connected...".
        return DialogAnswer.run(() -> {
            Rectangle cell = table.getCellRect(address, column, true);
            // A MOUSE_CLICKED event 2 pixels inside the cell's corner, with a click count of 1,
            // reaches the table's own mouse listeners as a user's click would.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
        });
    }

    private static String status(JTable table, int address) throws Exception {
        return status(table, address, STATUS);
    }

    private static String status(JTable table, int address, int column) throws Exception {
        // A one-element array carries the value out of the lambda, which runs on the event thread
        // and cannot assign a local.
        String[] text = new String[1];
        // String.valueOf turns a null cell into "null" instead of throwing.
        SwingUtilities.invokeAndWait(() -> text[0] = String.valueOf(table.getValueAt(address, column)));
        return text[0];
    }

    private static void edit(JTable table, int row, int column, String text) throws Exception {
        // Editing starts first, on the event thread, so that getEditorComponent then returns the
        // text field of that cell.
        SwingUtilities.invokeAndWait(() -> table.editCellAt(row, column));
        // Text is set and the editor stopped under DialogAnswer.run, so a message raised by the
        // commit is collected; the list returned is ignored here.
        DialogAnswer.run(() -> {
            ((JTextField) table.getEditorComponent()).setText(text);
            table.getCellEditor().stopCellEditing();
        });
    }

    @Test
    public void theAddressesAreFoundAndOneIsGroupedAndGetsItsLevels() throws Exception {
        DaliInterface dali = dali();
        DP_DaliAdvanced setup = panel(editor, DP_DaliAdvanced.class);
        JTable table = part(setup, "jTable1");

        // Address 1 answers and address 5 does not, since the bridge drives short addresses 0-3
        // only.
        check(table, 1);
        check(table, 5);
        assertEquals("Level: 0 Group:   Lamp No Power", status(table, 1).trim());
        assertEquals("No Reply (Not Found)", status(table, 5));

        // Typing 2 in the group column of row 1 sets circuit channel 2 for address 1, and the
        // recheck then shows "Group: 2".
        edit(table, 1, GROUP, "2");
        assertEquals(Integer.valueOf(2), dali.getCircuitChannel(1));
        check(table, 1);
        assertEquals("Level: 0 Group: 2  Lamp No Power", status(table, 1).trim());

        DP_DaliExtra extra = panel(editor, DP_DaliExtra.class);
        JTree tree = part(extra, "jTree1");
        JSlider maximum = part(extra, "maximumLevelSlider");
        // All the extra-panel steps run in one DialogAnswer.run, so the empty list afterwards
        // shows that none of them raised a message.
        List<String> messages = DialogAnswer.run(() -> {
            extra.setDevice(dali);
            // Walks every visible tree row and selects the node for short address 1, the gear the
            // levels go to.
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                if (path.getLastPathComponent().toString().equals("DALI short address 1")) {
                    tree.setSelectionPath(path);
                }
            }
            // Stores 200 as the maximum and sends 150 as the intensity, then moves the slider to
            // 10 before readMain, so a later 200 can only come from reading the gear back.
            maximum.setValue(200);
            ((JButton) part(extra, "maximumLevelStore")).doClick();
            ((JSlider) part(extra, "intensitySlider")).setValue(150);
            ((JButton) part(extra, "sendIntensity")).doClick();
            maximum.setValue(10);
            ((JButton) part(extra, "readMain")).doClick();
        });
        assertEquals(List.of(), messages);
        assertEquals("read back from the gear", 200, maximum.getValue());
        // The recheck shows level 150, the intensity sent, and the text now ends after the group.
        check(table, 1);
        assertEquals("Level: 150 Group: 2", status(table, 1).trim());
    }

    @Test
    public void aMultiRoomInterfaceMapsItsAddressesToRoomsThroughGroups() throws Exception {
        // Room 5 channel 1; this table maps each address row to a room and a channel.
        DaliInterfaceMR dali = add(new DaliInterfaceMR(), 5, 1);
        select(editor, dali);
        DP_DaliAdvancedMR mapping = panel(editor, DP_DaliAdvancedMR.class);
        JTable table = part(mapping, "jTable1");

        // Row 2 gets room 7 in column 3 and channel 3 in column 5; row 3 gets room 9 and channel
        // 1.
        edit(table, 2, 3, "7");
        edit(table, 2, 5, "3");
        edit(table, 3, 3, "9");
        edit(table, 3, 5, "1");
        // viewGroups numbers the groups in the order of the mapped rooms: room 7 is group 0, room
        // 9 is group 1, and group 2 has none, shown as N/A.
        List<String> groups = DialogAnswer.run(((JButton) part(mapping, "viewGroups"))::doClick);
        assertTrue(groups.toString(), groups.get(0).contains("DALI Group 0 : Room 7\nDALI Group 1 : Room 9\nDALI Group 2 : N/A"));

        // The save writes the table into the MappingMR location, read back here as a
        // DaliMapMapping.
        save(editor);
        DaliMapMapping saved = (DaliMapMapping) dali.getData(dali.getEPROMloc("MappingMR"), -1, false);
        List<RoomChannelBasic> mapped = saved.getRoomAndChannels();
        assertEquals(List.of(7, 3, 9, 1), List.of(mapped.get(2).getRoom(), mapped.get(2).getChannel(), mapped.get(3).getRoom(), mapped.get(3).getChannel()));
        // Row 0 was never edited, so its entry is null.
        assertNull(mapped.get(0));
        check(table, 3, 1);
        assertEquals("found on the line", "Level: 0 Group:   Lamp No Power", status(table, 3, 1).trim());
    }

    @Test
    public void withoutABridgeOrWithAnAddressThatDoesNotAnswerTheCheckSaysSo() throws Exception {
        dali();
        JTable table = part(panel(editor, DP_DaliAdvanced.class), "jTable1");
        // Address 63 has a row in the table, but no gear answers at it.
        check(table, 63);
        assertEquals("No Reply (Not Found)", status(table, 63));

        // With the bridge stopped, the check cannot reach the bus: one message, and the cell reads
        // "Not Connected".
        bridge.stop();
        List<String> messages = check(table, 1);
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("Not connected to a device that can talk on the wired bus."));
        assertEquals("Not Connected", status(table, 1));
    }

    @Test
    public void aMultiRoomInterfacesDaliOptionsAndUnlockCodeShowAndAChangeIsWrittenToTheirLocations() throws Exception {
        // LIVE, so the save uploads at once and uploaded can read the bridge's bytes.
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.LIVE);
        DaliInterfaceMR dali = new DaliInterfaceMR();
        // Set before the device is added to the project, so its panels open on these values.
        dali.setData(dali.getEPROMloc("DALX_OPTIONS"), new byte[]{(byte) 0x80});
        dali.setData(dali.getEPROMloc("UNLOCK_CODE"), new byte[]{1, 2, 3, 4});
        assertEquals(List.of(), select(editor, add(dali, 5, 1)));

        DP_Dali setup = panel(editor, DP_Dali.class);
        // 0x80 in DALX_OPTIONS shows as grouped.
        assertTrue("grouped, as its DALX_OPTIONS say", ((AbstractButton) part(setup, "groupRadio")).isSelected());
        DP_UnlockCode type = panel(editor, DP_UnlockCode.class);
        // Picking list entry 0 shows the code as hex, two digits per byte: {1,2,3,4} gives
        // "01020304".
        SwingUtilities.invokeAndWait(() -> ((JList<?>) part(type, "jList1")).setSelectedIndex(0));
        assertEquals("01020304", ((JTextArea) part(type, "jTextArea1")).getText());

        // Switching to direct writes DALX_OPTIONS as 0, and typing "A1B2C3D4" writes the four
        // bytes 0xA1 0xB2 0xC3 0xD4.
        SwingUtilities.invokeAndWait(((AbstractButton) part(setup, "directRadio"))::doClick);
        typeInto(type, "A1B2C3D4");
        assertEquals(List.of(), save(editor));

        assertArrayEquals(new byte[]{0}, uploaded(bridge, dali, "DALX_OPTIONS"));
        assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4}, uploaded(bridge, dali, "UNLOCK_CODE"));
    }
}
