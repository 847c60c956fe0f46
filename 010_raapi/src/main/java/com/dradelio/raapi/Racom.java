/*
 * Keeps one TCP bridge, read from the user's settings, connected: a single background task
 * connects it and reschedules itself every five seconds until a connection is made, and again
 * after the bridge reports the link lost. The bridge and its NFC reader are kept in the list of
 * control devices, and each request picks a connected device from that list by ability, preferring
 * the primary device. Commands go through the bridge's command methods. Memory transfers are first
 * resolved to a route: either the NFC reader, or a bridge with a room and channel on the bus, sent
 * wired or over the air. Bridge events are posted on the Swing thread into the event lookup, and
 * byte counts from the bridge accumulate in a static counter that feeds the current progress
 * monitor.
 */
package com.dradelio.raapi;

import com.dradelio.action.RActionAk;
import com.dradelio.action.REventBase;
import com.dradelio.raapi.models.NfcInfo;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.NfcInfoToDeviceStatusAdapter;
import com.dradelio.rasoft.RacomDeviceChange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.Lookup;
import org.openide.util.RequestProcessor;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ServiceProvider;

/**
 * The comms service: it keeps the bridge set by the rasoft.bridge property
 * ({@link UserPreferences#getBridgeAddress()}) connected, and carries out the commands and
 * memory transfers of the program through it; with the hub protocol enabled it hands the devices
 * that the bridge reports as a hub to {@link RacomDeviceChange}. The bridge's NFC reader
 * ({@link TcpNfcReader}) is among its control devices: NFC transfers go through it, and the devices
 * held near it or taken away are events of the event lookup. Without a reachable bridge the
 * "not connected" answers apply.
 */
@ServiceProvider(service = RacomInterface.class)
public class Racom implements RacomInterfaceExtra, TcpBridge.Listener {

    /** The bytes moved since the progress monitor was last set; transfers report it to the monitor. */
    public static int currentProgress;

    public static final int CMD_IDENT = 8;
    public static final int CMD_HOUSE = 0xF2;
    /**
     * Sent by sendColorTemperature with the kelvin value as two bytes, high byte first.
     */
    public static final int CMD_COLOUR_TEMPERATURE = 0x70;
    /**
     * Sent by sendRgb with the colour as three bytes, red first.
     */
    public static final int CMD_RGB = 0x71;
    /**
     * Delay before the connect task runs again after a failed connect or a lost link.
     */
    private static final int RETRY_MILLIS = 5000;
    private static final Logger LOG = Logger.getLogger(Racom.class.getName());
    /**
     * Built from a name alone, this processor runs one task at a time, so the connect task never
     * runs twice at once.
     */
    private static final RequestProcessor RP = new RequestProcessor("Bridge connection");

    /**
     * bridgeEvent replaces the whole content with the latest event, so the lookup holds at most
     * one event and its listeners see each new one as a change.
     */
    private final InstanceContent events = new InstanceContent();
    private final Lookup eventLookup = new AbstractLookup(events);
    /**
     * Read from request threads while connectFromSettings changes it; each loop runs over a
     * snapshot, so it never fails on a concurrent change.
     */
    private final List<ControlDevice> controlDevices = new CopyOnWriteArrayList<>();
    /**
     * One task for all connecting: scheduling it again moves its next run rather than queueing a
     * second run.
     */
    private final RequestProcessor.Task connectTask = RP.create(this::connectFromSettings);
    /**
     * Only counts while it reports itself connected; see getPrimaryDevice.
     */
    private volatile ControlDevice primary;
    private volatile TcpBridge bridge;
    private volatile RProgressHandle monitor;

    /** Connects to the bridge of the settings in the background, and again whenever the link is lost. */
    public void startConnecting() {
        connectTask.schedule(0);
    }

