package com.dradelio.deviceviewer;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TcpControlDevice;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.EthernetBridge;
import com.dradelio.rmessages.DialogAnswer;

import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

import static com.dradelio.deviceviewer.DevicesUser.*;
import static org.junit.Assert.*;

/**
 * The bridge the program is connected to, found on the bus from the Devices window and set up
 * into the project through the new device wizard's bridge step, against the bridge stand-in.
 */
public class BridgeDiscoveryTest {

    private static final String FOUND = "Discovered (not in project)";
    private static final String BRIDGE = "New device Bridge (Room: 1000 Chan: 1)";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private final UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
    private StandIn bridge;
    private DVTopComponent dv;

    @Before
    public void setUp() throws Exception {
        bridge = StandIn.bridge();
        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
        dv = devicesWindow();
        db.createProject(new File(tmp.getRoot(), "Villa.rako"), "Villa", 7);
        room(db, 1, "Hall");
        await(true, () -> list(dv, FOUND) != null);
    }

    @After
    public void tearDown() throws Exception {
        db.unLoad();
        bridge.stop();
        prefs.setDefaultBackupsLocation(null);
    }

    private void findDevices() throws Exception {
        DialogAnswer.run(((JButton) dv.getComponent(1))::doClick, "Extended Scan");
    }

    @Test
    public void theBridgeFoundIsSetUpBoundToTheConnectedBridgeAndIsNotFoundAgain() throws Exception {
        findDevices();
        await(true, () -> names(list(dv, FOUND)).contains(BRIDGE));
        Node found = null;
        for (Node n : list(dv, FOUND).getChildren().getNodes(true)) {
            if (text(n).equals(BRIDGE)) {
                found = n;
            }
        }
        steps = wiz -> {
            wiz.doNextClick();  // its name; a bridge has no room step: its last step chooses the bridge
            find(wiz, JComboBox.class).get(0).setSelectedIndex(1);
            wiz.doFinishClick();
        };
        Node setUp = found;
        assertEquals(List.of(), DialogAnswer.run(() -> setUp.getActions(false)[0].actionPerformed(null)));

        await(1, () -> db.getDevices().size());
        EthernetBridge added = (EthernetBridge) db.getDevices().get(0);
        TcpControlDevice connected = (TcpControlDevice) Lookup.getDefault().lookup(RacomInterface.class).getPrimaryDevice();
        assertEquals(connected.getMacAddress(), added.getMacAddress());
        assertEquals(List.of(1000, false), List.of(added.getUniqueID(), added.isVirtual()));
        assertEquals("the sub-type the bridge answers with", Integer.valueOf(0), added.getVersionType());
        await(false, () -> names(list(dv, FOUND)).contains(BRIDGE));

        // the project has it now: a new scan lists the other devices only
        findDevices();
        assertEquals(18, DVTopComponent.newDevices.size());
        for (CanAcknowledgeRoomChannel ak : DVTopComponent.newDevices) {
            assertNotEquals(1000, ak.getUniqueid());
        }
    }
}
