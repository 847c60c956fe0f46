/*
 * Save hook for the device editor: the NetBeans save action calls forceSave on the owning
 * DeviceEditorTopComponent, and toString supplies its label.
 */
package com.dradelio.deviceeditor;

import org.openide.cookies.SaveCookie;

public class DeviceEditorSaveCookie implements SaveCookie {

    private final DeviceEditorTopComponent outer;
    
    DeviceEditorSaveCookie(DeviceEditorTopComponent aThis) {
        outer = aThis;
    }

    @Override
    public void save() {
        outer.forceSave();
    }

    @Override
    public String toString() {
        return "Device Editor";
    }
    
}
