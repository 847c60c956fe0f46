/*
 * Receives changes to the hub's device list as a registered service. It stores them in
 * HubRasoftDevices and then clears the device viewer window's data.
 */
package com.dradelio.deviceviewer;

import com.dradelio.deviceviewer.hub.HubRasoftDevices;
import com.dradelio.rasoft.HubRasoftDevice;
import com.dradelio.rasoft.RacomDeviceChange;

import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.WindowManager;

@ServiceProvider(service = RacomDeviceChange.class)
public class RacomDeviceChangeListener implements RacomDeviceChange {

    @Override
    public void updateRasoftHubDevices(Map<String, String> rasoftDeviceTypes, List<HubRasoftDevice> rasoftDevices) {
        // The store is updated on the calling thread before the clear is queued, so the new data
        // is already in place when the window clears.
        HubRasoftDevices.update(rasoftDeviceTypes, rasoftDevices);
        
        // invokeLater moves the window work onto the Swing event thread and returns at once.
        SwingUtilities.invokeLater(() -> {
            DVTopComponent findTopComponent = (DVTopComponent) WindowManager.getDefault().findTopComponent("DVTopComponent");
            if(findTopComponent != null){
                findTopComponent.clearData();
            }
        });
    }

    @Override
    public void clearRasoftHubDevices() {
        // Follows the same order as an update: empty the store first, then clear the window on the
        // event thread.
        HubRasoftDevices.clear(); 
        
        SwingUtilities.invokeLater(() -> {
            DVTopComponent findTopComponent = (DVTopComponent) WindowManager.getDefault().findTopComponent("DVTopComponent");
            if(findTopComponent != null){
                findTopComponent.clearData();
            }
        });
    }
}
