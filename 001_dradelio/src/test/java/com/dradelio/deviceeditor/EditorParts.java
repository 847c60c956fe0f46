package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.rmessages.DialogAnswer;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test helper: what the tests of the editor's panels share, showing a device in the editor and
 * finding a panel and its parts.
 */
final class EditorParts {

    private EditorParts() {
    }

    /** Shows the device in the editor; the messages it showed. */
    static List<String> select(DeviceEditorTopComponent editor, DeviceBasic d) throws Exception {
        return DialogAnswer.run(() -> editor.selectDevices(Collections.singletonList(d)));
    }

    static <T extends RPanel> T panel(DeviceEditorTopComponent editor, Class<T> type) {
        for (RPanel p : editor.testGetRPanels()) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** A part of a form by its field name. */
    @SuppressWarnings("unchecked")
    static <T> T part(Object form, String name) {
        for (Class<?> c = form.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(form);
            } catch (NoSuchFieldException ex) {
                // a field of the superclass
            } catch (IllegalAccessException ex) {
                throw new AssertionError(ex);
            }
        }
        throw new AssertionError(form.getClass().getSimpleName() + " has no " + name);
    }
}