    /** Connects to the bridge of the settings now, unless connected to it already; true when connected. */
    public synchronized boolean connectFromSettings() {
        // With no settings service or a blank address this returns false and schedules no retry,
        // so the retry loop ends until startConnecting is called again.
        UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
        String address = prefs == null ? null : prefs.getBridgeAddress();
        if (address == null || address.trim().isEmpty()) {
            return false;
        }
        TcpBridge b = bridge;
        // A new bridge is built only when there is none or the trimmed address differs from the
        // current bridge's address text; otherwise the existing bridge is reconnected.
        if (b == null || !b.getAddressText().equals(address.trim())) {
            if (b != null) {
                // The old bridge and its reader leave the list before it disconnects, so no lookup
                // picks them up afterwards.
                controlDevices.remove(b);
                controlDevices.remove(b.getNfcReader());
                b.disconnect();
            }
            // The port is the part after the last colon: "name:4000" gives host "name" and port
            // 4000, and "4000" alone gives localhost and port 4000.
            String[] hostPort = address.trim().split(":");
            int port;
            try {
                port = Integer.parseInt(hostPort[hostPort.length - 1]);
            } catch (NumberFormatException ex) {
                LOG.log(Level.WARNING, "Bridge address {0} is not host:port", address);
                // An address without a numeric port also ends the retry loop.
                return false;
            }
            // This object is the listener, so the bridge's events, disconnection and byte counts
            // come back to bridgeEvent, bridgeDisconnected and bridgeProgress.
            b = new TcpBridge(hostPort.length > 1 ? hostPort[0] : "localhost", port, this);
            bridge = b;
            controlDevices.add(b);
            controlDevices.add(b.getNfcReader());
            // A new bridge replaces any device set earlier through setPrimaryDevice.
            primary = b;
        }
        boolean ok = connect(b);
        if (!ok) {
            // A failed connect reschedules this method, which is what makes it retry every five
            // seconds.
            connectTask.schedule(RETRY_MILLIS);
        } else {
            reportHubDevices();
        }
        return ok;
    }

    /** Tells the RacomDeviceChange service the devices that the bridge reports as a hub: none when not connected or the hub protocol is disabled. */
    private void reportHubDevices() {
        RacomDeviceChange change = Lookup.getDefault().lookup(RacomDeviceChange.class);
        TcpBridge b = bridge;
        if (change == null) {
            return;
        }
        try {
            // Hub devices are sent only while the current bridge is connected and the hub protocol
            // is enabled. A failed query falls through to clearing them.
            if (b != null && b.isConnected() && !Lookup.getDefault().lookup(UserPreferences.class).isDisableHubProtocol()) {
                // The first argument is always an empty map here; only the bridge's hub devices
                // are passed.
                change.updateRasoftHubDevices(Collections.emptyMap(), b.getHubDevices());
                return;
            }
        } catch (IOException ex) {
            LOG.log(Level.INFO, "No hub devices from the bridge: {0}", ex.getMessage());
        }
        change.clearRasoftHubDevices();
    }

    /** A line for the messages: connected to which bridge, or not connected. */
    public String getConnectionText() {
        // Connected means the primary device is connected; otherwise the text names the bridge's
        // address, or says that none is set.
        ControlDevice p = getPrimaryDevice();
        if (p != null) {
            return "Bridge: connected to " + p;
        }
        TcpBridge b = bridge;
        return b == null ? "Bridge: not connected (no address set)" : "Bridge: not connected (" + b.getAddressText() + ")";
    }

    @Override
    public void bridgeEvent(REventBase event) {
        // Bridge events arrive on the bridge's thread, so the lookup change and its listeners are
        // moved to the Swing event thread.
        SwingUtilities.invokeLater(() -> events.set(Collections.singleton(event), null));
    }

    @Override
    public void bridgeDisconnected(TcpBridge b) {
        LOG.log(Level.INFO, "Lost the bridge at {0}", b.getAddressText());
        // A bridge that has already been replaced is ignored; only the current one clears the hub
        // devices and restarts the retry loop.
        if (b == bridge) {
            reportHubDevices();
            connectTask.schedule(RETRY_MILLIS);
        }
    }

    @Override
    public void bridgeProgress(int bytes) {
        // The counter holds the running total since setProgressMonitor, so three reports of 256
        // bytes show 256, 512 and then 768.
        currentProgress += bytes;
        RProgressHandle m = monitor;
        if (m != null) {
            m.progress(currentProgress);
        }
    }

