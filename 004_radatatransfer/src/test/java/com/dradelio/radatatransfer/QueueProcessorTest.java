/*
 * Exercises the transfer queue and the download and upload runnables against a bridge that
 * StandIn.bridge() starts fresh for each test, with background mode on. setUp creates project
 * "Hall" (house 1) with a factory-set dimmer at room 1 channel 2 and keeps its "Name" location as
 * the default place for transfers. Most tests queue a TransferItem on the QueuedTransfer service,
 * poll isComplete, then compare the bytes in the project or in the bridge. setMemory and
 * bridge.read reach the bridge's device memory without going through the queue, so each side is
 * checked on its own. tearDown unloads the project, stops the bridge and resets the preferences.
 */
package com.dradelio.radatatransfer;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.Racom;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.TransferOption;
import com.dradelio.raapi.TransferStage;
import com.dradelio.raapi.TransferType;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.devices.DimmerModule;
import com.dradelio.raapi.devices.WirelessPlate;
import com.dradelio.rmessages.DialogAnswer;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Lookup;

import static com.dradelio.raapi.StandIn.await;
import static com.dradelio.rmessages.DialogAnswer.find;
import static org.junit.Assert.*;

/**
 * The transfer queue (QueuedTransferService and its QueueProcessor, in background mode) against
 * the bridge stand-in (stubs/bridge) started for each test, on a project with the hall dimmer
 * that the stand-in holds at room 1 channel 2.
 */
public class QueueProcessorTest {

    /**
     * Holds the project file and the backups location for one test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandIn bridge;
    private UserPreferences prefs;
    private Racom racom;
    private DBAccess db;
    private QueuedTransfer qt;
    private DimmerModule dimmer;
    private EEPROMloc name;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own running bridge, which tearDown stops.
        bridge = StandIn.bridge();
        prefs = Lookup.getDefault().lookup(UserPreferences.class);
        // The queue runs in background mode here; tearDown switches it off so other tests do not
        // inherit it.
        prefs.setBackgroundMode(true);
        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
        racom = (Racom) Lookup.getDefault().lookup(RacomInterface.class);

        db = Lookup.getDefault().lookup(DBAccess.class);
        db.createProject(new File(tmp.getRoot(), "Hall.rako"), "Hall", 1);
        qt = Lookup.getDefault().lookup(QueuedTransfer.class);
        // Room 1 channel 2 is where the bridge answers for a dimmer, while the device at 9, 9
        // built in later tests is one that no bus device answers for.
        dimmer = device(1, 2);
        // This is the location that queue(type, d) transfers when no location is given.
        name = dimmer.getEPROMloc("Name");
    }

    @After
    public void tearDown() throws Exception {
        db.unLoad();
        bridge.stop();
        prefs.setBackgroundMode(false);
        prefs.setDefaultBackupsLocation(null);
    }

    @Test
    public void aDownloadBringsTheDevicesBytesIntoTheProject() throws Exception {
        // Only the bridge's memory gets the text, so the project still holds the factory name and
        // only the download can bring the text in.
        setMemory(name, text("From the bus"));
        TransferItem ti = queue(TransferType.DOWNLOAD_NORMAL, dimmer);
        waitComplete(ti);
        assertTrue(ti.isSuccess());
        // Read back from the project through findDevice rather than the local field.
        assertArrayEquals(text("From the bus"), db.findDevice(1, 2, false).getData(name, -1, false).getData());
    }

    /** The second device's download does not hide the first's failure. */
    @Test
    public void aDownloadFromTwoDevicesFailsWhenTheFirstDoesNotAnswer() throws Exception {
        TransferItem ti = new TransferItem();
        // The order matters: the silent device at 9, 9 comes first and the answering dimmer
        // second, and the item must still report failure.
        ti.setRoomChannels(List.of(device(9, 9), dimmer));
        ti.setLocations(new ArrayList<TransferLocation>(List.of(name)));
        ti.setTransferType(TransferType.DOWNLOAD_NORMAL);
        // Run directly on the test thread instead of through the queue, so isSuccess covers both
        // devices of this item.
        RDTDownloadRunnable download = new RDTDownloadRunnable(ti);
        // Given a progress handle before run, as the runnable gets one when the queue runs it.
        download.setHandle(ProgressHandleFactory.createHandle("Downloading"));
        download.run();
        assertFalse(download.isSuccess());
    }

