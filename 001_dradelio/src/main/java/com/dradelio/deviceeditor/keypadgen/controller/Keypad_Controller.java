package com.dradelio.deviceeditor.keypadgen.controller;

import com.dradelio.deviceeditor.keypadgen.core.ViewImpl;
import com.dradelio.deviceeditor.keypadgen.view.KeypadDisplay_View;
import com.dradelio.deviceeditor.keypadgen.view.KeypadForm_View;
import com.dradelio.deviceeditor.keypadgen.view.KeypadManager_View;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.KeypadCompParam;
import com.dradelio.raapi.KeypadCompType;
import com.dradelio.raapi.KeypadDevice;
import com.dradelio.raapi.KeypadLayoutsMap;
import com.dradelio.raapi.KeypadMatrix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;
import org.openide.util.Lookup;

/**
 * Joins the keypad device being edited, its keypad layout, and the views that show it. One
 * is shared by the editors (MVC_ControlerFactory). In the keypad designer (the manager view)
 * the project's layouts are made, cloned, edited in a form and deleted, and one is chosen
 * for the device; its change listeners hear of the choice.
 */
public class Keypad_Controller implements PropertyChangeListener {

    /** The view that shows the device's keypad for picking keys. */
    public static final String KEYPAD_DISPLAY_VIEW = "KEYPAD_DISPLAY_VIEW";
    /** The keypad designer: the project's layouts and the one of the device. */
    public static final String KEYPAD_MANAGER_VIEW = "KEYPAD_MANAGER_VIEW";
    /** The cells the form's picker offers. */
    private static final KeypadCompParam PICKER = new KeypadCompParam(3, KeypadCompType.KEYPAD_KEY,
            KeypadCompType.KEYPAD_KEY_LED_LEFT, KeypadCompType.KEYPAD_KEY_LED_RIGHT);

    private final Map<String, ViewImpl> mainViews = new HashMap<>();
    private final ChangeSupport changes = new ChangeSupport(this);
    private KeypadDevice keypadDevice;
    private KeypadMatrix chosenLayout;
    private KeypadForm_View form;
    private String editedName;

    public Keypad_Controller() {
        mainViews.put(KEYPAD_DISPLAY_VIEW, new KeypadDisplay_View());
        KeypadManager_View manager = new KeypadManager_View();
        manager.addPropertyChangeListener(this);
        mainViews.put(KEYPAD_MANAGER_VIEW, manager);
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
        chosenLayout = device.getKeypadLayout();
        KeypadMatrix layout = chosenLayout;
        if (layout == null) {
            layout = new KeypadMatrix("", 1, 8);
        }
        display().setKeypadLayout(layout, false);
        manager().setKeypadLayout(layout, false);
        showLayouts(chosenLayout == null ? null : chosenLayout.getName());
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

    /** The layout chosen in the designer for the device (at first its own), or null. */
    public KeypadMatrix getChosenLayout() {
        return chosenLayout;
    }

    public void addChangeListener(ChangeListener l) {
        changes.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changes.removeChangeListener(l);
    }

    /** What the user did in the designer or its form. */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        KeypadLayoutsMap layouts = layouts();
        Object value = evt.getNewValue();
        switch (evt.getPropertyName()) {
            case "KeypadLayoutSelected":
                manager().setKeypadLayout(layouts.getKeypadLayoutByName((String) value), false);
                manager().setSelectBtnEnabled(keypadDevice != null);
                manager().setEditBtnEnabled(true);
                manager().setDeleteBtnEnabled(true);
                break;
            case "KeypadLayout_Select":
                chosenLayout = layouts.getKeypadLayoutByName((String) value);
                manager().tickSelection();
                changes.fireChange();
                break;
            case "KeypadLayout_New":
                openForm(null, blank(display().getKeypadLayout()));
                break;
            case "KeypadLayout_Clone":
                KeypadMatrix clone = copy(layouts.getKeypadLayoutByName((String) value));
                clone.setName("");
                openForm(null, clone);
                break;
            case "KeypadLayout_Edit":
                openForm((String) value, copy(layouts.getKeypadLayoutByName((String) value)));
                break;
            case "KeypadLayout_Delete":
                if (isInUse(layouts.getKeypadLayoutByName((String) value))) {
                    manager().popUpDeleteNotPossible();
                } else {
                    KeypadMatrix removed = layouts.remove((String) value);
                    if (removed != null && removed == chosenLayout) {
                        chosenLayout = null;
                        changes.fireChange();
                    }
                    showLayouts(null);
                }
                break;
            case "EnableAccept":
                String name = ((KeypadMatrix) value).getName().trim();
                form.setAcceptEnabled(!name.isEmpty() && (name.equals(editedName) || !layouts.containsKey(name)));
                break;
            case "CloseForm_Accept":
                accept(layouts, (KeypadMatrix) value);
                break;
            case "CloseForm_Cancel":
            case "CloseForm_Cancel_X":
                closeForm();
                break;
            default:
                break;
        }
    }

