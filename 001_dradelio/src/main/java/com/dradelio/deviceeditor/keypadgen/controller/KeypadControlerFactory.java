/*
 * Registers as the MVC_ControlerFactory service and hands every caller the same Keypad_Controller,
 * made on the first call.
 */
package com.dradelio.deviceeditor.keypadgen.controller;

import com.dradelio.raapi.MVC_ControlerFactory;

import org.openide.util.lookup.ServiceProvider;

/**
 * Gives the program's one keypad controller.
 */
@ServiceProvider(service = MVC_ControlerFactory.class)
public class KeypadControlerFactory implements MVC_ControlerFactory {

    private Keypad_Controller keypadController;

    /**
     * Synchronized so that two threads calling at once still make only one controller.
     */
    @Override
    public synchronized Object getSingltonKeypadController() {
        if (keypadController == null) {
            keypadController = new Keypad_Controller();
        }
        return keypadController;
    }
}
