package com.dradelio.deviceeditor.keypadgen.view;

/**
 * The keypad layout of the edited device, shown (not edited) so that its keys can be
 * pressed to say which keys a mapping needs.
 */
public class KeypadDisplay_View extends Keypad_View {

    private static final long serialVersionUID = 1L;
}
