package com.dradelio.houseviewer.newroomwizard;

import java.awt.Dialog;
import java.util.function.Consumer;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;

/**
 * Test stand-in for the dialogs: a wizard is handed to the test's steps, which fill its
 * panels and press its buttons as a user does; the wizard's value is the answer.
 */
public class WizardUser extends DialogDisplayer {

    /**
     * Each test sets this before running the wizard. It is static and shared, so tests using it
     * cannot run at the same time.
     */
    static Consumer<WizardDescriptor> steps;

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        WizardDescriptor wiz = (WizardDescriptor) descriptor;
        // This must come before the steps, or no panel is there for them to find.
        wiz.getValue();   // lays out the first panel, as showing the dialog does
        steps.accept(wiz);
        // The value after the steps, whether finish or cancel, is what the caller of notify gets
        // back.
        return wiz.getValue();
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        // Only wizards come through notify here, so building a dialog is refused.
        throw new UnsupportedOperationException();
    }
}
