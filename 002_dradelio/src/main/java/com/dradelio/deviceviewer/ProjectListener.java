/*
 * Registered as a project event service, so loading or closing a project clears the device viewer
 * window's data if that window exists.
 */
package com.dradelio.deviceviewer;

import com.dradelio.raapi.House;
import com.dradelio.raapi.events.REventProject;
import com.dradelio.rasoft.TopComponentExtras;

import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@ServiceProvider(service = REventProject.class)
public class ProjectListener implements REventProject {

    @Override
    public void projectLoaded(House project) {
        // Found by its window id and cast to TopComponentExtras to reach clearData.
        TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DVTopComponent");
        if (findTopComponent != null) {
            ((TopComponentExtras) findTopComponent).clearData();
        }
    }

    @Override
    public void projectClosed() {
        TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DVTopComponent");
        if (findTopComponent != null) {
            ((TopComponentExtras) findTopComponent).clearData();
        }
    }
}
