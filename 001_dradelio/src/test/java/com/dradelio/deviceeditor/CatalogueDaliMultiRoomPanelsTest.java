package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.RProgressHandle;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.devices.DaliInterfaceMR;
import com.dradelio.rmessages.DialogAnswer;
import com.dradelio.rmessages.TestWindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextArea;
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
 * The DALI multi-room interface of the bridge stand-in (room 5 channel 1) in the Device editor:
 * its DALI setup tab (DALX_OPTIONS) and its Type tab (UNLOCK_CODE) show its values, and what is
 * changed in them is saved and written to the device at their locations.
 */
public class CatalogueDaliMultiRoomPanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private DeviceEditorTopComponent editor;
    private StandIn bridge;

    @Before
    public void setUp() throws Exception {
        bridge = StandIn.bridge();
        db.createProject(new File(tmp.getRoot(), "house.rako"), "House", 1);
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.LIVE);
        SwingUtilities.invokeAndWait(() -> editor = new DeviceEditorTopComponent());
        TestWindowManager.put("DeviceEditorTopComponent", editor);
    }

    @After
    public void tearDown() throws Exception {
        TestWindowManager.put("DeviceEditorTopComponent", null);
        Lookup.getDefault().lookup(QueuedTransfer.class).setTransferMode(TransferMode.CACHE);
        db.unLoad();
        bridge.stop();
    }

    private <T extends RPanel> T panel(Class<T> type) {
        for (RPanel p : editor.testGetRPanels()) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @SuppressWarnings("unchecked")
    private static <T> T part(Object form, String name) {
        for (Class<?> c = form.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(form);
            } catch (NoSuchFieldException ex) {
                // a field of the superclass
            } catch (IllegalAccessException ex) {
                throw new AssertionError(ex);
            }
        }
        throw new AssertionError(form.getClass().getSimpleName() + " has no " + name);
    }

    @Test
    public void itsDaliOptionsAndUnlockCodeShowAndAChangeIsWrittenToTheirLocations() throws Exception {
        DaliInterfaceMR dali = new DaliInterfaceMR();
        dali.setRoom(5);
        dali.setChannel(1);
        dali.setData(dali.getEPROMloc("DALX_OPTIONS"), new byte[]{(byte) 0x80});
        dali.setData(dali.getEPROMloc("UNLOCK_CODE"), new byte[]{1, 2, 3, 4});
        db.getHouse().addDevice(dali);
        assertEquals(List.of(), DialogAnswer.run(() -> assertEquals(List.of(),
                editor.selectDevicesWithIssues(Collections.singletonList(dali), null))));

        DP_Dali setup = panel(DP_Dali.class);
        assertTrue("grouped, as its DALX_OPTIONS say", ((AbstractButton) part(setup, "groupRadio")).isSelected());
        DP_UnlockCode type = panel(DP_UnlockCode.class);
        JTextArea code = part(type, "jTextArea1");
        SwingUtilities.invokeAndWait(() -> ((JList<?>) part(type, "jList1")).setSelectedIndex(0));
        assertEquals("01020304", code.getText());

        SwingUtilities.invokeAndWait(() -> {
            ((AbstractButton) part(setup, "directRadio")).doClick();
            code.setText("A1B2C3D4");
            ((AbstractButton) part(type, "jButton1")).doClick();
        });
        SaveCookie save = editor.getLookup().lookup(SaveCookie.class);
        assertEquals(List.of(), DialogAnswer.run(() -> {
            try {
                save.save();
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
        }));

        bridge.waitFor("WRITE Internal @80 (1 bytes) -> [Office DALI multi-room");
        bridge.waitFor("WRITE Internal @96 (4 bytes) -> [Office DALI multi-room");
        RacomInterface racom = Lookup.getDefault().lookup(RacomInterface.class);
        racom.setProgressMonitor((RProgressHandle) null);
        assertArrayEquals(new byte[]{0}, racom.getConnectedWiredDevice().readMemory(5, 1, "Internal", 0x50, 1, null));
        assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4},
                racom.getConnectedWiredDevice().readMemory(5, 1, "Internal", 0x60, 4, null));
    }
}
