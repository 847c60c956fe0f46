package com.dradelio.rmessages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs an action on the event thread and answers the option dialogs
 * (RMessagePopup, JOptionPane) that it shows, one answer each, in order; finds the parts of a
 * window. Needs a display.
 */
public final class DialogAnswer {

    private DialogAnswer() {
    }

    /** Runs the action, answers its dialogs with the given options; returns the dialogs' messages. */
    public static List<String> run(Runnable action, Object... answers) throws Exception {
        List<String> messages = new ArrayList<>();
        // The action holds the event thread while a modal dialog shows. A separate thread polls
        // every 20 ms for a showing option pane and answers it.
        Thread watcher = new Thread(() -> {
            int next = 0;
            while (!Thread.currentThread().isInterrupted()) {
                JOptionPane pane = findShowingPane();
                if (pane != null) {
                    synchronized (messages) {
                        messages.add(String.valueOf(pane.getMessage()));
                    }
                    // Dialogs beyond the given answers are closed with CLOSED_OPTION, so an
                    // unexpected dialog cannot block the test.
                    Object value = next < answers.length ? answers[next++] : JOptionPane.CLOSED_OPTION;
                    // The value is set on the event thread, which closes the pane's dialog.
                    SwingUtilities.invokeLater(() -> pane.setValue(value));
                    // This waits for the pane to close, at most 250 × 20 ms = 5 s, so the same
                    // dialog is not recorded and answered twice.
                    waitUntilGone(pane);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        // A daemon thread, so a watcher that outlives its join cannot keep the JVM running.
        watcher.setDaemon(true);
        watcher.start();
        try {
            SwingUtilities.invokeAndWait(action);
        } finally {
            watcher.interrupt();
            // This waits up to 2 s for the watcher to stop before its messages are copied.
            watcher.join(2000);
        }
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    private static void waitUntilGone(JOptionPane pane) {
        for (int i = 0; i < 250 && pane.isShowing(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                // The interrupt flag is set again so the outer loop in run ends.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static JOptionPane findShowingPane() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                // Only the first pane of the first showing dialog is taken.
                List<JOptionPane> panes = find(((JDialog) w).getContentPane(), JOptionPane.class);
                if (!panes.isEmpty()) {
                    return panes.get(0);
                }
            }
        }
        return null;
    }

    /** The components of the type inside the container, in order. */
    public static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                // The search is depth-first: a child comes before the components inside it.
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** The button with the text inside the container. */
    public static AbstractButton button(Container c, String text) {
        // This takes the first button whose text matches exactly, and throws AssertionError when
        // there is none.
        return find(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not found"));
    }
}