    @Override
    public boolean notConnected(ControlDeviceAbility ability) {
        // With no ability only the primary device must be connected. Otherwise any connected
        // device with the ability will do. The dialog is shown only in the not-connected case.
        ControlDevice cd = ability == null ? getPrimaryDevice() : getCapableConnectedDevice(ability);
        if (cd != null) {
            return false;
        }
        String what = ability == null ? "a bridge" : "a device that can " + describe(ability);
        JOptionPane.showMessageDialog(null, "Not connected to " + what + ".\n" + getConnectionText(), "Not connected",
                JOptionPane.WARNING_MESSAGE);
        return true;
    }

    /**
     * Used in the not-connected dialog and in transfer failure messages; abilities not listed fall
     * to "take data".
     */
    private static String describe(ControlDeviceAbility ability) {
        switch (ability) {
            case CAN_BUS:
                return "talk on the wired bus";
            case SEND_COMMAND:
                return "send commands";
            case SEND_NFC:
                return "read NFC devices";
            case HTTP_TRANSFER:
                return "take files";
            default:
                return "take data";
        }
    }

    @Override
    public boolean notConnectedToDevice(Device device) {
        // Ethernet devices, and devices that transfer through a control device, must have their
        // own control device, matched by MAC address, connected.
        if (device instanceof EthernetDevice || device.isCapable(Ability.CONTROL_DEVICE_TRANSFER)) {
            ControlDevice cd = findRealDevice(device);
            return cd == null || !cd.isConnected();
        }
        ControlDeviceAbility ability;
        // Wired and box-transfer devices need the bus, wireless ones a command sender, and NFC
        // ones a reader; any other device needs only a connected primary.
        if (device.isCapable(Ability.WIRED) || device.isCapable(Ability.RAK_TRANSFER)) {
            ability = ControlDeviceAbility.CAN_BUS;
        } else if (device.isCapable(Ability.WIRELESS)) {
            ability = ControlDeviceAbility.SEND_COMMAND;
        } else if (device.isCapable(Ability.NFC)) {
            ability = ControlDeviceAbility.SEND_NFC;
        } else {
            ability = null;
        }
        return ability == null ? getPrimaryDevice() == null : getCapableConnectedDevice(ability) == null;
    }

    @Override
    public ControlDevice getCapableConnectedDevice(ControlDeviceAbility ability) {
        // The primary device wins when it has the ability. After it comes the first connected
        // capable device in list order, where the bridge precedes its reader.
        ControlDevice p = getPrimaryDevice();
        if (p != null && p.isCapable(ability)) {
            return p;
        }
        for (ControlDevice cd : controlDevices) {
            if (cd.isConnected() && cd.isCapable(ability)) {
                return cd;
            }
        }
        return null;
    }

    @Override
    public ControlDeviceWired getConnectedWiredDevice() {
        ControlDevice cd = getCapableConnectedDevice(ControlDeviceAbility.CAN_BUS);
        // A capable device that does not implement the wired interface gives null, as if none were
        // connected.
        return cd instanceof ControlDeviceWired ? (ControlDeviceWired) cd : null;
    }

    @Override
    public ControlDeviceCommands getConnectedCommandsDevice() {
        ControlDevice cd = getCapableConnectedDevice(ControlDeviceAbility.SEND_COMMAND);
        return cd instanceof ControlDeviceCommands ? (ControlDeviceCommands) cd : null;
    }

    @Override
    public ControlDeviceNfc getConnectedNfcDevice() {
        ControlDevice cd = getCapableConnectedDevice(ControlDeviceAbility.SEND_NFC);
        return cd instanceof ControlDeviceNfc ? (ControlDeviceNfc) cd : null;
    }

    @Override
    public ControlDevice getPrimaryDevice() {
        ControlDevice p = primary;
        // A primary that has lost its connection counts as none, without being cleared.
        return p != null && p.isConnected() ? p : null;
    }

