package com.dradelio.roomeditor;

import java.awt.Dialog;
import java.util.function.Consumer;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;

/**
 * Test stand-in for the dialogs: the dialog is handed to the test's steps, which use its
 * components and press its buttons as a user does; the dialog's value is the answer.
 */
public class DialogUser extends DialogDisplayer {

    /**
     * A test must set this before a dialog is shown. closeProject sets it back to null.
     */
    static Consumer<NotifyDescriptor> steps;

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        if (descriptor instanceof WizardDescriptor) {
            descriptor.getValue();   // lays out the first panel, as showing the dialog does
        }
        steps.accept(descriptor);
        // Whatever value the steps left, usually the pressed button, is returned as the answer.
        return descriptor.getValue();
    }

    /** Presses the button: the dialog's own listener runs, and the button is its value. */
    static void press(DialogDescriptor d, Object option) {
        // The value is set before the listener runs, so the listener sees which button was
        // pressed.
        d.setValue(option);
        if (d.getButtonListener() != null) {
            d.getButtonListener().actionPerformed(new java.awt.event.ActionEvent(option, 0, null));
        }
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        // Only notify is handled. Code that builds its own dialog fails here.
        throw new UnsupportedOperationException();
    }
}