    @Test
    public void verifyFindsADifferenceMadeInTheDevice() throws Exception {
        // the name is never verified: a setting is
        EEPROMloc startMode = dimmer.getEPROMloc("StartMode");
        // The project and the device both hold 1, so the first verify compares equal bytes.
        dimmer.setData(startMode, new byte[]{1});
        setMemory(startMode, new byte[]{1});
        TransferItem same = queue(TransferType.VERIFY_NORMAL, dimmer, startMode);
        waitComplete(same);
        assertTrue(same.isSuccess());

        // Only the device changes to 2 while the project keeps 1, so this verify fails and names
        // the section.
        setMemory(startMode, new byte[]{2});
        TransferItem changed = queue(TransferType.VERIFY_NORMAL, dimmer, startMode);
        waitComplete(changed);
        assertEquals("Failed: Sections failed to verify: StartMode", changed.getStatusText());
    }

    @Test
    public void anUploadLeavesTheBytesInTheDeviceAndItsRowCompleteAndOneToADeviceGoneFromTheBusFailsWithoutStoppingTheQueue() throws Exception {
        // The project's name is set before queueing, so the upload carries it.
        dimmer.setData(name, text("Hall dimmer 1"));
        TransferItem present = queue(TransferType.UPLOAD_NORMAL, dimmer);
        DimmerModule gone = device(9, 9);
        gone.setData(name, text("Gone"));
        // the last queued runs first
        TransferItem failing = queue(TransferType.UPLOAD_NORMAL, gone);
        waitComplete(failing);
        waitComplete(present);
        assertEquals("Failed: Device not detected", failing.getStatusText());
        // The failure reason is used as the assertion message, so an unexpected result shows why.
        assertEquals(present.getFailureReason(), "Complete", present.getStatusText());
        // The failing item, queued last, finished no later than the one queued first.
        assertTrue(failing.getLastTime() <= present.getLastTime());
        // Read from the bridge's memory, proving the bytes reached the device.
        assertArrayEquals(text("Hall dimmer 1"), bridge.read(dimmer, name));
        // The row of the first item queued comes first, even though that item ran second.
        assertEquals(List.of("Complete", "Failed: Device not detected"), rows());
    }

    @Test
    public void transfersWaitingForTheStoppedBridgeRunWhenItIsBack() throws Exception {
        // kill and then a wait of up to 5 s for the primary device to go null, so the item below
        // is queued while there is no connection.
        bridge.kill();
        await(() -> racom.getPrimaryDevice() == null, 5000);
        dimmer.setData(name, text("After restart"));
        TransferItem ti = queue(TransferType.UPLOAD_NORMAL, dimmer);
        // the processor asks on the event thread: keep it running while the user is told
        List<String> told = DialogAnswer.run(() -> {
            // enter() blocks this call while the event queue keeps dispatching, so the processor's
            // message can be shown and answered; a helper thread ends the loop once the item
            // reaches WAITING_CONTROL_DEVICE.
            SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            new Thread(() -> {
                try {
                    await(() -> ti.getStage() == TransferStage.WAITING_CONTROL_DEVICE, 10000);
                } catch (InterruptedException ex) {
                    // leave the loop
                }
                // The loop is exited after the wait, or after an interrupt, so loop.enter() always
                // returns.
                loop.exit();
            }).start();
            loop.enter();
        });
        assertTrue(told.get(0), told.get(0).startsWith("Not connected to a device that can talk on the wired bus."));
        assertEquals("Waiting for a control device", ti.getStatusText());

        // After the restart the waiting item runs without being queued again.
        bridge.start();
        waitComplete(ti);
        assertTrue(ti.isSuccess());
        assertArrayEquals(text("After restart"), bridge.read(dimmer, name));
    }

    @Test
    public void queuedTransfersInCacheModeStayWithTheProjectAndRunWhenLive() throws Exception {
        // In CACHE mode queued items are held instead of being run.
        qt.setTransferMode(TransferMode.CACHE);
        dimmer.setData(name, text("Cached name"));
        TransferItem cached = queue(TransferType.UPLOAD_NORMAL, dimmer);
        // 2.5 s gives the processor time to act; "Waiting" afterwards shows nothing ran.
        Thread.sleep(2500);
        assertEquals("Waiting", cached.getStatusText());
        // The save location is read before unload, while a project is still loaded.
        String file = db.getSaveLocation();
        db.saveHouePrimary();
        db.unLoad();
        // Unloading the project empties the queue.
        assertTrue(qt.getItems().isEmpty());

        db.loadProjectFile(new File(file));
        // The transfer mode is read back from the file along with the item.
        assertEquals(TransferMode.CACHE, qt.getTransferMode());
        assertEquals(1, qt.getItems().size());
        TransferItem loaded = qt.getItems().get(0);
        // assertSame: the reloaded item points at the reloaded project's device instance.
        assertSame(db.findDevice(1, 2, false), loaded.getRoomChannels().get(0));
        // Switching to LIVE lets the held item run.
        qt.setTransferMode(TransferMode.LIVE);
        waitComplete(loaded);
        assertTrue(loaded.isSuccess());
        assertArrayEquals(text("Cached name"), bridge.read(dimmer, name));
    }

