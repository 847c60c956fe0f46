// Stand-in for the bridge and the devices on its bus (hardware): it plays the bridge on a TCP
// port of this machine for the program's comms code (010_raapi, TcpBridge), keeps a memory image
// of each device listed in devices.txt, answers reads, writes (a device answers at the address
// written into it), levels, commands and discovery, and pushes the events a bridge reports. The
// protocol is described in TcpBridge's Javadoc. Like a bridge it sends what it is given whether a
// device is there or not (answered OK 0 when none is); only what a device must answer (a read, a
// question, a reading) it can't answer without one.
//
// Start: java stubs/bridge/BridgeStandIn.java [port [devices file]]   (default 4660, devices.txt beside this file)
// Console: "setup <uid>" puts a device into setup mode (the bridge reports it), "list", "quit".
// It also plays the bridge's NFC reader: "nfc <uid>" holds that device near it (the bridge reports it), "nfc" takes
// it away; the reader reads and writes that device's memory (NFC, NREAD, NWRITE). A wireless device (type 32 and up)
// keeps its house (1), room and channel at 0x10-0x12 and its type and sub type at 0x20; its NFC UID is E0 and its unique ID
// in 14 hex digits.
// The bridge's own memory starts with the rooms, channels, scenes and an event made from the devices;
// a DALI interface (type 11) drives DALI gear at short addresses 0-3; a link's boxes are "box" lines;
// the devices it reports as a hub (the hub protocol) are "hub" lines.

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BridgeStandIn {

    static final int MAX_MEMORY = 1 << 20;
    static final long STARTED = System.currentTimeMillis();

    /** A device on the simulated bus. */
    static class Dev {
        int type, sub, room, channel, uid;
        String name;
        int level;
        int scene = -1;
        long started = System.currentTimeMillis();
        final Map<String, byte[]> memory = new HashMap<>();
        final Map<Integer, Ballast> ballasts = new TreeMap<>();
        final int[] dtr = new int[3];
        Integer daliReply;
        boolean daliCollision;
        final Map<Integer, Box> boxes = new TreeMap<>();

        byte[] memory(String source, int end) {
            byte[] m = memory.get(source);
            if (m == null || m.length < end) {
                byte[] grown = new byte[Math.max(end, 256)];
                Arrays.fill(grown, (byte) 0xFF);
                if (m != null) {
                    System.arraycopy(m, 0, grown, 0, m.length);
                }
                memory.put(source, grown);
                m = grown;
            }
            return m;
        }

        @Override
        public String toString() {
            return name + " (uid " + uid + ", R" + room + " C" + channel + ")";
        }

        String nfcUid() {
            return String.format("E0%014X", uid);
        }
    }

    /** DALI gear on the line of a DALI interface, with the DALI defaults. */
    static class Ballast {
        int level, max = 254, min = 1, powerOn = 254, failure = 254, fade = 0x07, extFade, curve, groups;
        final int random;
        final int[] scenes = new int[16];

        Ballast(int random) {
            this.random = random;
            Arrays.fill(scenes, 255);
        }
    }

    /** A box behind a link: its product code and the kind (type, sub type; 0: no card) and level of each circuit. */
    static class Box {
        int product;
        int[][] cards = new int[8][];
        int[] levels = new int[8];
    }

    final List<Dev> devices = new ArrayList<>();
    final List<PrintWriter> clients = new CopyOnWriteArrayList<>();
    final List<String> hubs = new ArrayList<>();
    Dev bridge;
    Dev nfc;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4660;
        File file = new File(args.length > 1 ? args[1] : "stubs/bridge/devices.txt");
        if (!file.isFile()) {
            file = new File("devices.txt");
        }
        BridgeStandIn b = new BridgeStandIn();
        b.load(file);
        ServerSocket server = new ServerSocket(port);
        System.out.println("Bridge stand-in on port " + port + " with " + b.devices.size() + " devices from " + file);
        Thread console = new Thread(b::console);
        console.setDaemon(true);
        console.start();
        while (true) {
            Socket s = server.accept();
            new Thread(() -> b.serve(s)).start();
        }
    }

    void load(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath())) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] f = line.split("\\s+", 5);
            if (f[0].equals("box")) {
                box(line.split("\\s+"));
                continue;
            }
            if (f[0].equals("hub")) {
                hub(line.split("\\s+", 6));
                continue;
            }
            Dev d = new Dev();
            String[] type = f[0].split("\\.");
            d.type = Integer.parseInt(type[0]);
            d.sub = Integer.parseInt(type[1]);
            d.room = f[1].equals("-") ? -1 : Integer.parseInt(f[1]);
            d.channel = f[2].equals("-") ? -1 : Integer.parseInt(f[2]);
            d.uid = Integer.parseInt(f[3]);
            d.name = f.length > 4 ? f[4] : "Device " + d.uid;
            if (d.type == 1 && bridge == null) {
                bridge = d;
            }
            if (d.type >= 0x20) {
                System.arraycopy(new byte[]{1, (byte) d.room, (byte) d.channel}, 0, d.memory("Internal", 0x22), 0x10, 3);
                System.arraycopy(new byte[]{(byte) d.type, (byte) d.sub}, 0, d.memory("Internal", 0x22), 0x20, 2);
            }
            for (int a = 0; d.type == 11 && a < 4; a++) {
                d.ballasts.put(a, new Ballast(d.uid * 64 + a));
            }
            devices.add(d);
        }
        bridgeData();
    }

    /** "box uid number product card...": a box behind the link with the unique ID; each card type.sub, "-" for none. */
    void box(String[] f) {
        Box b = new Box();
        b.product = Integer.parseInt(f[3]);
        for (int c = 0; c < 8; c++) {
            String[] t = c + 4 < f.length && !f[c + 4].equals("-") ? f[c + 4].split("\\.") : new String[]{"0", "0"};
            b.cards[c] = new int[]{Integer.parseInt(t[0]), Integer.parseInt(t[1])};
        }
        byUid(Integer.parseInt(f[1])).boxes.put(Integer.parseInt(f[2]), b);
    }

    /** "hub room channel type page title" ("hub id address ...": a Rakom address), as the HUB request answers it: room:channel:rakom:type:page:title. */
    void hub(String[] f) {
        boolean id = f[1].equals("id");
        int a = Integer.parseInt(f[2]);
        hubs.add((id ? a >> 8 : Integer.parseInt(f[1])) + ":" + (id ? a & 0xFF : a) + ":" + (id ? 1 : 0) + ":" + f[3] + ":" + f[4] + ":" + f[5]);
    }

    /**
     * Fills the bridge's memory with records (room, channel or scene number, type, name) of the devices' rooms (named
     * by the first word of their first device), of the devices that drive loads as channels, of scenes 1-4 of each
     * room (RoomData from 0x1000, record 0 its header; ChannelData 0x1600; SceneData 0x2A00; 20 bytes each), and one
     * event (Events 0x5280, 16 bytes each): scene 1 in the first room at 07:30.
     */
    void bridgeData() {
        if (bridge == null) {
            return;
        }
        byte[] m = bridge.memory("Internal", 0x6000);
        Map<Integer, String> rooms = new TreeMap<>();
        int channels = 0;
        for (Dev d : devices) {
            if (d != bridge && d.room > 0 && d.room < 255) {
                rooms.putIfAbsent(d.room, d.name.split(" ")[0]);
                if (d.type == 4 || d.type == 7 || d.type == 8 || d.type == 11) {
                    record(m, 0x1600 + 20 * channels++, d.room, d.channel, d.type == 7 ? 1 : 0, d.name);
                }
            }
        }
        int r = 1;
        for (Map.Entry<Integer, String> e : rooms.entrySet()) {
            record(m, 0x1000 + 20 * r, e.getKey(), 0, 0, e.getValue());
            for (int scene = 1; scene <= 4; scene++) {
                record(m, 0x2A00 + 20 * (4 * (r - 1) + scene - 1), e.getKey(), scene, 0, "Scene " + scene);
            }
            r++;
        }
        if (!rooms.isEmpty()) {
            int room = rooms.keySet().iterator().next();
            System.arraycopy(new byte[]{(byte) 0x80, 7, 30, (byte) (4 << 2 | room >> 8), (byte) room, 0, 3}, 0, m, 0x5280, 7);
        }
    }

    static void record(byte[] m, int at, int room, int number, int type, String name) {
        Arrays.fill(m, at, at + 20, (byte) 0);
        m[at] = (byte) room;
        m[at + 1] = (byte) number;
        m[at + 2] = (byte) type;
        byte[] text = name.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, m, at + 3, Math.min(16, text.length));
    }

    void console() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if (f[0].equals("setup") && f.length > 1) {
                    Dev d = byUid(Integer.parseInt(f[1]));
                    if (d == null) {
                        System.out.println("no device with uid " + f[1]);
                    } else {
                        event("SETUP " + d.type + " " + d.sub + " " + d.uid);
                        System.out.println("SETUP mode: " + d);
                    }
                } else if (f[0].equals("nfc")) {
                    nfc(f.length > 1 ? byUid(Integer.parseInt(f[1])) : null);
                } else if (f[0].equals("list")) {
                    synchronized (this) {
                        devices.forEach(d -> System.out.println(d + " level " + d.level));
                    }
                } else if (f[0].equals("quit")) {
                    System.exit(0);
                }
            }
        } catch (IOException ex) {
            // no console
        }
    }

    /** Holds the device near the NFC reader (null: takes the one there away); the bridge reports it. */
    synchronized void nfc(Dev d) {
        if (nfc != null) {
            event("NFCLOST " + nfc.nfcUid());
            System.out.println("NFC: " + nfc + " taken away");
        }
        nfc = d;
        if (d != null) {
            event("NFCFOUND " + d.nfcUid() + " " + d.name);
            System.out.println("NFC: " + d + " held near the reader, UID " + d.nfcUid());
        }
    }

    void event(String text) {
        for (PrintWriter out : clients) {
            synchronized (out) {
                out.println("EVENT " + text);
            }
        }
    }

    void serve(Socket s) {
        try (Socket socket = s;
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true)) {
            clients.add(out);
            System.out.println("Client connected: " + socket.getRemoteSocketAddress());
            String line;
            while ((line = in.readLine()) != null) {
                String answer;
                try {
                    answer = answer(line.trim().split("\\s+"));
                } catch (RuntimeException ex) {
                    answer = "ERR Bad request: " + line;
                }
                synchronized (out) {
                    out.println(answer);
                }
            }
            clients.remove(out);
        } catch (IOException ex) {
            // client gone
        }
        System.out.println("Client disconnected");
    }

    Dev byUid(int uid) {
        for (Dev d : devices) {
            if (d.uid == uid) {
                return d;
            }
        }
        return null;
    }

    List<Dev> at(int room, int channel) {
        List<Dev> found = new ArrayList<>();
        for (Dev d : devices) {
            if (d.room >= 0 && (room == 0 || room == 1023 || d.room == room)
                    && (channel == 0 || channel == 255 || d.channel == channel)) {
                found.add(d);
            }
        }
        return found;
    }

    static String hex(byte[] data, int from, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + length; i++) {
            sb.append(String.format("%02x", data[i] & 0xFF));
        }
        return sb.toString();
    }

    static byte[] unhex(String text) {
        if (text.equals("-")) {
            return new byte[0];
        }
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    static String version(Dev d) {
        return d.type == 1 ? "2.1.0" : "1.2.0";
    }

    synchronized String answer(String[] f) {
        switch (f[0]) {
            case "HELLO": {
                Dev b = bridge != null ? bridge : new Dev();
                return String.format("OK 02:00:00:00:%02x:%02x WTCBridge %s %d %d %d %s", (b.uid >> 8) & 0xFF, b.uid & 0xFF,
                        version(b), b.uid, b.room, b.channel, b.name == null ? "Bridge stand-in" : b.name);
            }
            case "FIND": {
                StringBuilder sb = new StringBuilder("OK");
                for (Dev d : devices) {
                    if (d.room >= 0 || f[1].equals("1")) {
                        sb.append(' ').append(d.type).append(':').append(d.sub).append(':').append(d.room).append(':')
                                .append(d.channel).append(':').append(d.uid);
                    }
                }
                System.out.println("FIND: " + (sb.toString().split(" ").length - 1) + " devices answered");
                return sb.toString();
            }
            case "AYT": {
                StringBuilder sb = new StringBuilder("OK");
                for (Dev d : at(Integer.parseInt(f[1]), Integer.parseInt(f[2]))) {
                    sb.append(' ').append(d.type).append(':').append(d.sub).append(':').append(d.uid).append(':').append(version(d));
                }
                return sb.toString();
            }
            case "HUB":
                System.out.println("HUB: " + hubs.size() + " devices reported");
                return "OK " + String.join("|", hubs);
            case "HOUSE":
                return "OK";
            case "NFC":
                return nfc == null ? "OK -" : "OK " + nfc.nfcUid() + " " + nfc.name;
            case "NREAD":
            case "NWRITE":
                return nfcMemory(f);
            default:
                return toDevices(f);
        }
    }

    /** The requests addressed to the devices at a room and channel. */
    String toDevices(String[] f) {
        int room = Integer.parseInt(f[1]);
        int channel = Integer.parseInt(f[2]);
        List<Dev> found = at(room, channel);
        if (f[0].equals("CMD") && Integer.parseInt(f[3]) == 240) {
            return setup(unhex(f[4]));
        }
        if (found.isEmpty() && (f[0].equals("READ") || f[0].equals("ASK") || f[0].equals("REQ"))) {
            return "ERR No reply from R" + room + " C" + channel;
        }
        switch (f[0]) {
            case "READ": {
                if (found.size() > 1) {
                    return "ERR " + found.size() + " devices answered at R" + room + " C" + channel;
                }
                int address = Integer.parseInt(f[4]);
                int length = Integer.parseInt(f[5]);
                if (address < 0 || length < 0 || address + length > MAX_MEMORY) {
                    return "ERR Address out of range";
                }
                if (f[3].startsWith("Box")) {
                    return boxRead(found.get(0), f[3].split("\\."), address, length);
                }
                System.out.println("READ " + f[3] + " @" + address + " (" + length + " bytes) <- " + found.get(0));
                return "OK " + hex(found.get(0).memory(f[3], address + length), address, length);
            }
            case "WRITE": {
                int address = Integer.parseInt(f[4]);
                byte[] data = unhex(f[5]);
                if (address < 0 || address + data.length > MAX_MEMORY) {
                    return "ERR Address out of range";
                }
                for (Dev d : found) {
                    System.arraycopy(data, 0, d.memory(f[3], address + data.length), address, data.length);
                    readdress(d, f[3], address, data);
                }
                System.out.println("WRITE " + f[3] + " @" + address + " (" + data.length + " bytes) -> " + found);
                System.out.println("  data " + f[5]);
                return "OK " + found.size();
            }
            case "LEVEL":
                for (Dev d : found) {
                    d.level = Integer.parseInt(f[3]);
                }
                System.out.println("LEVEL " + f[3] + " -> " + found);
                return "OK " + found.size();
            case "SCENE":
                for (Dev d : found) {
                    d.scene = Integer.parseInt(f[3]);
                }
                System.out.println("SCENE " + f[3] + " -> " + found);
                return "OK " + found.size();
            case "CMD":
                if (Integer.parseInt(f[3]) == 241) {
                    found.forEach(d -> d.started = System.currentTimeMillis());
                }
                if (Integer.parseInt(f[3]) == 96) {
                    found.stream().filter(d -> d.type == 11).forEach(d -> dali(d, unhex(f[4])));
                }
                if (Integer.parseInt(f[3]) == 0xF6 && !found.isEmpty()) {
                    byte[] c = unhex(f[4]);
                    Box b = found.get(0).boxes.get(c[0] & 0xFF);
                    if (b == null || b.cards[c[1] & 7][0] == 0) {
                        return "ERR No card at box " + (c[0] & 0xFF) + " circuit " + (c[1] & 0xFF);
                    }
                    b.levels[c[1] & 7] = c[4] & 0xFF;
                }
                System.out.println("CMD " + f[3] + " data " + f[4] + " -> " + found);
                return "OK " + found.size();
            case "MSG":
                byte[] message = unhex(f[3]);
                if (message.length > 2 && message[0] == 0x34) {
                    found.forEach(d -> d.level = message[2] & 0xFF);
                }
                System.out.println("MSG " + f[3] + " -> " + found);
                return "OK " + found.size();
            case "ASK":
                return daliStatus(found.get(0), unhex(f[3]));
            case "REQ":
                if (f[3].contains(".Box") && !found.get(0).boxes.containsKey(Integer.parseInt(f[3].replaceAll(".*Box", "")))) {
                    return "ERR No box at " + f[3];
                }
                return "OK " + reading(found.get(0), f[3], inputs(found.get(0)));
            default:
                return "ERR Unknown request " + f[0];
        }
    }

    /** "NREAD source address n", "NWRITE source address hex": the memory of the device held near the NFC reader. */
    String nfcMemory(String[] f) {
        if (nfc == null) {
            return "ERR No device near the NFC reader";
        }
        int address = Integer.parseInt(f[2]);
        if (f[0].equals("NREAD")) {
            int length = Integer.parseInt(f[3]);
            System.out.println("NREAD " + f[1] + " @" + address + " (" + length + " bytes) <- " + nfc);
            return "OK " + hex(nfc.memory(f[1], address + length), address, length);
        }
        byte[] data = unhex(f[3]);
        System.arraycopy(data, 0, nfc.memory(f[1], address + data.length), address, data.length);
        System.out.println("NWRITE " + f[1] + " @" + address + " (" + data.length + " bytes) -> " + nfc);
        System.out.println("  data " + f[3]);
        readdress(nfc, f[1], address, data);
        return "OK 1";
    }

    /** A device answers at the address written into it: a wired device's room address (0x03: room, room high bits, channel), a wireless device's room (0x11) or channel (0x12). */
    static void readdress(Dev d, String source, int address, byte[] data) {
        if (!source.equals("Internal")) {
            return;
        }
        if (address == 0x03 && data.length == 3) {
            d.room = (data[0] & 0xFF) | ((data[1] & 3) << 8);
            d.channel = data[2] & 0xFF;
        } else if (d.type >= 0x20 && data.length == 1 && (address == 0x11 || address == 0x12)) {
            if (address == 0x11) {
                d.room = data[0] & 0xFF;
            } else {
                d.channel = data[0] & 0xFF;
            }
        } else {
            return;
        }
        System.out.println("READDRESS -> " + d);
    }

    String setup(byte[] data) {
        int uid = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        Dev d = byUid(uid);
        if (d == null) {
            System.out.println("SETUP -> no device with unique ID " + uid);
            return "OK 0";
        }
        d.room = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        d.channel = data[4] & 0xFF;
        System.out.println("SETUP -> " + d);
        return "OK 1";
    }

    /** The inputs of a contact input device (type 6): a bit for each live circuit of the boxes behind the links of its room. */
    int inputs(Dev d) {
        int inputs = 0;
        for (Dev link : d.type == 6 ? at(d.room, 0) : List.<Dev>of()) {
            for (Box b : link.boxes.values()) {
                for (int c = 0; c < 8; c++) {
                    inputs |= b.cards[c][0] != 0 && b.levels[c] > 0 ? 1 << c : 0;
                }
            }
        }
        return inputs;
    }

    /** A box's memory "Box<box>.<circuit>.<source>": ID (circuit 170: the box), DIM_REQ (level, live), or its own. */
    static String boxRead(Dev link, String[] name, int address, int length) {
        Box b = link.boxes.get(Integer.parseInt(name[0].substring(3)));
        int c = Integer.parseInt(name[1]);
        if (b == null) {
            return "ERR No box " + name[0].substring(3) + " behind " + link;
        }
        byte[] data;
        if (name[2].equals("ID") && c == 0xAA) {
            data = new byte[]{(byte) b.product, 1, 4, 5};
        } else if (name[2].equals("ID") && c < 8) {
            data = new byte[]{(byte) b.cards[c][0], (byte) b.cards[c][1], 0, 0};
        } else if (name[2].equals("DIM_REQ") && c < 8 && b.cards[c][0] != 0) {
            data = new byte[]{0, (byte) b.levels[c], 0, (byte) (b.levels[c] > 0 ? 1 : 0)};
        } else if (name[2].equals("DIM_REQ")) {
            return "ERR No card at circuit " + c;
        } else {
            data = link.memory(String.join(".", name), address + length);
        }
        return "OK " + hex(Arrays.copyOf(data, Math.max(data.length, address + length)), address, length);
    }

    /** A DALI message (bus command 96: index, interface command, two data bytes): send a frame (3) or put a short address in one group (6, 0x80: none). */
    static void dali(Dev d, byte[] m) {
        int a = m[2] & 0xFF;
        int v = m[3] & 0xFF;
        d.daliReply = null;
        d.daliCollision = false;
        // Gear here ends in exactly one group or in none. Unlike this, DALI gear can be in several
        // of its 16 groups, and each ADD TO GROUP adds one.
        if (m[1] == 6 && d.ballasts.containsKey(a & 0x3F)) {
            d.ballasts.get(a & 0x3F).groups = v == 0x80 ? 0 : 1 << (v & 0x0F);
        } else if (m[1] == 3 && (a == 0xA3 || a == 0xC3 || a == 0xC5)) {
            d.dtr[a == 0xA3 ? 0 : a == 0xC3 ? 1 : 2] = v;
        } else if (m[1] == 3 && a != 0xC1) {
            List<Integer> replies = new ArrayList<>();
            for (Map.Entry<Integer, Ballast> e : d.ballasts.entrySet()) {
                Ballast b = e.getValue();
                boolean addressed = (a & 0x80) == 0 ? a >> 1 == e.getKey()
                        : (a & 0xE0) == 0x80 ? (b.groups >> ((a >> 1) & 0x0F) & 1) == 1 : (a | 1) == 0xFF;
                Integer reply = !addressed ? null : (a & 1) == 0 ? arc(b, v) : daliCommand(d, b, v);
                if (reply != null) {
                    replies.add(reply);
                }
            }
            d.daliReply = replies.isEmpty() ? null : replies.get(0);
            d.daliCollision = replies.size() > 1;
        }
        System.out.println("DALI " + hex(m, 1, 3) + " -> " + d + (d.daliReply == null ? "" : ", reply " + d.daliReply));
    }

    static Integer arc(Ballast b, int level) {
        if (level != 255) {
            b.level = level == 0 ? 0 : Math.max(b.min, Math.min(b.max, level));
        }
        return null;
    }

    /** A DALI command to the gear: what it stores, or its answer to a query. */
    static Integer daliCommand(Dev d, Ballast b, int c) {
        // Every configuration command takes effect on its first frame here. DALI gear acts on
        // commands 0x20-0x81 only when the same frame comes twice within 100 ms.
        int dtr = d.dtr[0];
        if (c >= 0x10 && c < 0x20 && b.scenes[c & 15] != 255) {
            b.level = b.scenes[c & 15];
        } else if (c >= 0x40 && c < 0x50) {
            b.scenes[c & 15] = dtr;
        } else if (c >= 0xB0 && c < 0xC0) {
            return b.scenes[c & 15];
        }
        switch (c) {
            case 0x00: b.level = 0; return null;
            case 0x05: b.level = b.max; return null;
            case 0x21: d.dtr[0] = b.level; return null;
            // Limits are stored as sent. DALI gear clips them instead, keeping the max level at or
            // above the min level and the min level at or below the max level.
            case 0x2A: b.max = dtr; return null;
            case 0x2B: b.min = dtr; return null;
            case 0x2C: b.failure = dtr; return null;
            case 0x2D: b.powerOn = dtr; return null;
            case 0x2E: b.fade = (dtr & 0x0F) << 4 | (b.fade & 0x0F); return null;
            case 0x2F: b.fade = (b.fade & 0xF0) | (dtr & 0x0F); return null;
            case 0x30: b.extFade = dtr; return null;
            // The dimming curve commands act here without a preceding ENABLE DEVICE TYPE 6, which
            // DALI LED gear requires. That special command (0xC1) is ignored above.
            case 0xE3: b.curve = dtr & 1; return null;
            case 0x90: return b.level > 0 ? 0x04 : 0;
            case 0x98: return dtr;
            case 0xA0: return b.level;
            case 0xA1: return b.max;
            case 0xA2: return b.min;
            case 0xA3: return b.powerOn;
            case 0xA4: return b.failure;
            case 0xA5: return b.fade;
            case 0xA8: return b.extFade;
            case 0xC0: return b.groups & 0xFF;
            case 0xC1: return b.groups >> 8;
            case 0xC4: return b.random & 0xFF;
            case 0xEE: return b.curve;
            default: return null;
        }
    }

    /** A DALI interface's answer to the status request (2): bit 4 sent, bit 2 a reply came, bit 3 replies collided; then the reply. */
    static String daliStatus(Dev d, byte[] ask) {
        if (d.type != 11) {
            return "ERR No DALI interface at " + d;
        }
        int status = 0x10 | (d.daliReply != null ? 0x04 : 0) | (d.daliCollision ? 0x08 : 0);
        return String.format("OK %02x%02x", status, d.daliReply == null ? 0 : d.daliReply);
    }

    /**
     * A diagnostic reading: the values of a healthy device (mV, mA, tenths of a degree, seconds; a WA-NEX, type 12,
     * takes 15 V in); dimmers (type 4) report their levels, other devices their inputs and uptime.
     */
    static String reading(Dev d, String what, int inputs) {
        long up = (System.currentTimeMillis() - d.started) / 1000;
        switch (what.split("\\.")[0]) {
            case "VOLTAGE":
                return "1388" + "2ee0" + "0ce4" + "0028";
            case "CANVOLTAGE":
            case "CAN2VOLTAGE":
                return "09c4" + "09c4";
            case "TEMPERATURE":
                return "011d" + "00d7";
            case "AUXVOLTAGE":
                return (d.type == 12 ? "3a98" : "2ee0") + "1388" + "0014" + "2ee0";
            case "CANSTATUS":
            case "AUXCANSTATUS":
                return "000000";
            case "STATUS":
                return d.type == 4 ? String.format("01%02x%02x%02x%02x000400", d.level, d.level, d.level, d.level)
                        : String.format("01%02x%02x%08x00", inputs & 0xFF, inputs >> 8, up);
            case "UPTIME":
                return String.format("%08x", up);
            case "SERIAL":
                return hex(("SN" + d.uid).getBytes(StandardCharsets.US_ASCII), 0, ("SN" + d.uid).length());
            default:
                return "-";
        }
    }
}
