/*
 * Registered in the global lookup as a project-event listener, it ignores project loads; when a
 * project closes, it finds the device editor window by its identifier and has it clear its data.
 */
package com.dradelio.deviceeditor;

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
    }

    @Override
    public void projectClosed() {
        TopComponent tc = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
        // With no such window open this is null and nothing is cleared; otherwise the window is
        // cast to TopComponentExtras.
        if (tc != null) {
            ((TopComponentExtras) tc).clearData();
        }
    }
}
