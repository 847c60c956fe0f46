package com.dradelio.deviceeditor.keypadgen.controller;

import com.dradelio.deviceeditor.keypadgen.core.ViewImpl;
import com.dradelio.deviceeditor.keypadgen.view.KeypadDisplay_View;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.KeypadDevice;
import com.dradelio.raapi.KeypadMatrix;

import java.util.HashMap;
import java.util.Map;

import org.openide.util.Lookup;

/**
 * Joins the keypad device being edited, its keypad layout, and the views that show it. One
 * is shared by the editors (MVC_ControlerFactory).
 */
public class Keypad_Controller {

    /** The view that shows the device's keypad for picking keys. */
    public static final String KEYPAD_DISPLAY_VIEW = "KEYPAD_DISPLAY_VIEW";

    private final Map<String, ViewImpl> mainViews = new HashMap<>();
    private KeypadDevice keypadDevice;

    public Keypad_Controller() {
        mainViews.put(KEYPAD_DISPLAY_VIEW, new KeypadDisplay_View());
    }

    /** The view of the name, or null. */
    public ViewImpl getMainView(String name) {
        return mainViews.get(name);
    }

    public KeypadDevice getKeypadDevice() {
        return keypadDevice;
    }

    /** Edits the device: its layout (or, when it has none, a layout of one column of keys) is shown. */
    public void setKeypadDevice(KeypadDevice device) {
        keypadDevice = device;
        KeypadMatrix layout = device.getKeypadLayout();
        if (layout == null) {
            layout = new KeypadMatrix("", 1, 8);
        }
        display().setKeypadLayout(layout, false);
    }

    /** Gives the device the project's keypad layout of the name and shows it. */
    public void updateKeypadLayout(String name) {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        KeypadMatrix layout = dba.getKeypadLayoutsMap() == null ? null : dba.getKeypadLayoutsMap().getKeypadLayoutByName(name);
        if (layout == null || keypadDevice == null) {
            return;
        }
        keypadDevice.setKeypadLayout(layout);
        display().setKeypadLayout(layout, false);
    }

    /** The keys pressed in the keypad view. */
    public boolean[] getRequireds() {
        return display().getRequireds();
    }

    public void setRequireds(boolean[] requireds) {
        display().setRequireds(requireds);
    }

    private KeypadDisplay_View display() {
        return (KeypadDisplay_View) mainViews.get(KEYPAD_DISPLAY_VIEW);
    }
}
