package com.dradelio.deviceviewer;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.House;
import com.dradelio.raapi.Room;
import com.dradelio.rmessages.DialogAnswer;
import com.dradelio.rmessages.TestWindowManager;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Mutex;

import static org.junit.Assert.assertEquals;

/**
 * Test stand-in for the dialogs and the user of the Devices window: a wizard is handed to
 * the test's steps, which fill its panels and press its buttons; a confirmation is
 * answered yes. Helpers read the window's lists.
 */
public class DevicesUser extends DialogDisplayer {

    /**
     * A test sets this before it opens a wizard; notify hands every wizard to it.
     */
    static Consumer<WizardDescriptor> steps;
    /**
     * Holds the messages of every non-wizard descriptor; a test clears it before counting.
     */
    static final List<Object> confirmations = new ArrayList<>();

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        // Any other descriptor is recorded and answered YES, whatever options it offers.
        if (!(descriptor instanceof WizardDescriptor)) {
            confirmations.add(descriptor.getMessage());
            return NotifyDescriptor.YES_OPTION;
        }
        WizardDescriptor wiz = (WizardDescriptor) descriptor;
        wiz.getValue();   // lays out the first panel, as showing the dialog does
        steps.accept(wiz);
        // Whatever the steps left, e.g. FINISH_OPTION after doFinishClick or CANCEL_OPTION after
        // doCancelClick.
        return wiz.getValue();
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        // Nothing under test may reach this; a call fails the test at once.
        throw new UnsupportedOperationException();
    }

    /** The Devices window, registered as the program finds it, once it shows that no project is loaded. */
    static DVTopComponent devicesWindow() throws Exception {
        DVTopComponent[] dv = new DVTopComponent[1];
        // made with the nodes' lock held, the window lists (on another thread) after it has made itself, not before
        SwingUtilities.invokeAndWait(() -> dv[0] = Children.MUTEX.writeAccess((Mutex.Action<DVTopComponent>) DVTopComponent::new));
        awaitNoProject(dv[0]);
        // Registered only after it shows no project, so it never lists a project loaded before it
        // existed.
        TestWindowManager.put("DVTopComponent", dv[0]);
        return dv[0];
    }

    /** Waits until the window shows that no project is loaded, which it lists on another thread. */
    static void awaitNoProject(DVTopComponent dv) throws Exception {
        await("No project loaded...", () -> dv.getExplorerManager().getRootContext().getDisplayName());
    }

    /**
     * Closes the project and waits until the window shows it; the window is then the program's no more, so that
     * nothing that follows lists into it while the next test loads its project.
     */
    static void closeProject(DBAccess db, DVTopComponent dv) throws Exception {
        db.unLoad();
        awaitNoProject(dv);
        TestWindowManager.put("DVTopComponent", null);
    }

    /**
     * A null room and channel leave the device without an address.
     */
    static <T extends Device> T device(House h, T d, Integer room, Integer channel, String title) {
        d.setRoom(room);
        d.setChannel(channel);
        d.setTitle(title);
        h.addDevice(d);
        return d;
    }

    static Room room(DBAccess db, int id, String title) {
        Room r = db.getHouse().newRoom();
        r.setRoomId(id);
        r.setTitle(title);
        db.getHouse().addRoom(r);
        return r;
    }

    /** The child of the window's device list with the name ("In project", "Discovered (not in project)"), or null. */
    static Node list(DVTopComponent dv, String name) {
        Node root = dv.getExplorerManager().getRootContext();
        if (!(root instanceof DeviceRootNode)) {
            return null;
        }
        // getNodes(true) waits for lazy children to be computed instead of returning an empty or
        // partial array.
        for (Node n : root.getChildren().getNodes(true)) {
            if (name.equals(n.getDisplayName())) {
                return n;
            }
        }
        return null;
    }

    static String text(Node n) {
        String html = n.getHtmlDisplayName();
        // Tags are stripped from the HTML name, e.g. "<b>Hub</b> keypad" gives "Hub keypad";
        // without one, the plain name is used.
        return html == null ? n.getDisplayName() : html.replaceAll("<[^>]*>", "");
    }

    static List<String> names(Node n) {
        List<String> names = new ArrayList<>();
        // A list not shown yet gives an empty list, so await keeps polling instead of failing on
        // null.
        if (n != null) {
            for (Node c : n.getChildren().getNodes(true)) {
                names.add(text(c));
            }
        }
        return names;
    }

    /** Waits until the value is the expected one (the lists follow on other threads), then compares. */
    static <T> void await(T expected, Supplier<T> actual) throws Exception {
        // Polls at most 200 times 25 ms, about five seconds; then an empty event-thread task lets
        // queued updates finish before the final compare.
        for (int i = 0; i < 200 && !expected.equals(actual.get()); i++) {
            Thread.sleep(25);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(expected, actual.get());
    }

    /** Runs what waits on the event thread (a wizard shows its errors later), from a step on that thread. */
    static void flush() {
        // Must be called from the event thread: the secondary loop keeps dispatching events, and
        // the exit queued last ends it once everything queued before has run.
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        SwingUtilities.invokeLater(loop::exit);
        loop.enter();
    }

    /** The components of the type in the wizard's current panel, in order. */
    static <T> List<T> find(WizardDescriptor wiz, Class<T> type) {
        // The descriptor's message is the component of the current panel.
        return DialogAnswer.find((Container) wiz.getMessage(), type);
    }
}
