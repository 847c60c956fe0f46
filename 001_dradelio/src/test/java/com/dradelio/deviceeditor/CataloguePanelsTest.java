package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckList;
import com.dradelio.components.RPanel;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.DimmerModule;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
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
import org.openide.util.Lookup;

import static com.dradelio.deviceeditor.EditorParts.*;
import static org.junit.Assert.*;

/**
 * The panels that the catalogue's types carry for them: each is shown in the Device editor for
 * its type, and a change made in it and saved is written to the bridge stand-in's device at the
 * location that the panel names. The dimmer is the stand-in's Hall dimmer (room 1, channel 2).
 */
public class CataloguePanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
    private DeviceEditorTopComponent editor;
    private StandIn bridge;

    @Before
    public void setUp() throws Exception {
        bridge = StandIn.bridge();
        prefs.setBackgroundMode(true);
        editor = editor(tmp.getRoot());
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.LIVE);
    }

    @After
    public void tearDown() throws Exception {
        close();
        prefs.setBackgroundMode(false);
        prefs.setUserLevel(UserLevel.INTERMEDIATE);
        bridge.stop();
    }

    private DimmerModule hallDimmer() {
        DimmerModule d = new DimmerModule();
        d.loadFactorySettings(true);
        return add(d, 1, 2);
    }

    private void edit(Device d, UserLevel level) throws Exception {
        prefs.setUserLevel(level);
        assertEquals(List.of(), select(editor, d));
    }

    private boolean shown(Class<? extends RPanel> type) {
        return editor.testGetRPanels().stream().anyMatch(type::isInstance);
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void aDimmerShowsCycleModeProfileAndAuxInputAndTheirChangesReachTheBridge() throws Exception {
        DimmerModule dimmer = hallDimmer();
        dimmer.setData(dimmer.getEPROMloc("cycleMode"), new byte[]{0x01});
        dimmer.setData(dimmer.getEPROMloc("cycleModeStart"), new byte[]{3});
        dimmer.setData(dimmer.getEPROMloc("RMT_OPTIONS"), new byte[]{0x01});
        edit(dimmer, UserLevel.INTERMEDIATE);
        assertFalse("expert panels", shown(DP_GroupMaster.class) || shown(DP_IgbtTrailingEdge.class));
        DP_CycleMode cycle = panel(editor, DP_CycleMode.class);
        assertTrue(((AbstractButton) part(cycle, "chkEnable")).isSelected());
        assertEquals(3, ((JSlider) part(cycle, "lowerSceneLimit")).getValue());
        DP_RmtOptions aux = panel(editor, DP_RmtOptions.class);
        assertTrue(((AbstractButton) part(aux, "auxEnableChk")).isSelected());
        DP_ProfileEditor profile = panel(editor, DP_ProfileEditor.class);

        onEdt(() -> {
            ((AbstractButton) part(cycle, "chkRun")).doClick();
            ((AbstractButton) part(aux, "noNeurtalChk")).doClick();
            ((AbstractButton) part(profile, "jCheckBox1")).doClick();
            ((JSlider) part(profile, "jSlider2")).setValue(40);
            ((JSlider) part(profile, "jSlider1")).setValue(100);
        });
        assertEquals(List.of(), save(editor));

        assertArrayEquals("enabled, run from power up", new byte[]{0x03}, uploaded(bridge, dimmer, "cycleMode"));
        assertArrayEquals("aux input, no neutral, single edge", new byte[]{0x07}, uploaded(bridge, dimmer, "RMT_OPTIONS"));
        assertArrayEquals("profile enabled", new byte[]{0x01}, uploaded(bridge, dimmer, "profileEnabled"));
        assertEquals("the point set", (byte) 255, uploaded(bridge, dimmer, "Profile")[40]);
    }

    @Test
    public void atExpertLevelADimmerShowsGroupMasterAndTrailingEdgeOptionsAndTheirChangesReachTheBridge() throws Exception {
        DimmerModule dimmer = hallDimmer();
        dimmer.setData(dimmer.getEPROMloc("GroupMask"), new byte[]{0x01});
        edit(dimmer, UserLevel.EXPERT);
        DP_GroupMaster master = panel(editor, DP_GroupMaster.class);
        RCheckList masks = part(master, "jListDirect");
        assertTrue("the default group master", masks.isSelected(0));
        DP_IgbtTrailingEdge output = panel(editor, DP_IgbtTrailingEdge.class);

        onEdt(() -> {
            Rectangle cell = masks.getCellBounds(1, 1);
            masks.dispatchEvent(new MouseEvent(masks, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
            ((AbstractButton) part(master, "jCheckBox1")).doClick();
            ((JSpinner) part(master, "jSpinner1")).setValue(5);
            ((AbstractButton) part(output, "leadingChk")).doClick();
        });
        assertEquals(List.of(), save(editor));

        assertArrayEquals("the default and the next group master", new byte[]{0x03}, uploaded(bridge, dimmer, "GroupMask"));
        assertArrayEquals(new byte[]{5}, uploaded(bridge, dimmer, "AltGroupMaster"));
        assertArrayEquals("leading edge", new byte[]{0x01}, uploaded(bridge, dimmer, "IGBT_OPT"));
    }
}
