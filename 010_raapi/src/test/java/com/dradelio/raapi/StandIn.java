package com.dradelio.raapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.openide.util.Lookup;

import static org.junit.Assert.assertTrue;

/**
 * Test helper for every module's tests: a stand-in of stubs/ run as a process of its own on a
 * free port (what it prints kept); the bridge stand-in is the program's bridge through the
 * rasoft.bridge property that the program reads.
 */
public final class StandIn {

    public final List<String> log = new CopyOnWriteArrayList<>();
    public final int port;
    private final List<String> command;
    private final String ready;
    private Process process;

    private StandIn(String source, String ready, String more) throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The java launcher runs the single source file directly. The ../ paths resolve from the
        // test's working directory.
        command = List.of(System.getProperty("java.home") + "/bin/java", source, String.valueOf(port), more);
        this.ready = ready;
        start();
    }

    /** Starts the stand-in (again, after {@link #kill()}) on its port; its log starts anew. */
    public void start() throws Exception {
        // Cleared first so that the ready line of a killed earlier run does not end the wait below
        // at once.
        log.clear();
        // Errors are merged into the output so they land in the log too.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        this.process = process;
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                in.lines().forEach(log::add);
            } catch (Exception ex) {
                // the stand-in stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        await(() -> logged(ready), 30000);
    }

    /** The bridge stand-in with the devices of stubs/bridge/devices.txt, connected as the program's bridge. */
    public static StandIn bridge() throws Exception {
        StandIn bridge = new StandIn("../stubs/bridge/BridgeStandIn.java", "Bridge stand-in on port", "../stubs/bridge/devices.txt");
        System.setProperty(UserPreferences.BRIDGE_PROPERTY, "localhost:" + bridge.port);
        assertTrue(((Racom) Lookup.getDefault().lookup(RacomInterface.class)).connectFromSettings());
        return bridge;
    }

    /** The update server stand-in, serving the files under the folder. */
    public static StandIn updateServer(String files) throws Exception {
        return new StandIn("../stubs/updateserver/UpdateServer.java", "Update server stand-in", files);
    }

    /** True when the stand-in printed a line holding the text. */
    public boolean logged(String text) {
        return log.stream().anyMatch(l -> l.contains(text));
    }

    /** Waits until the stand-in printed a line holding the text. */
    public void waitFor(String text) throws InterruptedException {
        await(() -> logged(text), 30000);
    }

    /** Types a line into the stand-in's console (e.g. "setup 108"). */
    public void type(String line) throws IOException {
        process.getOutputStream().write((line + "\n").getBytes(StandardCharsets.US_ASCII));
        process.getOutputStream().flush();
    }

    /** Sends the line to the stand-in itself, past the program's comms; what follows its answer's OK. */
    public String request(String line) throws IOException {
        try (Socket s = new Socket("localhost", port);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            out.println(line);
            String answer = in.readLine();
            // The bridge may push EVENT lines ahead of the answer; they are skipped.
            while (answer.startsWith("EVENT")) {
                answer = in.readLine();
            }
            assertTrue(answer, answer.startsWith("OK"));
            // Drops the leading OK, so "OK 0a0b" gives "0a0b".
            return answer.substring(2).trim();
        }
    }

    /** The bytes the stand-in's device at the device's room and channel holds at the location (all its records). */
    public byte[] read(Device d, TransferLocation tl) throws IOException {
        // All records at once: for example, length 20 and count 4 read 80 bytes.
        return HexFormat.of().parseHex(request("READ " + d.getRoom() + " " + d.getChannel() + " " + tl.getSource().name() + " "
                + tl.getAddress() + " " + tl.getLength() * tl.getCount()));
    }

    /** Stops the stand-in's process only: a program still pointed at it has lost it, as a bridge switched off. */
    public void kill() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /** Stops the stand-in; a bridge is then no longer the program's. */
    public void stop() throws Exception {
        kill();
        if (logged("Bridge stand-in on port")) {
            System.clearProperty(UserPreferences.BRIDGE_PROPERTY);
            await(() -> Lookup.getDefault().lookup(RacomInterface.class).getPrimaryDevice() == null, 5000);
        }
    }

    public static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The condition is always tested once before the deadline is checked, then polled
            // every 50 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
