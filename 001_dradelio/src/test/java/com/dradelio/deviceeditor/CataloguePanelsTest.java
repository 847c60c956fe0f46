package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckList;
import com.dradelio.components.RPanel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.rmessages.DialogAnswer;
import com.dradelio.rmessages.TestWindowManager;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.SaveCookie;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * The panels that the catalogue's types carry for them: each is shown in the Device editor for
 * its type, and a change made in it and saved is written to the bridge stand-in's device at the
 * location that the panel names. The dimmer is the stand-in's Hall dimmer (room 1, channel 2).
 */
public class CataloguePanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private final UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
    private DeviceEditorTopComponent editor;
    private StandIn bridge;

    @Before
    public void setUp() throws Exception {
        bridge = StandIn.bridge();
        prefs.setBackgroundMode(true);
        db.createProject(new File(tmp.getRoot(), "house.rako"), "House", 1);
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.LIVE);
        SwingUtilities.invokeAndWait(() -> editor = new DeviceEditorTopComponent());
        TestWindowManager.put("DeviceEditorTopComponent", editor);
    }

    @After
    public void tearDown() throws Exception {
        TestWindowManager.put("DeviceEditorTopComponent", null);
        db.unLoad();
        prefs.setBackgroundMode(false);
        prefs.setUserLevel(UserLevel.INTERMEDIATE);
        bridge.stop();
    }

    private DimmerModule hallDimmer() {
        DimmerModule d = new DimmerModule();
        d.setRoom(1);
        d.setChannel(2);
        d.loadFactorySettings(true);
        db.getHouse().addDevice(d);
        return d;
    }

    private void edit(Device d, UserLevel level) throws Exception {
        prefs.setUserLevel(level);
        assertEquals(Collections.emptyList(), DialogAnswer.run(() -> assertEquals(Collections.emptyList(),
                editor.selectDevicesWithIssues(Collections.singletonList(d), null))));
    }

    private <T extends RPanel> T panel(Class<T> type) {
        for (RPanel p : editor.testGetRPanels()) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private boolean shown(Class<? extends RPanel> type) {
        return editor.testGetRPanels().stream().anyMatch(type::isInstance);
    }

    private static <T> T control(Object panel, String name, Class<T> type) throws Exception {
        Field f = panel.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return type.cast(f.get(panel));
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private void save() throws Exception {
        SaveCookie cookie = editor.getLookup().lookup(SaveCookie.class);
        assertNotNull("a change makes the editor savable", cookie);
        assertEquals(Collections.emptyList(), DialogAnswer.run(() -> {
            try {
                cookie.save();
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
        }));
    }

    /** The bytes of the location in the stand-in's device (read from it as the comms code does), once its upload was carried out. */
    private byte[] atStandIn(Device d, String location) throws Exception {
        TransferLocation tl = d.getEPROMloc(location);
        bridge.waitFor("WRITE Internal @" + tl.getAddress() + " ");
        try (Socket s = new Socket("localhost", bridge.port);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            out.println("READ " + d.getRoom() + " " + d.getChannel() + " Internal " + tl.getAddress() + " " + tl.getLength());
            String answer = in.readLine();
            while (answer.startsWith("EVENT")) {
                answer = in.readLine();
            }
            assertTrue(answer, answer.startsWith("OK "));
            byte[] data = new byte[tl.getLength()];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(answer.substring(3 + 2 * i, 5 + 2 * i), 16);
            }
            return data;
        }
    }

    @Test
    public void aDimmerShowsCycleModeProfileAndAuxInputAndTheirChangesReachTheBridge() throws Exception {
        DimmerModule dimmer = hallDimmer();
        dimmer.setData(dimmer.getEPROMloc("cycleMode"), new byte[]{0x01});
        dimmer.setData(dimmer.getEPROMloc("cycleModeStart"), new byte[]{3});
        dimmer.setData(dimmer.getEPROMloc("RMT_OPTIONS"), new byte[]{0x01});
        edit(dimmer, UserLevel.INTERMEDIATE);
        assertFalse("expert panels", shown(DP_GroupMaster.class) || shown(DP_IgbtTrailingEdge.class));
        DP_CycleMode cycle = panel(DP_CycleMode.class);
        assertTrue(control(cycle, "chkEnable", AbstractButton.class).isSelected());
        assertEquals(3, control(cycle, "lowerSceneLimit", JSlider.class).getValue());
        DP_RmtOptions aux = panel(DP_RmtOptions.class);
        assertTrue(control(aux, "auxEnableChk", AbstractButton.class).isSelected());
        DP_ProfileEditor profile = panel(DP_ProfileEditor.class);

        onEdt(() -> {
            try {
                control(cycle, "chkRun", AbstractButton.class).doClick();
                control(aux, "noNeurtalChk", AbstractButton.class).doClick();
                control(profile, "jCheckBox1", AbstractButton.class).doClick();
                control(profile, "jSlider2", JSlider.class).setValue(40);
                control(profile, "jSlider1", JSlider.class).setValue(100);
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
        });
        save();

        assertArrayEquals("enabled, run from power up", new byte[]{0x03}, atStandIn(dimmer, "cycleMode"));
        assertArrayEquals("aux input, no neutral, single edge", new byte[]{0x07}, atStandIn(dimmer, "RMT_OPTIONS"));
        assertArrayEquals("profile enabled", new byte[]{0x01}, atStandIn(dimmer, "profileEnabled"));
        assertEquals("the point set", (byte) 255, atStandIn(dimmer, "Profile")[40]);
    }

    @Test
    public void atExpertLevelADimmerShowsGroupMasterAndTrailingEdgeOptionsAndTheirChangesReachTheBridge() throws Exception {
        DimmerModule dimmer = hallDimmer();
        dimmer.setData(dimmer.getEPROMloc("GroupMask"), new byte[]{0x01});
        edit(dimmer, UserLevel.EXPERT);
        DP_GroupMaster master = panel(DP_GroupMaster.class);
        RCheckList masks = control(master, "jListDirect", RCheckList.class);
        assertTrue("the default group master", masks.isSelected(0));
        DP_IgbtTrailingEdge output = panel(DP_IgbtTrailingEdge.class);

        onEdt(() -> {
            try {
                Rectangle cell = masks.getCellBounds(1, 1);
                masks.dispatchEvent(new MouseEvent(masks, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
                control(master, "jCheckBox1", AbstractButton.class).doClick();
                control(master, "jSpinner1", JSpinner.class).setValue(5);
                control(output, "leadingChk", AbstractButton.class).doClick();
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
        });
        save();

        assertArrayEquals("the default and the next group master", new byte[]{0x03}, atStandIn(dimmer, "GroupMask"));
        assertArrayEquals(new byte[]{5}, atStandIn(dimmer, "AltGroupMaster"));
        assertArrayEquals("leading edge", new byte[]{0x01}, atStandIn(dimmer, "IGBT_OPT"));
    }
}
