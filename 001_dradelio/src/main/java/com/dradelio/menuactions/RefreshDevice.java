/*
 * A Devices menu action that asks the open device editor window to reload its device.
 */
package com.dradelio.menuactions;

import com.dradelio.rasoft.DeviceEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@ActionID(category = "Devices", id = "com.dradelio.menuactions.RefreshDevice")
@ActionRegistration(displayName = "#REFRESH_DEVICE_EDITOR")
@ActionReference(path = "Menu/Devices", position = 100)
public final class RefreshDevice implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent ev) {
        TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
        // findTopComponent returns null when no window with that ID is found, and then the action
        // does nothing. Otherwise the window is cast to DeviceEditor and reloaded.
        if (findTopComponent != null) {
            DeviceEditor de = (DeviceEditor) findTopComponent;
            de.reloadDevice();
            
        }
    }
}
