package com.dradelio.deviceeditor;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.RoomChannelBasic;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.devices.DaliInterface;
import com.dradelio.raapi.devices.DaliInterfaceMR;
import com.dradelio.raapi.structures.DaliMapMapping;
import com.dradelio.rmessages.DialogAnswer;
import com.dradelio.rmessages.TestWindowManager;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.SaveCookie;
import org.openide.util.Lookup;

import static com.dradelio.deviceeditor.EditorParts.*;
import static org.junit.Assert.*;

/**
 * The DALI panels against the bridge stand-in, whose DALI interface at room 4 channel 1 drives
 * DALI gear at short addresses 0-3: the addresses are checked, one put in a group, its levels
 * set and read back; a multi-room interface maps its addresses to rooms.
 */
public class DaliPanelsTest {

    private static final int STATUS = 2;
    private static final int GROUP = 4;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private DeviceEditorTopComponent editor;
    private StandIn bridge;

    @Before
    public void setUp() throws Exception {
        bridge = StandIn.bridge();
        db.createProject(new File(tmp.getRoot(), "house.rako"), "House", 1);
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.CACHE);
        SwingUtilities.invokeAndWait(() -> editor = new DeviceEditorTopComponent());
        TestWindowManager.put("DeviceEditorTopComponent", editor);
    }

    @After
    public void tearDown() throws Exception {
        TestWindowManager.put("DeviceEditorTopComponent", null);
        db.unLoad();
        bridge.stop();
    }

    private DaliInterface dali() throws Exception {
        DaliInterface dali = new DaliInterface();
        dali.setRoom(4);
        dali.setChannel(1);
        db.getHouse().addDevice(dali);
        assertEquals(List.of(), select(editor, dali));
        // grouped mapping: the table is in use
        SwingUtilities.invokeAndWait(((AbstractButton) part(panel(editor, DP_DaliAdvanced.class), "groupRadio"))::doClick);
        return dali;
    }

    private static List<String> check(JTable table, int address) throws Exception {
        return check(table, address, STATUS);
    }

    /** Clicks the status cell of the short address: the panel checks that address. */
    private static List<String> check(JTable table, int address, int column) throws Exception {
        return DialogAnswer.run(() -> {
            Rectangle cell = table.getCellRect(address, column, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
        });
    }

    private static String status(JTable table, int address) throws Exception {
        return status(table, address, STATUS);
    }

    private static String status(JTable table, int address, int column) throws Exception {
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> text[0] = String.valueOf(table.getValueAt(address, column)));
        return text[0];
    }

    private static void edit(JTable table, int row, int column, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> table.editCellAt(row, column));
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

        check(table, 1);
        check(table, 5);
        assertEquals("Level: 0 Group:   Lamp No Power", status(table, 1).trim());
        assertEquals("No Reply (Not Found)", status(table, 5));

        edit(table, 1, GROUP, "2");
        assertEquals(Integer.valueOf(2), dali.getCircuitChannel(1));
        check(table, 1);
        assertEquals("Level: 0 Group: 2  Lamp No Power", status(table, 1).trim());

        DP_DaliExtra extra = panel(editor, DP_DaliExtra.class);
        JTree tree = part(extra, "jTree1");
        JSlider maximum = part(extra, "maximumLevelSlider");
        List<String> messages = DialogAnswer.run(() -> {
            extra.setDevice(dali);
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                if (path.getLastPathComponent().toString().equals("DALI short address 1")) {
                    tree.setSelectionPath(path);
                }
            }
            maximum.setValue(200);
            ((JButton) part(extra, "maximumLevelStore")).doClick();
            ((JSlider) part(extra, "intensitySlider")).setValue(150);
            ((JButton) part(extra, "sendIntensity")).doClick();
            maximum.setValue(10);
            ((JButton) part(extra, "readMain")).doClick();
        });
        assertEquals(List.of(), messages);
        assertEquals("read back from the gear", 200, maximum.getValue());
        check(table, 1);
        assertEquals("Level: 150 Group: 2", status(table, 1).trim());
    }

    @Test
    public void aMultiRoomInterfaceMapsItsAddressesToRoomsThroughGroups() throws Exception {
        DaliInterfaceMR dali = new DaliInterfaceMR();
        dali.setRoom(5);
        dali.setChannel(1);
        db.getHouse().addDevice(dali);
        select(editor, dali);
        DP_DaliAdvancedMR mapping = panel(editor, DP_DaliAdvancedMR.class);
        JTable table = part(mapping, "jTable1");

        edit(table, 2, 3, "7");
        edit(table, 2, 5, "3");
        edit(table, 3, 3, "9");
        edit(table, 3, 5, "1");
        List<String> groups = DialogAnswer.run(((JButton) part(mapping, "viewGroups"))::doClick);
        assertTrue(groups.toString(), groups.get(0).contains("DALI Group 0 : Room 7\nDALI Group 1 : Room 9\nDALI Group 2 : N/A"));

        SaveCookie save = editor.getLookup().lookup(SaveCookie.class);
        DialogAnswer.run(() -> {
            try {
                save.save();
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
        });
        DaliMapMapping saved = (DaliMapMapping) dali.getData(dali.getEPROMloc("MappingMR"), -1, false);
        List<RoomChannelBasic> mapped = saved.getRoomAndChannels();
        assertEquals(List.of(7, 3, 9, 1), List.of(mapped.get(2).getRoom(), mapped.get(2).getChannel(), mapped.get(3).getRoom(), mapped.get(3).getChannel()));
        assertNull(mapped.get(0));
        check(table, 3, 1);
        assertEquals("found on the line", "Level: 0 Group:   Lamp No Power", status(table, 3, 1).trim());
    }

    @Test
    public void withoutABridgeOrWithAnAddressThatDoesNotAnswerTheCheckSaysSo() throws Exception {
        dali();
        JTable table = part(panel(editor, DP_DaliAdvanced.class), "jTable1");
        check(table, 63);
        assertEquals("No Reply (Not Found)", status(table, 63));

        bridge.stop();
        List<String> messages = check(table, 1);
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("Not connected to a device that can talk on the wired bus."));
        assertEquals("Not Connected", status(table, 1));
    }
}
