package com.dradelio.menuactions;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.devices.MultiInput;
import com.dradelio.rmessages.DialogAnswer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * Devices > Other > Wired Device Address moves the project's device with the bus device.
 */
public class WiredAddressTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);

    private static void type(ChangeRoomDeviceMenu menu, String field, String text) throws Exception {
        Field f = ChangeRoomDeviceMenu.class.getDeclaredField(field);
        f.setAccessible(true);
        JTextField t = (JTextField) f.get(menu);
        SwingUtilities.invokeAndWait(() -> t.setText(text));
    }

    private static void click(ChangeRoomDeviceMenu menu, String button) throws Exception {
        Field f = ChangeRoomDeviceMenu.class.getDeclaredField(button);
        f.setAccessible(true);
        DialogAnswer.run(((AbstractButton) f.get(menu))::doClick);
    }

    @Test
    public void theProjectsDeviceTakesTheNewRoomAndChannel() throws Exception {
        StandIn bridge = StandIn.bridge();
        ChangeRoomDeviceMenu menu = new ChangeRoomDeviceMenu();
        try {
            db.createProject(new File(tmp.getRoot(), "house.rako"), "House", 1);
            MultiInput inputs = new MultiInput();
            inputs.setRoom(2);
            inputs.setChannel(2);
            db.getHouse().addDevice(inputs);

            SwingUtilities.invokeAndWait(() -> menu.display(false));
            type(menu, "jTextField1", "2");
            type(menu, "jTextField2", "2");
            click(menu, "jButton1");
            type(menu, "jTextField3", "2");
            type(menu, "jTextField4", "5");
            click(menu, "jButton2");
            bridge.waitFor("READDRESS -> Lounge multi input (uid 105, R2 C5)");

            StandIn.await(() -> inputs.getChannel() == 5, 10000);
            assertEquals(List.of(inputs), db.findDevices(2, 5, false));
            assertEquals(List.of(), db.findDevices(2, 2, false));
        } finally {
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(menu).dispose());
            db.unLoad();
            bridge.stop();
        }
    }
}
