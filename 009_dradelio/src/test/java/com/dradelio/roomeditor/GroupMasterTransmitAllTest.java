package com.dradelio.roomeditor;

import com.dradelio.raapi.Channel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.GroupMasterRoom;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferOption;
import com.dradelio.raapi.devices.DaliInterface;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.WiredKeypad;
import com.dradelio.rmessages.DialogAnswer;
import com.dradelio.rmessages.TestWindowManager;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.TopComponent;

import static org.junit.Assert.*;

/**
 * The group master tab's Transmit all over the next three rooms, against the bridge stand-in
 * (its Hall keypad at room 1 channel 1, Hall dimmer at room 1 channel 2).
 */
public class GroupMasterTransmitAllTest {

    private static final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private static final InstanceContent houseSelection = new InstanceContent();
    private static StandIn bridge;
    private static SRETopComponent sre;
    private static JFrame frame;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startBridgeAndWindow() throws Exception {
        bridge = StandIn.bridge();
        SwingUtilities.invokeAndWait(() -> {
            TopComponent houseWindow = new TopComponent(new AbstractLookup(houseSelection));
            houseWindow.setActivatedNodes(new Node[0]);
            TestWindowManager.put("HVTopComponent", houseWindow);
            sre = new SRETopComponent();
            TestWindowManager.put("SRETopComponent", sre);
            sre.componentOpened();
            frame = new JFrame();
            frame.add(sre);
            frame.setSize(1100, 700);
            frame.setVisible(true);
        });
    }

    @AfterClass
    public static void stopBridgeAndWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            sre.clearData();
            houseSelection.set(List.of(), null);
            frame.dispose();
        });
        db.unLoad();
        bridge.stop();
    }

    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> which) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && which.test(type.cast(child))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, which) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Device> T device(T d, int room, int channel) {
        d.setRoom(room);
        d.setChannel(channel);
        db.getHouse().addDevice(d);
        return d;
    }

    @Test
    public void transmitAllSendsTheTicksPastChannelsWithNoDeviceThatIgnores() throws Exception {
        db.createProject(tmp.newFile("Villa.rako"), "Villa", 7);
        Room hall = db.getHouse().newRoom();
        hall.setRoomId(1);
        Channel keypadOnly = hall.newChannel();
        keypadOnly.setChannelId(1);
        hall.addChannel(keypadOnly);
        db.getHouse().addRoom(hall);
        device(new WiredKeypad(), 1, 1);
        DimmerModule dimmer = device(new DimmerModule(), 1, 2);
        DaliInterface dali = device(new DaliInterface(), 1, 4);   // channel 4: no device of the bus there
        GroupMasterRoom group = new GroupMasterRoom();
        group.setRoomId(0);
        SwingUtilities.invokeAndWait(() -> houseSelection.set(List.of(group), null));
        SwingUtilities.invokeAndWait(() -> { });

        JTable table = find(sre, GroupMasterTable.class, t -> true);
        assertEquals(MultiCheck.State.ERROR, ((MultiCheck) table.getValueAt(0, 1)).getState());
        assertSame(dimmer, ((MultiCheck) table.getValueAt(1, 1)).getDevice());
        assertSame("a DALI interface can ignore", dali, ((MultiCheck) table.getValueAt(3, 1)).getDevice());
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(3, 1);
            ((JCheckBox) table.getEditorComponent()).doClick();
        });

        JButton transmitAll = find(sre, JButton.class, b -> "Transmit all".equals(b.getText()));
        assertEquals(List.of(), DialogAnswer.run(transmitAll::doClick));
        bridge.waitFor("CMD 244 data aa55 -> [Plant room link (uid 106, R3 C1)]");   // room 3, the last
        assertFalse("the keypad-only channel is left out", bridge.logged("-> [Hall keypad"));

        // the stand-in holds the dimmer's ignores as sent: not ignoring (byte 2 of each)
        RacomInterface racom = Lookup.getDefault().lookup(RacomInterface.class);
        AtomicBoolean cancelled = new AtomicBoolean();
        assertEquals(0, racom.downloadData(dimmer, dimmer.getEPROMloc("Ignores"), TransferOption.WIRED, cancelled)[2]);
        byte[] extended = racom.downloadData(dimmer, dimmer.getEPROMloc("ExtendedIgnores"), TransferOption.WIRED, cancelled);
        assertEquals(0, extended[2] | extended[3]);
    }
}
