/*
 * Message-less checked exception the first wizard panel catches to send the user to
 * RakCircuitSelectHelper.askGoto.
 */
package com.dradelio.devicewizard;

import java.util.ResourceBundle;

class SelectedRakCircuitException extends Exception {
    
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");

    public SelectedRakCircuitException() {
    }
}
