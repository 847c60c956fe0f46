package com.dradelio.menuactions;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.rmessages.DialogAnswer;
import com.dradelio.rmessages.TestWindowManager;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

import static com.dradelio.raapi.StandIn.await;
import static org.junit.Assert.*;

/**
 * The Devices menu: its items, and the popups that write to the devices through the bridge
 * stand-in (stubs/bridge, its devices.txt).
 */
public class DeviceMenusTest {

    private static StandIn bridge;
    private final DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
    private BaseMenuPopup popup;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startBridge() throws Exception {
        bridge = StandIn.bridge();
    }

    @AfterClass
    public static void stopBridge() throws Exception {
        bridge.stop();
    }

    @Before
    public void newProject() throws Exception {
        db.createProject(new File(tmp.getRoot(), "house.rako"), "House", 1);
        bridge.log.clear();
    }

    @After
    public void closeAll() throws Exception {
        if (popup != null) {
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(popup).dispose());
        }
        db.unLoad();
    }

    private void open(BaseMenuPopup p) throws Exception {
        popup = p;
        SwingUtilities.invokeAndWait(() -> p.display(false));
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            Field f = popup.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(popup);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    private List<String> click(String button) throws Exception {
        return DialogAnswer.run(() -> find(popup, JButton.class, button).doClick());
    }

    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((javax.swing.AbstractButton) child).getText()))) {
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

    private static Map<String, String> items(String folder) {
        Map<String, String> names = new TreeMap<>();
        for (FileObject item : FileUtil.getConfigFile(folder).getChildren()) {
            FileObject action = item.isData() ? FileUtil.getConfigFile((String) item.getAttribute("originalFile")) : null;
            names.put(action == null ? item.getName() : action.getName(), action == null ? null : (String) action.getAttribute("displayName"));
        }
        return names;
    }

    @Test
    public void theDevicesMenuHoldsEachItemOfItsBundle() {
        Map<String, String> devices = items("Menu/Devices");
        assertEquals("Refresh Device Editor", devices.get("com-dradelio-menuactions-RefreshDevice"));
        assertEquals("Reset Defaults...", devices.get("com-dradelio-menuactions-ResetDefaults"));
        assertEquals("Other", FileUtil.getConfigFile("Menu/Devices/Other").getAttribute("displayName"));
        assertEquals(List.of("Global Power Up...", "Manual Fade Rates...", "Manual Ignores...", "Version...",
                "Wired Device Address...", "Wireless Device Finder..."), new ArrayList<>(new java.util.TreeSet<>(items("Menu/Devices/Other").values())));
    }

    @Test
    public void theGlobalPowerUpLevelReachesEveryDeviceAndTheProject() throws Exception {
        DimmerModule dimmer = new DimmerModule();
        dimmer.setRoom(1);
        dimmer.setChannel(2);
        db.getHouse().addDevice(dimmer);
        open(new PowerUpMenu());
        SwingUtilities.invokeAndWait(() -> find(popup, JComboBox.class, null).setSelectedItem("50%"));

        assertEquals(List.of(), click("Send to All Devices"));

        await(() -> bridge.log.stream().anyMatch(l -> l.startsWith("WRITE Internal @9 (1 bytes) -> [") && l.contains("Hall dimmer (uid 102")
                && l.contains("Hall keypad")), 30000);
        long end = System.currentTimeMillis() + 10000;
        while (dimmer.getData(dimmer.getEPROMloc("StartMode"), -1, false).getData()[0] != 0x7F) {
            assertTrue("the project's dimmer holds the level sent", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void resetDefaultsRestoresTheDeviceSelectedAndQueuesItsUpload() throws Exception {
        DimmerModule dimmer = new DimmerModule();
        dimmer.setRoom(1);
        dimmer.setChannel(2);
        db.getHouse().addDevice(dimmer);
        TransferLocation startMode = dimmer.getEPROMloc("StartMode");
        dimmer.setData(startMode, new byte[]{0x05});
        QueuedTransfer queue = Lookup.getDefault().lookup(QueuedTransfer.class);
        queue.setTransferMode(TransferMode.CACHE);
        TestWindowManager.put("DVTopComponent", new TopComponent(Lookups.singleton(dimmer)));
        try {
            DialogAnswer.run(() -> new ResetDefaults().actionPerformed(null), "Restore and Upload");
        } finally {
            TestWindowManager.put("DVTopComponent", null);
        }

        assertArrayEquals("the factory setting", new DimmerModule().getData(startMode, -1, true).getData(),
                dimmer.getData(startMode, -1, false).getData());
        List<TransferItem> queued = queue.getTransferItems(List.of(dimmer), false);
        assertTrue(queued.toString(), queued.stream().anyMatch(ti -> ti.getLocations().contains(startMode)));
    }

    @Test
    public void aWiredDeviceFoundAtItsAddressIsGivenTheNewOne() throws Exception {
        open(new ChangeRoomDeviceMenu());
        JTextField room = field("jTextField1");
        JTextField channel = field("jTextField2");
        JLabel status = field("statusLabel");
        SwingUtilities.invokeAndWait(() -> room.setText("x"));
        assertEquals(List.of("Invalid Room or Channel"), click("Find"));
        SwingUtilities.invokeAndWait(() -> {
            room.setText("1");
            channel.setText("2");
        });
        click("Find");
        assertTrue(status.getText(), status.getText().endsWith(" V1.2.0"));

        SwingUtilities.invokeAndWait(() -> {
            this.<JTextField>field("jTextField3").setText("4");
            this.<JTextField>field("jTextField4").setText("5");
        });
        click("Change Address");
        await(() -> bridge.log.contains("READDRESS -> Hall dimmer (uid 102, R4 C5)"), 30000);

        click("Find");
        assertEquals("Not Found", status.getText());
        SwingUtilities.invokeAndWait(() -> {
            room.setText("4");
            channel.setText("5");
        });
        click("Find");
        assertTrue(status.getText(), status.getText().endsWith(" V1.2.0"));
    }
}
