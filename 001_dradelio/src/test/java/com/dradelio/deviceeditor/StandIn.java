package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.Racom;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.rmessages.DialogAnswer;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * Test helper: a stand-in of stubs/ run as a process of its own (its output kept), and what the
 * tests of the editor's panels share: finding a panel's parts and waiting for a result.
 */
final class StandIn {

    final List<String> log = new CopyOnWriteArrayList<>();
    final Process process;
    final int port;

    private StandIn(String source, String ready, String more) throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", source, String.valueOf(port), more)
                .redirectErrorStream(true).start();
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

    /** The bridge stand-in with the devices of stubs/bridge/devices.txt, the program's bridge. */
    static StandIn bridge() throws Exception {
        StandIn bridge = new StandIn("../stubs/bridge/BridgeStandIn.java", "Bridge stand-in on port", "../stubs/bridge/devices.txt");
        Lookup.getDefault().lookup(UserPreferences.class).setBridgeAddress("localhost:" + bridge.port);
        assertTrue(((Racom) Lookup.getDefault().lookup(RacomInterface.class)).connectFromSettings());
        return bridge;
    }

    /** The update server stand-in, serving the files under the folder. */
    static StandIn updateServer(String files) throws Exception {
        return new StandIn("../stubs/updateserver/UpdateServer.java", "Update server stand-in", files);
    }

    boolean logged(String text) {
        return log.stream().anyMatch(l -> l.contains(text));
    }

    /** Stops the stand-in; the bridge is then no longer connected. */
    void stop() throws Exception {
        process.destroy();
        process.waitFor();
        if (logged("Bridge stand-in on port")) {
            Lookup.getDefault().lookup(UserPreferences.class).setBridgeAddress(null);
            await(() -> Lookup.getDefault().lookup(RacomInterface.class).getPrimaryDevice() == null, 5000);
        }
    }

    static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Shows the device in the editor; the messages it showed. */
    static List<String> select(DeviceEditorTopComponent editor, DeviceBasic d) throws Exception {
        return DialogAnswer.run(() -> editor.selectDevices(Collections.singletonList(d)));
    }

    static <T extends RPanel> T panel(DeviceEditorTopComponent editor, Class<T> type) {
        for (RPanel p : editor.testGetRPanels()) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** A part of a form by its field name. */
    @SuppressWarnings("unchecked")
    static <T> T part(Object form, String name) {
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
}
