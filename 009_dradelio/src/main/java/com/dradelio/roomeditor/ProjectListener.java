/*
 * Registered as a service for project events, this class empties the Room editor window whenever a
 * project is loaded or closed. Both events go through clear, which runs later on the Swing event
 * thread and looks the window up by its ID.
 */
package com.dradelio.roomeditor;

import com.dradelio.raapi.House;
import com.dradelio.raapi.events.REventProject;
import com.dradelio.rasoft.TopComponentExtras;

import javax.swing.SwingUtilities;

import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Empties the Room editor when a project is opened or closed: the room it showed is gone.
 */
@ServiceProvider(service = REventProject.class)
public class ProjectListener implements REventProject {

    @Override
    public void projectLoaded(House p) {
        clear();
    }

    @Override
    public void projectClosed() {
        clear();
    }

    private static void clear() {
        SwingUtilities.invokeLater(() -> {
            TopComponent sre = WindowManager.getDefault().findTopComponent("SRETopComponent");
            // The lookup gives null when no window has that ID, and then nothing is cleared.
            if (sre != null) {
                ((TopComponentExtras) sre).clearData();
            }
        });
    }
}
