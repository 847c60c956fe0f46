/*
 * Puts the keypad controller's manager view in a scroll pane and links it to the device editor.
 * setDevice hands a keypad device to the controller and starts listening to it. pullDevice writes
 * the controller's chosen layout into a device, and cleanup stops listening. The controller comes
 * from the MVC_ControlerFactory found in the default Lookup.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.keypadgen.controller.Keypad_Controller;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.KeypadDevice;
import com.dradelio.raapi.KeypadMatrix;
import com.dradelio.raapi.MVC_ControlerFactory;
import com.dradelio.rasoft.deviceeditor.DPIDeviceEdit;
import com.dradelio.rasoft.deviceeditor.DPINoAutoListener;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.Lookup;

/**
 * The keypad designer of a keypad whose layout can be changed: the project's keypad layouts,
 * the keypad's own ticked, made and edited by dragging cells onto a grid. The layout chosen
 * becomes the keypad's when the panel is saved.
 */
public class DP_KeypadLayoutEditor extends RPanel implements DPIDeviceEdit, DPINoAutoListener {

    private static final long serialVersionUID = 1L;
    private final Keypad_Controller controller = (Keypad_Controller) Lookup.getDefault()
            .lookup(MVC_ControlerFactory.class).getSingltonKeypadController();
    /**
     * Forwards each controller change as this panel's own state change. It is kept in a field so
     * the same instance can be removed later.
     */
    private final ChangeListener chosen = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            fireStateChanged(null);
        }
    };

    public DP_KeypadLayoutEditor() {
        setLayout(new BorderLayout());
        add(new JScrollPane(controller.getMainView(Keypad_Controller.KEYPAD_MANAGER_VIEW)), BorderLayout.CENTER);
    }

    @Override
    public boolean setDevice(Device d) {
        if (!(d instanceof KeypadDevice)) {
            return false;
        }
        controller.setKeypadDevice((KeypadDevice) d);
        // Removing before adding keeps repeated setDevice calls from registering the listener
        // again.
        controller.removeChangeListener(chosen);
        controller.addChangeListener(chosen);
        return true;
    }

    @Override
    public boolean pullDevice(Device d) {
        KeypadMatrix layout = controller.getChosenLayout();
        // Returns false and leaves the device unchanged when no layout is chosen or the device is
        // not a KeypadDevice.
        if (layout == null || !(d instanceof KeypadDevice)) {
            return false;
        }
        ((KeypadDevice) d).setKeypadLayout(layout);
        return true;
    }

    @Override
    public void cleanup() {
        // The listener is detached before the superclass cleanup runs, so the controller stops
        // notifying this panel once it is cleaned up.
        controller.removeChangeListener(chosen);
        super.cleanup();
    }
}