    @Override
    public void setPrimaryDevice(ControlDevice device) {
        primary = device;
        // The device is added to the list so ability lookups can find it; null clears the primary
        // and leaves the list unchanged.
        if (device != null && !controlDevices.contains(device)) {
            controlDevices.add(device);
        }
    }

    @Override
    public boolean connect(ControlDevice device) {
        // A device that is already connected is not reconnected. Only a TcpBridge can be
        // connected; any other device gives false.
        if (device.isConnected()) {
            return true;
        }
        if (!(device instanceof TcpBridge)) {
            return false;
        }
        TcpBridge b = (TcpBridge) device;
        try {
            b.connect();
            LOG.log(Level.INFO, "Connected to the bridge {0}", b);
            return true;
        } catch (IOException ex) {
            // A failed connect is logged only at FINE, because the retry loop may fail every five
            // seconds while no bridge is reachable.
            LOG.log(Level.FINE, "No bridge at {0}: {1}", new Object[]{b.getAddressText(), ex.getMessage()});
            return false;
        }
    }

    @Override
    public void disconnect(ControlDevice device) {
        if (device instanceof TcpBridge) {
            ((TcpBridge) device).disconnect();
        }
    }

    @Override
    public List<ControlDevice> getControlDevices() {
        // A copy, so callers cannot change the service's own list.
        return new ArrayList<>(controlDevices);
    }

    @Override
    public ControlDevice findRealDevice(Device device) {
        // Only Ethernet devices with a MAC address can match. The address is compared without
        // regard to case against each TCP control device, whether it is connected or not.
        if (!(device instanceof EthernetDevice) || ((EthernetDevice) device).getMacAddress() == null) {
            return null;
        }
        for (ControlDevice cd : controlDevices) {
            if (cd instanceof TcpControlDevice
                    && ((EthernetDevice) device).getMacAddress().equalsIgnoreCase(((TcpControlDevice) cd).getMacAddress())) {
                return cd;
            }
        }
        return null;
    }

    @Override
    public Object getLookupAsObject() {
        return eventLookup;
    }

    @Override
    public void setProgressMonitor(RProgressHandle handle) {
        // The byte count restarts at zero for each new monitor, so a transfer's progress is
        // counted from its own start.
        currentProgress = 0;
        monitor = handle;
    }

    @Override
    public void setProgressMonitor(ProgressHandle handle) {
        // Wraps a NetBeans progress handle so that each call is forwarded to it unchanged; a null
        // handle removes the monitor.
        setProgressMonitor(handle == null ? null : new RProgressHandle() {
            @Override
            public void start() {
                handle.start();
            }

            @Override
            public void start(int workunits) {
                handle.start(workunits);
            }

            @Override
            public void progress(int workunit) {
                handle.progress(workunit);
            }

            @Override
            public void progress(String message) {
                handle.progress(message);
            }

            @Override
            public void progress(String message, int workunit) {
                handle.progress(message, workunit);
            }

            @Override
            public void switchToDeterminate(int workunits) {
                handle.switchToDeterminate(workunits);
            }

            @Override
            public void setDisplayName(String displayName) {
                handle.setDisplayName(displayName);
            }
        });
    }

    private TcpBridge commandsBridge() throws IOException {
        // Scene, colour and house commands need the bridge's own command methods, so any command
        // sender other than a TcpBridge counts as not connected.
        ControlDeviceCommands cd = getConnectedCommandsDevice();
        if (!(cd instanceof TcpBridge)) {
            throw new IOException("Not connected to a bridge");
        }
        return (TcpBridge) cd;
    }

    @Override
    public boolean sendCommand(Integer room, Integer channel, int command) throws IOException {
        // Returns false when there is no command sender or the bridge replies with an error; any
        // other IOException goes to the caller.
        ControlDeviceCommands cd = getConnectedCommandsDevice();
        if (cd == null) {
            return false;
        }
        try {
            cd.sendCommand(room, channel, command);
            return true;
        } catch (TcpBridge.ErrorReply ex) {
            LOG.log(Level.INFO, "Command {0} to R{1} C{2}: {3}", new Object[]{command, room, channel, ex.getMessage()});
            return false;
        }
    }

