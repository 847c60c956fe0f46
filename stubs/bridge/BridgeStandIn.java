// Stand-in for the bridge and the devices on its bus (hardware): it plays the bridge on a TCP
// port of this machine for the program's comms code (010_raapi, TcpBridge), keeps a memory image
// of each device listed in devices.txt, answers reads, writes (a device answers at the address
// written into it), levels, commands and discovery, and pushes the events a bridge reports. The
// protocol is described in TcpBridge's Javadoc.
//
// Start: java stubs/bridge/BridgeStandIn.java [port [devices file]]   (default 4660, devices.txt beside this file)
// Console: "setup <uid>" puts a device into setup mode (the bridge reports it), "list", "quit".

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
    }

    final List<Dev> devices = new ArrayList<>();
    final List<PrintWriter> clients = new CopyOnWriteArrayList<>();
    Dev bridge;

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
            devices.add(d);
        }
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
            case "HOUSE":
                return "OK";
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
        if (found.isEmpty()) {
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
                System.out.println("CMD " + f[3] + " data " + f[4] + " -> " + found);
                return "OK " + found.size();
            case "MSG":
                System.out.println("MSG " + f[3] + " -> " + found);
                return "OK " + found.size();
            case "ASK":
                return "OK 10" + String.format("%02x", found.get(0).level & 0xFF);
            case "REQ":
                return "OK " + reading(found.get(0), f[3]);
            default:
                return "ERR Unknown request " + f[0];
        }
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
            return "ERR No device with unique ID " + uid;
        }
        d.room = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        d.channel = data[4] & 0xFF;
        System.out.println("SETUP -> " + d);
        return "OK 1";
    }

    /** A diagnostic reading: the values of a healthy device (mV, mA, tenths of a degree, seconds); dimmers (type 4) report their levels, other devices their inputs and uptime. */
    static String reading(Dev d, String what) {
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
                return "2ee0" + "1388" + "0014" + "2ee0";
            case "CANSTATUS":
            case "AUXCANSTATUS":
                return "000000";
            case "STATUS":
                return d.type == 4 ? String.format("01%02x%02x%02x%02x000400", d.level, d.level, d.level, d.level)
                        : String.format("010000%08x00", up);
            case "UPTIME":
                return String.format("%08x", up);
            case "SERIAL":
                return hex(("SN" + d.uid).getBytes(StandardCharsets.US_ASCII), 0, ("SN" + d.uid).length());
            default:
                return "-";
        }
    }
}
