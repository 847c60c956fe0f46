package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.rmessages.DialogAnswer;
import com.dradelio.rmessages.TestWindowManager;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.openide.cookies.SaveCookie;
import org.openide.util.Lookup;

import static com.dradelio.rmessages.DialogAnswer.find;
import static org.junit.Assert.*;

/**
 * Test helper: what the tests of the editor's panels share, a project with the Device editor,
 * showing a device in it, finding a panel and its parts and a window, saving and the upload of
 * a save.
 */
final class EditorParts {

    private EditorParts() {
    }

    /** A new project in the folder and the Device editor, which the program finds by its id. */
    static DeviceEditorTopComponent editor(File folder) throws Exception {
        // The project file house.rako is created in the test's own folder, so no test sees another
        // test's project.
        Lookup.getDefault().lookup(DBAccess.class).createProject(new File(folder, "house.rako"), "House", 1);
        // A one-element array, because the lambda cannot assign a local variable.
        DeviceEditorTopComponent[] editor = new DeviceEditorTopComponent[1];
        SwingUtilities.invokeAndWait(() -> editor[0] = new DeviceEditorTopComponent());
        // Registered under the id the program looks the editor up by; close() clears it.
        TestWindowManager.put("DeviceEditorTopComponent", editor[0]);
        return editor[0];
    }

    /** Closes the editor and its project. */
    static void close() {
        TestWindowManager.put("DeviceEditorTopComponent", null);
        Lookup.getDefault().lookup(DBAccess.class).unLoad();
    }

    /** The device added to the project at the room and channel. */
    static <T extends Device> T add(T d, int room, int channel) {
        d.setRoom(room);
        d.setChannel(channel);
        // Needs a loaded project; the device goes into its current house.
        Lookup.getDefault().lookup(DBAccess.class).getHouse().addDevice(d);
        return d;
    }

    /** Shows the device in the editor; the messages it showed. */
    static List<String> select(DeviceEditorTopComponent editor, DeviceBasic d) throws Exception {
        return DialogAnswer.run(() -> editor.selectDevices(Collections.singletonList(d)));
    }

    /** Saves the editor's change; the messages it showed. */
    static List<String> save(DeviceEditorTopComponent editor) throws Exception {
        SaveCookie cookie = editor.getLookup().lookup(SaveCookie.class);
        // The cookie is absent while the editor has no unsaved change.
        assertNotNull("a change makes the editor savable", cookie);
        return DialogAnswer.run(() -> {
            try {
                cookie.save();
            } catch (IOException ex) {
                // Runnable cannot throw a checked exception, so the IOException is wrapped.
                throw new UncheckedIOException(ex);
            }
        });
    }

    /** Waits until the uploads queued for the device's location are done; the bytes the bridge stand-in holds there. */
    static byte[] uploaded(StandIn bridge, Device d, String location) throws Exception {
        TransferLocation tl = d.getEPROMloc(location);
        List<TransferItem> queued = Lookup.getDefault().lookup(QueuedTransfer.class).getItems().stream()
                .filter(ti -> ti.getRoomChannels().contains(d) && ti.getLocations().contains(tl)).collect(Collectors.toList());
        // Fails when nothing was queued, so the wait below cannot pass with nothing to wait on.
        assertFalse(location + " queued", queued.isEmpty());
        for (TransferItem ti : queued) {
            // Each item gets up to 30 s, and each must end in success.
            StandIn.await(ti::isComplete, 30000);
            assertTrue(ti.getStatusText(), ti.isSuccess());
        }
        return bridge.read(d, tl);
    }

    static <T extends RPanel> T panel(DeviceEditorTopComponent editor, Class<T> type) {
        for (RPanel p : editor.testGetRPanels()) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        // The first panel of the type is returned; none means the editor did not show it.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The record's own panel in the mapping panel of the location, the record selected. */
    static <T> T mapping(DeviceEditorTopComponent editor, String location, int record) throws Exception {
        for (RPanel p : editor.testGetRPanels()) {
            // The location's panel is matched by the description of its private field "ee".
            if (p instanceof DP_MultiData && ((TransferLocation) part(p, "ee")).isDescription(location)) {
                SwingUtilities.invokeAndWait(() -> ((DP_MultiData) p).selectMap(record));
                // Read after selectMap has run on the event thread, so it is the selected record's
                // panel.
                return part(p, "mDPanel");
            }
        }
        throw new AssertionError(location + " not shown");
    }

    /** Sets the first location's bytes through a location panel (its hex editor), as typed and set. */
    static void typeInto(DP_Locations panel, String hex) throws Exception {
        // Selecting index 0 first makes the text apply to the first location; all steps run on the
        // event thread.
        SwingUtilities.invokeAndWait(() -> {
            ((JList<?>) part(panel, "jList1")).setSelectedIndex(0);
            ((JTextArea) part(panel, "jTextArea1")).setText(hex);
            ((AbstractButton) part(panel, "jButton1")).doClick();
        });
    }

    /** Waits for a showing window that holds (or is) a component of the type. */
    static <T extends Component> T showing(Class<T> type) throws Exception {
        // Polls every 50 ms for up to 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            AtomicReference<T> found = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing()) {
                        // compareAndSet keeps the first match. That match is the window itself if
                        // it has the type, otherwise its first descendant of the type.
                        found.compareAndSet(null, type.isInstance(w) ? type.cast(w) : find(w, type).stream().findFirst().orElse(null));
                    }
                }
            });
            if (found.get() != null) {
                return found.get();
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A part of a form by its field name. */
    @SuppressWarnings("unchecked")
    static <T> T part(Object form, String name) {
        // getDeclaredField sees only the fields a class declares itself, so the search walks up
        // the superclasses.
        for (Class<?> c = form.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Form parts are usually private fields.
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
