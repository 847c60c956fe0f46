package com.dradelio.menuactions;

import com.dradelio.rasoft.DeviceEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class RefreshDevice implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent ev) {
        TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
        if (findTopComponent != null) {
            DeviceEditor de = (DeviceEditor) findTopComponent;
            de.reloadDevice();
            
        }
    }
}
