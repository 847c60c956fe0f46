/*
 * Clears the house viewer when a project is loaded or closed. It is registered as a REventProject
 * service, and on either event it finds the window named HVTopComponent and calls clearData, so
 * the view drops what it showed for the earlier project.
 */
package com.dradelio.houseviewer;

import com.dradelio.raapi.House;
import com.dradelio.raapi.events.REventProject;
import com.dradelio.rasoft.TopComponentExtras;

import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@ServiceProvider(service = REventProject.class)
public class ProjectListener implements REventProject{

    @Override
    public void projectLoaded(House p) {
        TopComponent hv = WindowManager.getDefault().
                findTopComponent("HVTopComponent");

        // The window may not be open; when it is, the cast requires it to implement
        // TopComponentExtras.
        if (hv!=null){
            ((TopComponentExtras)hv).clearData();
        }
    }

    @Override
    public void projectClosed() {
        TopComponent hv = WindowManager.getDefault().
                findTopComponent("HVTopComponent");

        if (hv!=null){
            ((TopComponentExtras)hv).clearData();
        }
    }

}
