package com.dradelio.raapi;

/**
 * Gives the controllers of the editors that share one model and several views. A service.
 */
public interface MVC_ControlerFactory {

    /** The one keypad controller of the program (a deviceeditor.keypadgen Keypad_Controller). */
    Object getSingltonKeypadController();
}
