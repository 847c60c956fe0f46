/*
 * Read-only summary step that formats the room name and channel count from the descriptor into
 * RWVisualPanel3; storeSettings adds nothing.
 */
package com.dradelio.houseviewer.newroomwizard;

import java.util.List;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

public class RWWizardPanel3 implements WizardDescriptor.Panel<WizardDescriptor> {
    private RWVisualPanel3 component;

    @Override
    public RWVisualPanel3 getComponent() {
        if (component == null) {
            component = new RWVisualPanel3();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {}

    @Override
    public void removeChangeListener(ChangeListener l) {}

    @Override
    public void readSettings(WizardDescriptor wiz) {
        // The count is the stored list's size; for example, names Lamp and Fan show "2 Channels".
        // If the channel page was never visited, the list is still runWizard's empty one and the
        // text is "0 Channels".
        component.setNameAmount("Name: "+(String) wiz.getProperty("name"),String.valueOf(((List)wiz.getProperty("channelnames")).size())+" Channels");

    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
    }
}
