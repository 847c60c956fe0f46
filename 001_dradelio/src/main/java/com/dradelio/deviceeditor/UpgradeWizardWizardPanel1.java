package com.dradelio.deviceeditor;

import com.dradelio.raapi.Device;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard step whose component is the NFC or the wired upgrade panel, chosen by type.
 */
public class UpgradeWizardWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor> {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private UpgradeWizardVisualPanel1 component;
    private final String type;

    public UpgradeWizardWizardPanel1(String type) {
        this.type = type;

    }

    // Get the visual component for the panel. In this template, the component
    // is kept separate. This can be more efficient: if the wizard is created
    // but never displayed, or not all panels are displayed, it is better to
    // create only those which really need to be visible.
    @Override
    public UpgradeWizardVisualPanel1 getComponent() {
        // Created once, on first request. Only exactly "nfc" gives the NFC panel; any other value,
        // null included, gives the wired one.
        if (component == null) {
            if ("nfc".equals(type)) {
                component = new UpgradeWizardVisualNFC();
            } else {
                component = new UpgradeWizardVisualPanel1();
            }
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // Always valid, so the wizard never blocks on whether a file was chosen.
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
        // Relies on getComponent having run first. The "device" property must be set, and the
        // wired panel needs it non-null.
        component.setDevice((Device)wiz.getProperty("device"));
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
    }
}