    private void openForm(String name, KeypadMatrix layout) {
        editedName = name;
        form = new KeypadForm_View(PICKER);
        form.addPropertyChangeListener(this);
        // the form is modal: this returns when it is closed
        form.setKeypadLayout(layout, true);
    }

    private void closeForm() {
        if (form != null) {
            KeypadForm_View closing = form;
            form = null;
            closing.closeFormWindow(false);
        }
    }

    /** Keeps the layout of the form in the project; an edited layout takes the place of the old one in the devices that have it. */
    private void accept(KeypadLayoutsMap layouts, KeypadMatrix layout) {
        layout.setName(layout.getName().trim());
        if (editedName != null) {
            KeypadMatrix old = layouts.remove(editedName);
            for (Device d : Lookup.getDefault().lookup(DBAccess.class).getDevices()) {
                if (d instanceof KeypadDevice && ((KeypadDevice) d).getKeypadLayout() == old) {
                    ((KeypadDevice) d).setKeypadLayout(layout);
                }
            }
            if (chosenLayout == old) {
                chosenLayout = layout;
            }
        }
        layouts.put(layout.getName(), layout);
        closeForm();
        showLayouts(layout.getName());
    }

    /** Lists the project's layouts, the chosen one ticked, and selects the one of the name. */
    private void showLayouts(String select) {
        Vector<Vector<Object>> rows = new Vector<>();
        for (KeypadMatrix layout : layouts().values()) {
            rows.add(new Vector<>(Arrays.asList(layout == chosenLayout, layout.getName())));
        }
        manager().setListData(rows);
        manager().setSelectBtnEnabled(false);
        manager().setEditBtnEnabled(false);
        manager().setDeleteBtnEnabled(false);
        if (select != null) {
            manager().setListCurrentSelection(select);
        }
    }

    private boolean isInUse(KeypadMatrix layout) {
        for (Device d : Lookup.getDefault().lookup(DBAccess.class).getDevices()) {
            if (d instanceof KeypadDevice && ((KeypadDevice) d).getKeypadLayout() == layout) {
                return true;
            }
        }
        return false;
    }

    /** The project's layouts (none while no project is open). */
    private static KeypadLayoutsMap layouts() {
        KeypadLayoutsMap layouts = Lookup.getDefault().lookup(DBAccess.class).getKeypadLayoutsMap();
        return layouts == null ? new KeypadLayoutsMap() : layouts;
    }

    /** A layout of the grid of the one given, every cell free. */
    private static KeypadMatrix blank(KeypadMatrix grid) {
        KeypadMatrix layout = new KeypadMatrix("", grid.getColNum(), grid.getRowInColNum(0));
        for (int c = 0; c < layout.getColNum(); c++) {
            for (int i = 0; i < layout.getMatrixCol(c).getComponentNum(); i++) {
                layout.replaceKeyPadComponentAt(KeypadCompType.KEYPAD_SPACE, "", "", 100, 100, c, i);
            }
        }
        return layout;
    }

    private static KeypadMatrix copy(KeypadMatrix layout) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(layout);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (KeypadMatrix) in.readObject();
            }
        } catch (IOException | ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private KeypadDisplay_View display() {
        return (KeypadDisplay_View) mainViews.get(KEYPAD_DISPLAY_VIEW);
    }

    private KeypadManager_View manager() {
        return (KeypadManager_View) mainViews.get(KEYPAD_MANAGER_VIEW);
    }
}
