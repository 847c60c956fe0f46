package com.dradelio.raapi;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.action.RActionAk;
import com.dradelio.action.RActionDali;
import com.dradelio.action.RActionReplyData;
import com.dradelio.action.RActionSetupEntered;
import com.dradelio.action.REventBase;
import com.dradelio.raapi.interfaces.TcpControlDeviceInfo;
import com.dradelio.raapi.models.NfcFoundDevice;
import com.dradelio.raapi.models.NfcInfo;
import com.dradelio.raapi.models.NfcLostDevice;
import com.dradelio.raapi.structures.UpgradeableControlDevice;
import com.dradelio.rasoft.HubRasoftDevice;
import com.dradelio.rasoft.HubRasoftDeviceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The bridge, reached through a TCP socket: a control device on the wired bus that also
 * sends commands over the air and holds its own memory.
 * <p>
 * The wire protocol: one text line per request, answered by one line, {@code OK [value]}
 * or {@code ERR reason}; the bridge may send {@code EVENT kind args} lines at any time.
 * Room 0 or 1023 is every room, channel 0 or 255 every channel of the room; data is hex.
 * <pre>
 * HELLO                                  OK mac type a.b.c uid room channel name
 * FIND 0|1                               OK type:sub:room:channel:uid ...  (1: also devices without a room, room -1)
 * AYT room channel                       OK type:sub:uid:a.b.c ...
 * READ room channel source address n     OK hex
 * WRITE room channel source address hex  OK devices
 * LEVEL room channel level fade|-        OK devices
 * SCENE room channel scene               OK devices
 * CMD room channel command hex|-         OK devices   (240: setup uid(2) room(2) channel(1), 241: restart)
 * MSG room channel hex                   OK devices
 * ASK room channel hex                   OK hex       (a request that the device answers)
 * REQ room channel what                  OK hex       (a diagnostic reading: VOLTAGE, TEMPERATURE, ...)
 * HUB                                    OK room:channel:rakom:type:page:title|...  (the devices it reports as a hub;
 *                                        rakom 1: room and channel are one Rakom address; page: its web page's path)
 * NFC                                    OK uid type | OK -   (its NFC reader: the device held near it, or none; ERR: no reader)
 * NREAD source address n                 OK hex       (memory of the NFC device at the reader; ERR when none is)
 * NWRITE source address hex              OK 1
 * EVENT SETUP type sub uid               a device was put into setup mode
 * EVENT NFCFOUND uid type                an NFC device was held near the reader (uid: 16 hex digits)
 * EVENT NFCLOST uid                      it was taken away
 * </pre>
 * What is only sent (WRITE, LEVEL, SCENE, CMD, MSG) is answered {@code OK 0} when it reaches no
 * device; a request that a device must answer (READ, ASK, REQ) is then answered {@code ERR}. A
 * write on the bus is acknowledged by the devices written, so none is an error; a write over the
 * air, like a command, is done once sent.
 */
public class TcpBridge implements ControlDeviceWired, ControlDeviceCommandsTxCount, TcpControlDevice,
        UpgradeableControlDevice, TcpControlDeviceInfo {

    /** What the bridge tells its owner. */
    public interface Listener {

        /**
         * Called on the reader thread, which also queues the answers. A slow listener delays them
         * and can make a waiting request time out.
         */
        void bridgeEvent(REventBase event);

        /**
         * Called once, from the reader thread, when the link of the current socket ends.
         */
        void bridgeDisconnected(TcpBridge bridge);

        /** Bytes moved to or from a device memory. */
        void bridgeProgress(int bytes);
    }

    /** The bridge answered ERR: the request reached no device or the device refused it. */
    public static class ErrorReply extends IOException {

        private static final long serialVersionUID = 1L;

        public ErrorReply(String message) {
            super(message);
        }
    }

    /**
     * 241, the restart command of the protocol.
     */
    public static final int CMD_RESTART = 0xF1;
    /**
     * Milliseconds, both for opening the socket and for each answer.
     */
    private static final int TIMEOUT = 5000;
    /**
     * Bytes per READ or WRITE line; 64 bytes are 128 hex digits.
     */
    private static final int BLOCK = 64;

    private final String host;
    private final int port;
    private final Listener listener;
    /**
     * Every line from the bridge that is not an EVENT.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    /**
     * Allows one request in flight at a time, so that each answer pairs with its request. connect
     * holds it while the socket is swapped.
     */
    private final Object requestLock = new Object();
    private final TcpNfcReader nfcReader = new TcpNfcReader(this);
    /**
     * Set by connect and cleared by the reader thread; read from any thread.
     */
    private volatile boolean connected;
    private Socket socket;
    private PrintWriter out;
    private String macAddress;
    private String deviceType;
    private String deviceName;
    private byte[] version;
    private Integer canUid;
    private Integer canRoom;
    private Integer canDevice;

    public TcpBridge(String host, int port, Listener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    /** "host:port" */
    public String getAddressText() {
        return host + ":" + port;
    }

    /** Opens the socket and reads what the bridge reports of itself. */
    public void connect() throws IOException {
        synchronized (requestLock) {
            if (connected) {
                return;
            }
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), TIMEOUT);
            socket = s;
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            // Lines left from an earlier link must not pass as answers.
            answers.clear();
            connected = true;
            // The reader gets this socket, not the field, so a reader of an older link can tell
            // that it is no longer current.
            Thread reader = new Thread(() -> read(s, in), "Bridge " + getAddressText());
            // A daemon thread, so a blocked read does not keep the JVM alive.
            reader.setDaemon(true);
            reader.start();
        }
        // A bridge that fails HELLO, or the NFC query, is not left connected.
        try {
            hello();
            nfcReader.refresh();
        } catch (IOException ex) {
            disconnect();
            throw ex;
        }
    }

    public void disconnect() {
        // Closing only ends the reader's readLine. The reader thread clears connected and tells
        // the listener.
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ex) {
                // closed already
            }
        }
    }

    private void read(Socket s, BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("EVENT ")) {
                    // At most 4 fields, so the last field of NFCFOUND keeps its spaces.
                    REventBase event = toEvent(line.substring(6).trim().split("\\s+", 4));
                    if (event != null) {
                        // The NFC reader is updated before the listener runs, so the listener sees
                        // its new state.
                        nfcReader.seen(event);
                        listener.bridgeEvent(event);
                    }
                } else {
                    // Any other line counts as an answer, even one that no request is waiting for.
                    answers.add(line);
                }
            }
        } catch (IOException ex) {
            // the link is gone
        } finally {
            try {
                s.close();
            } catch (IOException ex) {
                // closed already
            }
            // A reader of a replaced socket ends without a word.
            if (socket == s) {
                connected = false;
                listener.bridgeDisconnected(this);
            }
        }
    }

    private static REventBase toEvent(String[] f) {
        try {
            // Lines with too few fields give no event instead of an index error.
            if ("SETUP".equals(f[0]) && f.length >= 4) {
                return new RActionSetupEntered(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]));
            }
            if ("NFCFOUND".equals(f[0]) && f.length >= 2) {
                // The type is null when the line carries none.
                return new NfcFoundDevice(new NfcInfo(f[1], f.length > 2 ? String.join(" ", Arrays.copyOfRange(f, 2, f.length)) : null));
            }
            if ("NFCLOST".equals(f[0])) {
                return new NfcLostDevice(f.length > 1 ? f[1] : null);
            }
        } catch (NumberFormatException ex) {
            // not an event of this bridge's kind
        }
        return null;
    }

    /** Sends a request and returns the value of its answer. */
    String request(String line) throws IOException {
        synchronized (requestLock) {
            if (!connected) {
                throw new IOException("Not connected to the bridge");
            }
            // Drops stray lines, so that the next one is this request's answer.
            answers.clear();
            out.println(line);
            // PrintWriter does not throw on a failed write; checkError is the only sign of one.
            // println flushes, since the writer autoflushes.
            if (out.checkError()) {
                disconnect();
                throw new IOException("The link to the bridge is broken");
            }
            String answer;
            try {
                answer = answers.poll(TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted", ex);
            }
            if (answer == null) {
                // connected turns false when the reader ended while this request waited.
                String reason = connected ? "The bridge did not answer" : "Not connected to the bridge";
                // a late answer could no longer be told from the next one's: the link is dropped
                disconnect();
                throw new IOException(reason);
            }
            // "OK" alone gives an empty value. The space check keeps a line such as "OKAY" from
            // counting as OK.
            if (answer.equals("OK") || answer.startsWith("OK ")) {
                return answer.substring(2).trim();
            }
            if (answer.startsWith("ERR")) {
                throw new ErrorReply(answer.substring(3).trim());
            }
            throw new IOException("Not a bridge answer: " + answer);
        }
    }

    private void hello() throws IOException {
        // At most 7 fields, so the name keeps its spaces. The name is optional; the other 6 fields
        // are required.
        String[] f = request("HELLO").split("\\s+", 7);
        if (f.length < 6) {
            throw new IOException("Not a bridge answer to HELLO");
        }
        macAddress = f[0];
        deviceType = f[1];
        version = parseVersion(f[2]);
        canUid = Integer.valueOf(f[3]);
        canRoom = Integer.valueOf(f[4]);
        canDevice = Integer.valueOf(f[5]);
        deviceName = f.length > 6 ? f[6] : null;
    }

    /**
     * Missing parts stay 0 and extra parts are ignored: "2.1" gives {2, 1, 0}. The byte cast keeps
     * the low 8 bits.
     */
    static byte[] parseVersion(String text) {
        String[] p = text.split("\\.");
        byte[] v = new byte[3];
        for (int i = 0; i < 3 && i < p.length; i++) {
            v[i] = (byte) Integer.parseInt(p[i]);
        }
        return v;
    }

    /**
     * Two lowercase digits per byte: {0x0A, 0xFF} gives "0aff". An empty array is sent as "-",
     * because a field of the line cannot be empty.
     */
    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.length() == 0 ? "-" : sb.toString();
    }

    static byte[] unhex(String text) throws IOException {
        // The reverse of hex: "-" and "" give an empty array.
        if (text.isEmpty() || text.equals("-")) {
            return new byte[0];
        }
        if (text.length() % 2 != 0) {
            throw new IOException("Bad hex data from the bridge");
        }
        byte[] data = new byte[text.length() / 2];
        try {
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException ex) {
            throw new IOException("Bad hex data from the bridge", ex);
        }
        return data;
    }

    /**
     * Null becomes 0, which the bridge takes as every room or every channel.
     */
    private static int num(Integer value) {
        return value == null ? 0 : value;
    }

    @Override
    public byte[] readMemory(int room, int channel, String source, int address, int length, AtomicBoolean cancelled) throws IOException {
        return read("READ " + room + " " + channel + " " + source, address, length, cancelled);
    }

    /** Reads memory in blocks, each "request address n" (READ room channel source, or NREAD source: the NFC device at the reader). */
    byte[] read(String request, int address, int length, AtomicBoolean cancelled) throws IOException {
        // A length of 0 sends no request and gives an empty array.
        byte[] data = new byte[length];
        for (int done = 0; done < length; done += BLOCK) {
            if (cancelled != null && cancelled.get()) {
                throw new IOException("Cancelled");
            }
            int n = Math.min(BLOCK, length - done);
            byte[] block = unhex(request(request + " " + (address + done) + " " + n));
            // A short block leaves the rest of its range zero, and a longer one is cut to n.
            System.arraycopy(block, 0, data, done, Math.min(n, block.length));
            // Counts the bytes requested, even when fewer came.
            listener.bridgeProgress(n);
        }
        return data;
    }

    @Override
    public void writeMemory(int room, int channel, String source, int address, byte[] data, AtomicBoolean cancelled) throws IOException {
        writeMemory(room, channel, source, address, data, cancelled, false);
    }

    /** Writes memory on the bus, or over the air, where no device acknowledges it. */
    void writeMemory(int room, int channel, String source, int address, byte[] data, AtomicBoolean cancelled, boolean overTheAir) throws IOException {
        // Over the air no device acknowledges a write, so no reply is no error there.
        write("WRITE " + room + " " + channel + " " + source, address, data, cancelled, overTheAir ? null : "No reply from R" + room + " C" + channel);
    }

    /** Writes memory in blocks, each "request address hex"; a block that no device acknowledged fails with noReply, unless that is null. */
    void write(String request, int address, byte[] data, AtomicBoolean cancelled, String noReply) throws IOException {
        for (int done = 0; done < data.length; done += BLOCK) {
            if (cancelled != null && cancelled.get()) {
                throw new IOException("Cancelled");
            }
            byte[] block = Arrays.copyOfRange(data, done, Math.min(data.length, done + BLOCK));
            // The value is the number of devices written, so "0" means none acknowledged the
            // block.
            if (request(request + " " + (address + done) + " " + hex(block)).equals("0") && noReply != null) {
                throw new ErrorReply(noReply);
            }
            listener.bridgeProgress(block.length);
        }
    }

    /** Sets a level; a null fade rate leaves the device's own. */
    public void sendLevel(Integer room, Integer channel, int level, Integer fadeRate) throws IOException {
        // "-" leaves the device's fade rate.
        request("LEVEL " + num(room) + " " + num(channel) + " " + level + " " + (fadeRate == null ? "-" : fadeRate));
    }

    public void sendScene(Integer room, Integer channel, int scene) throws IOException {
        request("SCENE " + num(room) + " " + num(channel) + " " + scene);
    }

    @Override
    public byte[] readDiagnostic(int room, int channel, String reading) throws IOException {
        return unhex(request("REQ " + room + " " + channel + " " + reading));
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isCapable(ControlDeviceAbility ability) {
        return ability != ControlDeviceAbility.SEND_NFC;
    }

    @Override
    public byte[] getCommsVersion() throws IOException {
        // Sends HELLO again, so the MAC address, type, version and bus address are refreshed.
        hello();
        return version;
    }

    @Override
    public List<RActionAk> areYouThere(int room, int channel) throws ControlDeviceException {
        try {
            List<RActionAk> acks = new ArrayList<>();
            // Each entry is type:sub:uid:version.
            for (String entry : list(request("AYT " + room + " " + channel))) {
                String[] f = entry.split(":");
                acks.add(new RActionAk(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), parseVersion(f[3])));
            }
            return acks;
        } catch (IOException | RuntimeException ex) {
            throw new ControlDeviceException("Are-you-there failed: " + ex.getMessage(), ex);
        }
    }

    @Override
    public List<CanAcknowledgeRoomChannel> performDiscovery(boolean extended, AtomicBoolean cancelled) throws ControlDeviceException {
        // cancelled must not be null here, unlike in read, write and sendAndReceive.
        if (cancelled.get()) {
            return null;
        }
        List<CanAcknowledgeRoomChannel> found = new ArrayList<>();
        try {
            for (String entry : list(request("FIND " + (extended ? 1 : 0)))) {
                String[] f = entry.split(":");
                // Each entry is type:sub:room:channel:uid. FIND reports no version, so the version
                // is null.
                int type = Integer.parseInt(f[0]);
                int sub = Integer.parseInt(f[1]);
                int uid = Integer.parseInt(f[4]);
                RActionAk ak = CanType.WIRED_BRIDGE.matches(type, sub)
                        ? new RActionAkBridge(type, sub, uid, null) : new RActionAk(type, sub, uid, null);
                found.add(new CanAcknowledgeRoomChannel(ak, Integer.parseInt(f[2]), Integer.parseInt(f[3])));
            }
        } catch (IOException | RuntimeException ex) {
            throw new ControlDeviceException("Discovery failed", ex);
        }
        // Cancellation is checked again after the answer; a cancelled result is dropped.
        return cancelled.get() ? null : found;
    }

    /** The devices that the bridge reports as a hub, their web pages on the bridge's host. */
    public List<HubRasoftDevice> getHubDevices() throws IOException {
        List<HubRasoftDevice> devices = new ArrayList<>();
        // Entries are split by "|". A limit of 6 lets the title keep its colons, and entries with
        // fewer fields are skipped. An empty answer yields one empty entry, which is skipped too.
        for (String entry : request("HUB").split("\\|")) {
            String[] f = entry.split(":", 6);
            if (f.length == 6) {
                devices.add(new HubRasoftDeviceImpl(Integer.valueOf(f[0]), Integer.valueOf(f[1]), f[2].equals("1"), f[3], "http://" + host + f[4], f[5]));
            }
        }
        return devices;
    }

    private static List<String> list(String value) {
        // "".split would give one empty entry, so an empty value gives an empty list instead.
        return value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split("\\s+"));
    }

    @Override
    public void sendMessage(int room, int channel, byte[] data) throws IOException {
        request("MSG " + room + " " + channel + " " + hex(data));
    }

    @Override
    public void sendCommand(Integer room, Integer channel, int command) throws IOException {
        request("CMD " + num(room) + " " + num(channel) + " " + command + " -");
    }

    @Override
    public void sendCommand(Integer room, Integer channel, int command, byte[] data) throws IOException {
        request("CMD " + num(room) + " " + num(channel) + " " + command + " " + hex(data));
    }

    @Override
    public RActionReplyData sendAndReceive(Integer room, Integer channel, RActionDali action, AtomicBoolean cancelled) throws IOException {
        if (cancelled != null && cancelled.get()) {
            return null;
        }
        try {
            return new RActionReplyData(unhex(request("ASK " + num(room) + " " + num(channel) + " " + hex(action.getData()))));
        } catch (ErrorReply ex) {
            return null;
        }
    }

    @Override
    public void upgradeDevice(Device device, File firmware, AtomicBoolean cancelled) throws IOException {
        writeFirmware(num(device.getRoom()), num(device.getChannel()), firmware, cancelled);
    }

    @Override
    public void upgradeDevice(CanType type, File firmware, AtomicBoolean cancelled) throws IOException {
        List<CanAcknowledgeRoomChannel> found;
        try {
            found = performDiscovery(true, cancelled);
        } catch (ControlDeviceException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
        if (found == null) {
            return;
        }
        int upgraded = 0;
        for (CanAcknowledgeRoomChannel ack : found) {
            // Devices without a room (room -1, found only by extended discovery) cannot be
            // addressed and are passed over. A failure stops the loop and leaves the devices
            // written so far upgraded.
            if (ack.getDecodedType() == type && ack.getRoom() >= 0) {
                writeFirmware(ack.getRoom(), ack.getChannel(), firmware, cancelled);
                upgraded++;
            }
        }
        // Finding no device of the type is an error, not a silent success.
        if (upgraded == 0) {
            throw new IOException("No " + type + " found on the bus");
        }
    }

    /** Writes the firmware file into the device's firmware memory and restarts the device. */
    private void writeFirmware(int room, int channel, File firmware, AtomicBoolean cancelled) throws IOException {
        // The restart is sent only after the whole image was written; a failed or cancelled write
        // throws first.
        writeMemory(room, channel, "Firmware", 0, firmwareData(firmware), cancelled);
        sendCommand(room, channel, CMD_RESTART);
    }

    /** The bytes of a firmware file; FileNotFoundException when it is none. */
    static byte[] firmwareData(File firmware) throws IOException {
        // A directory or a missing path is reported as FileNotFoundException.
        if (!firmware.isFile()) {
            throw new FileNotFoundException(firmware.getPath());
        }
        return Files.readAllBytes(firmware.toPath());
    }

    @Override
    public void sendLevel(Integer room, Integer channel, int level) throws IOException {
        sendLevel(room, channel, level, null);
    }

    @Override
    public void sendSubCommand(int room, int channel, int command, byte data, int data2) throws IOException {
        // The byte cast keeps the low 8 bits of data2.
        sendCommand(room, channel, command, new byte[]{data, (byte) data2});
    }

    @Override
    public void sendSubCommand(int room, int channel, int command, byte data, int data2, int txCount) throws IOException {
        // A txCount below 1 still sends once; 3 sends three CMD lines.
        for (int i = 0; i < Math.max(1, txCount); i++) {
            sendSubCommand(room, channel, command, data, data2);
        }
    }

    @Override
    public void uploadWirelessEEProm(int room, int channel, int address, byte[] data, AtomicBoolean cancelled) throws IOException {
        // Over the air, into the Internal memory, with no acknowledgement expected.
        writeMemory(room, channel, EEPROMSource.Internal.name(), address, data, cancelled, true);
    }

    /** The bridge's NFC reader; connected while the bridge is and reported one. */
    public TcpNfcReader getNfcReader() {
        return nfcReader;
    }

    @Override
    public InetAddress getAddress() {
        // The address of the open socket is preferred. Otherwise the host name is resolved, with
        // null when it cannot be.
        Socket s = socket;
        if (s != null && s.getInetAddress() != null) {
            return s.getInetAddress();
        }
        try {
            return InetAddress.getByName(host);
        } catch (UnknownHostException ex) {
            return null;
        }
    }

    @Override
    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public TcpControlDeviceInfo getDeviceInfo() {
        // Null until HELLO has returned a bus UID.
        return canUid == null ? null : this;
    }

    @Override
    public Integer getCanUID() {
        return canUid;
    }

    @Override
    public Integer getCanRoom() {
        return canRoom;
    }

    @Override
    public Integer getCanDevice() {
        return canDevice;
    }

    @Override
    public String[] getUpgradeSections() {
        return new String[]{"FIRMWARE"};
    }

    @Override
    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public void upgradeSelf(File firmware, AtomicBoolean cancelled) throws IOException {
        writeFirmware(num(canRoom), num(canDevice), firmware, cancelled);
    }

    @Override
    public String toString() {
        return (deviceName == null ? "Bridge" : deviceName) + " (" + getAddressText() + ")";
    }
}
