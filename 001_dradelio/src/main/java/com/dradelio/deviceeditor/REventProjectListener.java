/*
 * Reacts to project events. Loading a project does nothing, while closing one finds the device
 * editor window by its id and clears its data.
 */
package com.dradelio.deviceeditor;

import com.dradelio.raapi.House;
import com.dradelio.raapi.events.REventProject;
import com.dradelio.rasoft.TopComponentExtras;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * This listens for projects being opened or closed.
 */
public class REventProjectListener implements REventProject{

	@Override
	public void projectLoaded(House project) {
	}

	@Override
	public void projectClosed() {
		
		// Null means that window is not open; otherwise it is cast, so it must implement
		// TopComponentExtras.
		TopComponent tc = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent"); // NOI18N
		if (tc != null){
			((TopComponentExtras)tc).clearData();
		}
	}

}