    @Test
    public void anNfcUploadWithNoDeviceNearTheReaderFailsItsSection() throws Exception {
        WirelessPlate plate = new WirelessPlate();
        plate.setRoom(2);
        plate.setChannel(3);
        db.getHouse().addDevice(plate);
        // Only the project gets room 4, so the upload would have a change to write.
        plate.setData(plate.getEPROMloc("Room"), new byte[]{4});
        TransferItem ti = new TransferItem();
        ti.setRoomChannels(Collections.singletonList(plate));
        ti.setLocations(new ArrayList<TransferLocation>(List.of(plate.getEPROMloc("Room"))));
        ti.setTransferType(TransferType.UPLOAD_NORMAL);
        // With the NFC option the write goes through the reader; nothing is near it, so the
        // section fails before any wireless write.
        ti.setTransferOption(TransferOption.NFC);
        RDTUploadRunnable upload = new RDTUploadRunnable(ti);
        upload.setHandle(ProgressHandleFactory.createHandle("Uploading"));
        upload.run();
        assertEquals("Upload Section Failed Room: No device near the NFC reader", ti.getFailureReason());
        // The bridge logged no NWRITE, so nothing was written over NFC.
        assertFalse(bridge.logged("NWRITE"));
    }

    private DimmerModule device(int room, int channel) {
        DimmerModule d = new DimmerModule();
        d.setRoom(room);
        d.setChannel(channel);
        // The factory settings fill the device's memory image before it joins the house.
        d.loadFactorySettings(true);
        db.getHouse().addDevice(d);
        return d;
    }

    private TransferItem queue(TransferType type, Device d) throws Exception {
        return queue(type, d, name);
    }

    private TransferItem queue(TransferType type, Device d, TransferLocation tl) throws Exception {
        TransferItem ti = new TransferItem();
        ti.setRoomChannels(Collections.singletonList(d));
        ti.setLocations(new ArrayList<TransferLocation>(List.of(tl)));
        ti.setTransferType(type);
        // addToQueue returns a key, and getTransferItem resolves it to the queued item the test
        // then polls.
        return qt.getTransferItem(qt.addToQueue(ti));
    }

    private static void waitComplete(TransferItem ti) throws InterruptedException {
        // Polls for up to 30 s.
        await(() -> ti.isComplete(), 30000);
    }

    private byte[] text(String s) {
        // Left-justified and padded with spaces to the Name location's length: if that length were
        // 16, "Gone" would become "Gone" plus 12 spaces, while a longer string is not cut.
        return String.format("%-" + name.getLength() + "s", s).getBytes(StandardCharsets.US_ASCII);
    }

    private void setMemory(TransferLocation tl, byte[] data) throws Exception {
        // The request always names room 1 channel 2, so it reaches only the dimmer; bytes {2} go
        // out as lowercase hex "02" after the location's source name and address.
        bridge.request("WRITE 1 2 " + tl.getSource().name() + " " + tl.getAddress() + " " + HexFormat.of().formatHex(data));
    }

    /** The status column of the Data transfer window's rows, as it shows the queue. */
    private List<String> rows() throws Exception {
        List<String> status = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // A new RDTTopComponent, refreshed on the event thread, reads the current queue.
            RDTTopComponent tc = new RDTTopComponent();
            tc.refreshAllItems();
            JTable table = find(tc, JTable.class).get(0);
            for (int row = 0; row < table.getRowCount(); row++) {
                // The column index comes from TransferColumn.STATUS's ordinal, and String.valueOf
                // turns a null cell into "null".
                status.add(String.valueOf(table.getValueAt(row, TransferColumn.STATUS.ordinal())));
            }
        });
        // The list was filled inside invokeAndWait, so it is complete by the time it is returned.
        return status;
    }

}
