/*
 * Wizard step that loads the "channelnames" list into RWVisualPanel2 when shown and stores the
 * non-blank names back when left. readSettings relies on getComponent having already created the
 * component.
 */
package com.dradelio.houseviewer.newroomwizard;

import java.util.List;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

public class RWWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor> {
    private RWVisualPanel2 component;

    @Override
    public RWVisualPanel2 getComponent() {
        if (component == null) {
            component = new RWVisualPanel2();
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
        // runWizard seeds an empty list, so the first visit fills no rows and later visits restore
        // what was stored.
        if (wiz.getProperty("channelnames") !=null) component.setNanes((List<String>)wiz.getProperty("channelnames"));

    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        wiz.putProperty("channelnames", component.getNames());

    }
}
