package com.dradelio.rmessages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs an action on the event thread and answers the option dialogs
 * (RMessagePopup, JOptionPane) that it shows, one answer each, in order. Needs a display.
 */
public final class DialogAnswer {

    private DialogAnswer() {
    }

    /** Runs the action, answers its dialogs with the given options; returns the dialogs' messages. */
    public static List<String> run(Runnable action, Object... answers) throws Exception {
        List<String> messages = new ArrayList<>();
        Thread watcher = new Thread(() -> {
            int next = 0;
            while (!Thread.currentThread().isInterrupted()) {
                JOptionPane pane = findShowingPane();
                if (pane != null) {
                    synchronized (messages) {
                        messages.add(String.valueOf(pane.getMessage()));
                    }
                    Object value = next < answers.length ? answers[next++] : JOptionPane.CLOSED_OPTION;
                    SwingUtilities.invokeLater(() -> pane.setValue(value));
                    waitUntilGone(pane);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
        try {
            SwingUtilities.invokeAndWait(action);
        } finally {
            watcher.interrupt();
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
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static JOptionPane findShowingPane() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JOptionPane pane = find(((JDialog) w).getContentPane());
                if (pane != null) {
                    return pane;
                }
            }
        }
        return null;
    }

    private static JOptionPane find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) {
                return (JOptionPane) child;
            }
            if (child instanceof Container) {
                JOptionPane p = find((Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
