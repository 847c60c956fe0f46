package com.dradelio.houseviewer.newroomwizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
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

    static Consumer<WizardDescriptor> steps;

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        WizardDescriptor wiz = (WizardDescriptor) descriptor;
        wiz.getValue();   // lays out the first panel, as showing the dialog does
        steps.accept(wiz);
        return wiz.getValue();
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        throw new UnsupportedOperationException();
    }

    /** The components of the type in the wizard's current panel, in order. */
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
}
