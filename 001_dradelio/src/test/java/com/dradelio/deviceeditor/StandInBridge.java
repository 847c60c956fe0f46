package com.dradelio.deviceeditor;

import com.dradelio.raapi.Racom;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.UserPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.openide.util.Lookup;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: the bridge stand-in (stubs/bridge, its devices.txt) run on a free port, with
 * the program's comms connected to it and what it prints kept.
 */
public final class StandInBridge {

    public final List<String> log = new CopyOnWriteArrayList<>();
    private final Process process;

    public StandInBridge() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File stubs = new File("../stubs/bridge");
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", new File(stubs, "BridgeStandIn.java").getPath(),
                String.valueOf(port), new File(stubs, "devices.txt").getPath()).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                in.lines().forEach(log::add);
            } catch (Exception ex) {
                // the stand-in stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        waitFor(l -> l.startsWith("Bridge stand-in on port"));
        Lookup.getDefault().lookup(UserPreferences.class).setBridgeAddress("localhost:" + port);
        assertTrue(((Racom) Lookup.getDefault().lookup(RacomInterface.class)).connectFromSettings());
    }

    /** Waits until the stand-in printed a line that matches. */
    public void waitFor(Predicate<String> line) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (log.stream().noneMatch(line)) {
            assertTrue("timed out; the bridge said " + log, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    public void stop() throws Exception {
        process.destroy();
        process.waitFor();
        Lookup.getDefault().lookup(UserPreferences.class).setBridgeAddress(null);
    }
}