    @Override
    public void sendScene(Integer room, Integer channel, int scene) throws IOException {
        commandsBridge().sendScene(room, channel, scene);
    }

    @Override
    public void sendLevel(Integer room, int channel, int level, Integer fadeRate) {
        // Errors are not thrown from here: they are logged and shown in the status bar.
        try {
            commandsBridge().sendLevel(room, channel, level, fadeRate);
        } catch (IOException ex) {
            LOG.log(Level.INFO, "Level to R{0} C{1} not sent: {2}", new Object[]{room, channel, ex.getMessage()});
            StatusDisplayer.getDefault().setStatusText("Level not sent: " + ex.getMessage());
        }
    }

    @Override
    public void sendColorTemperature(Integer room, int channel, int kelvin) throws IOException {
        // For example, 2700 K is 0x0A8C and is sent as 0x0A, 0x8C; bits above 16 are dropped.
        commandsBridge().sendCommand(room, channel, CMD_COLOUR_TEMPERATURE, new byte[]{(byte) (kelvin >> 8), (byte) kelvin});
    }

    @Override
    public void sendRgb(Integer room, int channel, int rgb) throws IOException {
        // For example, 0xFF8000 is sent as 0xFF, 0x80, 0x00.
        commandsBridge().sendCommand(room, channel, CMD_RGB, new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
    }

    @Override
    public List<RActionAk> areYouThere(Device device) throws ControlDeviceException {
        ControlDeviceWired wired = getConnectedWiredDevice();
        if (wired == null) {
            throw new ControlDeviceException("Not connected to the wired bus");
        }
        // The bus query addresses the device by room and channel, so both must be set.
        if (device.getRoom() == null || device.getChannel() == null) {
            throw new ControlDeviceException(device.getTitle() + " has no room and channel");
        }
        return wired.areYouThere(device.getRoom(), device.getChannel());
    }

    @Override
    public DeviceStatus getDeviceOnline(Device device) throws IOException {
        ControlDeviceNfc nfc = getConnectedNfcDevice();
        // A device whose NFC UID matches the tag now on the reader gets its status from the
        // reader, without a bus query.
        if (device instanceof NfcAdopter && nfc != null && nfc.getCurrentUid() != null && nfc.getCurrentUid().equals(((NfcAdopter) device).getNfcUid())) {
            // held near the NFC reader
            return NfcInfoToDeviceStatusAdapter.fromNfcInfo(new NfcInfo(nfc.getCurrentUid(), nfc.getDeviceType()));
        }
        DeviceStatus status = new DeviceStatus();
        List<RActionAk> acks;
        try {
            acks = areYouThere(device);
        } catch (ControlDeviceException ex) {
            // Wraps the control device error so that callers only have to deal with IOException.
            throw new IOException(ex.getMessage(), ex);
        }
        // No answer means offline, more than one means several devices share the room and channel,
        // and exactly one gives online with the reported type and version.
        if (acks.isEmpty()) {
            status.setStatus(DeviceStatusType.OFFLINE);
            status.setStatusMessage("Not found");
        } else if (acks.size() > 1) {
            status.setStatus(DeviceStatusType.CONFLICT);
            status.setStatusMessage(acks.size() + " devices answer at room " + device.getRoom() + " channel " + device.getChannel());
        } else {
            RActionAk ack = acks.get(0);
            status.setStatus(DeviceStatusType.ONLINE);
            status.setStatusMessage("Online");
            status.setType(CAN.translateType(ack.getDevType(), ack.getDevSubType()));
            status.setVersion(ack.getVersion());
        }
        return status;
    }

    @Override
    public String getCurrentNfcId() throws IOException {
        ControlDeviceNfc nfc = getConnectedNfcDevice();
        return nfc == null ? null : nfc.getCurrentUid();
    }

    @Override
    public int totalSize(Device device) {
        int size = 0;
        // The size is the sum of the total lengths of all the device's memory locations; a device
        // with none gives 0.
        for (EEPROMloc loc : device.getEPROMlocs()) {
            size += loc.getTotalLength();
        }
        return size;
    }

    /** The bridge and bus address a transfer to or from the target goes through, or the NFC reader that it goes through. */
    private static final class Route {

        final TcpBridge bridge;
        final int room;
        final int channel;
        final boolean overTheAir;
        /**
         * Non-null only for the NFC form; the bridge form leaves it null, and callers test it to
         * choose between them.
         */
        final TcpNfcReader reader;

        Route(TcpBridge bridge, int room, int channel, boolean overTheAir) {
            this.bridge = bridge;
            this.room = room;
            this.channel = channel;
            this.overTheAir = overTheAir;
            this.reader = null;
        }

        Route(TcpNfcReader reader) {
            this.bridge = null;
            this.room = 0;
            this.channel = 0;
            this.overTheAir = false;
            this.reader = reader;
        }
    }

    private Route route(RoomChannel target, TransferLocation location, TransferOption option, boolean upload)
            throws TransferFailException, SkippedTranferException {
        // A null option counts as AUTO. AUTO is resolved by the transfer service for this target
        // and location, and no possible option fails the transfer.
        TransferOption o = option == null ? TransferOption.AUTO : option;
        RacomTransfer transfer = Lookup.getDefault().lookup(RacomTransfer.class);
        if (o == TransferOption.AUTO && target != null && transfer != null) {
            o = transfer.getPossibleOptions(upload, Collections.singletonList(target), location, TransferOption.AUTO);
            if (o == null) {
                throw new TransferFailException(location, "No way to transfer " + location.getDescription());
            }
        }
        ControlDevice cd;
        // CONTROL goes through the target's own bridge, found by MAC, to the room and device that
        // bridge reports for itself on the bus; the target's room and channel are not used.
        if (o == TransferOption.CONTROL) {
            cd = target instanceof Device ? findRealDevice((Device) target) : null;
            if (cd instanceof TcpBridge && cd.isConnected() && ((TcpBridge) cd).getCanRoom() != null) {
                TcpBridge b = (TcpBridge) cd;
                return new Route(b, b.getCanRoom(), b.getCanDevice(), false);
            }
            throw new TransferFailException(location, "Not connected to the control device");
        }
        ControlDeviceAbility ability = transfer == null ? null : transfer.optionToControlDeviceAbility(o);
        // Without a transfer service the option maps to no ability, and the primary device is
        // used.
        cd = ability == null ? getPrimaryDevice() : getCapableConnectedDevice(ability);
        if (cd instanceof TcpNfcReader) {
            return new Route((TcpNfcReader) cd);
        }
        if (!(cd instanceof TcpBridge)) {
            throw new TransferFailException(location, "Not connected to a device that can "
                    + (ability == null ? "transfer" : describe(ability)));
        }
        if (target == null || target.getRoom() == null || target.getChannel() == null) {
            throw new TransferFailException(location, "The device has no room and channel");
        }
        // The bridge form is sent over the air only when the option is WIRELESS.
        return new Route((TcpBridge) cd, target.getRoom(), target.getChannel(), o == TransferOption.WIRELESS);
    }

    @Override
    public void uploadDevice(Device device, TransferLocation location, TransferOption option, AtomicBoolean cancelled)
            throws TransferFailException, SkippedTranferException {
        // The whole location's data is uploaded; a device that has none for it is skipped rather
        // than failed.
        RaStructure data = device.getData(location, -1, false);
        if (data == null || data.getData() == null) {
            throw new SkippedTranferException("No data for " + location.getDescription());
        }
        uploadData(device, location, data.getData(), option, cancelled);
    }

    @Override
    public void downloadDevice(Device device, TransferLocation location, TransferOption option, AtomicBoolean cancelled)
            throws TransferFailException, SkippedTranferException, IOException {
        // The downloaded bytes are stored before the import runs, because the import works from
        // the device's stored data.
        device.setData(location, downloadData(device, location, option, cancelled));
        device.processDataImport(location);
    }

    @Override
    public byte[] downloadData(Device device, TransferLocation location, TransferOption option, AtomicBoolean cancelled)
            throws TransferFailException, SkippedTranferException, IOException {
        Route r = route(device, location, option, false);
        try {
            if (r.reader != null) {
                // The reader reads length times count bytes, so 8 entries of 16 bytes read 128
                // bytes; null means no tag is present.
                byte[] data = r.reader.readNfcEeprom(location.getAddress(), location.getLength() * location.getCount(), cancelled);
                if (data == null) {
                    throw new TransferFailException(location, TcpNfcReader.NO_DEVICE);
                }
                return data;
            }
            // The source is sent by its enum name, with the same length as the reader path.
            return r.bridge.readMemory(r.room, r.channel, location.getSource().name(), location.getAddress(),
                    location.getLength() * location.getCount(), cancelled);
        } catch (TcpBridge.ErrorReply ex) {
            throw new TransferFailException(location, ex.getMessage());
        }
    }

    @Override
    public void uploadData(RoomChannel target, TransferLocation location, byte[] data, TransferOption option, AtomicBoolean cancelled)
            throws TransferFailException, SkippedTranferException {
        Route r = route(target, location, option, true);
        try {
            if (r.reader != null) {
                r.reader.writeNfcEeprom(location.getAddress(), data, cancelled);
                return;
            }
            r.bridge.writeMemory(r.room, r.channel, location.getSource().name(), location.getAddress(), data, cancelled, r.overTheAir);
        } catch (IOException ex) {
            throw new TransferFailException(location, ex.getMessage());
        }
    }

    @Override
    public void restartDevice(List<? extends RoomChannel> devices) throws IOException {
        ControlDeviceWired wired = getConnectedWiredDevice();
        if (wired == null) {
            throw new IOException("Not connected to the wired bus");
        }
        Set<String> done = new LinkedHashSet<>();
        for (RoomChannel rc : devices) {
            // Devices without a room are skipped, and each room/channel pair is restarted once, so
            // two devices at 3/5 give one restart.
            if (rc.getRoom() != null && done.add(rc.getRoom() + "/" + rc.getChannel())) {
                wired.sendCommand(rc.getRoom(), rc.getChannel(), TcpBridge.CMD_RESTART);
            }
        }
    }

    @Override
    public void updateHouseNumber(Integer houseId, Integer extendedHouseId) throws IOException {
        // Null numbers count as 0, and each is sent as two bytes, high byte first: 0x0123 gives
        // 0x01, 0x23.
        int house = houseId == null ? 0 : houseId;
        int extended = extendedHouseId == null ? 0 : extendedHouseId;
        commandsBridge().sendCommand(1023, 255, CMD_HOUSE,
                new byte[]{(byte) (house >> 8), (byte) house, (byte) (extended >> 8), (byte) extended});
    }

    @Override
    public void refreshExtraInformation() {
        for (ControlDevice cd : controlDevices) {
            if (cd.isConnected()) {
                try {
                    // The returned version is not used here; failures are logged so that the other
                    // devices are still queried.
                    cd.getCommsVersion();
                } catch (IOException ex) {
                    LOG.log(Level.INFO, "Control device {0}: {1}", new Object[]{cd, ex.getMessage()});
                }
            }
        }
        // Hub devices are sent again, or cleared, after the refresh.
        reportHubDevices();
    }

    @Override
    public void uploadRoomData(Device device, House house) throws TransferFailException {
        // A single cancel flag is shared by all the uploads; nothing in this method sets it.
        AtomicBoolean cancelled = new AtomicBoolean();
        // Locations are uploaded in this fixed order, and only those the device has data for. A
        // skipped location is logged, but a TransferFailException stops the rest and reaches the
        // caller.
        for (String name : new String[]{"RoomData", "ChannelData", "SceneData", "ChannelScene", "ChannelSceneInfo"}) {
            EEPROMloc loc = device.getEPROMloc(name);
            if (loc != null && device.isDataExist(loc, -1)) {
                try {
                    uploadDevice(device, loc, TransferOption.CONTROL, cancelled);
                } catch (SkippedTranferException ex) {
                    LOG.log(Level.INFO, "{0} of house {1}: {2}", new Object[]{name, house.getTitle(), ex.getMessage()});
                }
            }
        }
    }
}
