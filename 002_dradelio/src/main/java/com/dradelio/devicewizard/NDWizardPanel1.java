package com.dradelio.devicewizard;

import com.dradelio.raapi.Device;

import java.util.Collection;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Chooses the device type. It keeps the choice across Back/Next by clearing and re-setting the
 * "device" and "askedDevice" properties of the wizard.
 */
public class NDWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor> {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private NDVisualPanel1 component;

    // Get the visual component for the panel. In this template, the component
    // is kept separate. This can be more efficient: if the wizard is created
    // but never displayed, or not all panels are displayed, it is better to
    // create only those which really need to be visible.
    @Override
    public NDVisualPanel1 getComponent() {
        if (component == null) {
            component = new NDVisualPanel1();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // It is always OK to press Next or Finish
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
        // A missing "VisibleChannelOnly" property means false; any other value must be a Boolean.
        Object property = wiz.getProperty("VisibleChannelOnly");
        if (property == null) {
            component.setVisibleChannelOnly(false);
        } else {
            component.setVisibleChannelOnly((Boolean) property);
        }
        Object o = wiz.getProperty("device");
        if (!(o instanceof Device)) {
            component.setDevice(null);
            return;
        }
        component.setDevice((Device) o);
        // Clears "device" after handing it to the component so that storeSettings does not take
        // its early return.
        wiz.putProperty("device", null);
    }

    // You can use a settings object to keep track of state. Normally the
    // settings object will be the WizardDescriptor, so you can use
    // WizardDescriptor.getProperty & putProperty to store information entered
    // by the user.
    @Override
    public void storeSettings(WizardDescriptor wiz) {
        if (wiz.getProperty("device") != null) {
            return;
        }//back button
        // "askedDevice" is set only once, so returning to this step keeps the device stored on the
        // first pass.
        if (wiz.getProperty("askedDevice") != null) {
            return;
        }//back button
        wiz.putProperty("askedDevice", true);
        Device d;
        try {
            d = component.getDevice();
        } catch (SelectedRakCircuitExemption ex) {
            // The exception path falls back to RakCircuitSelectHelper.askGoto, which may return
            // null.
            d = RakCircuitSelectHelper.askGoto();
        }
        // With no device, the "close" flag is set and no device is stored.
        if (d == null) {
            wiz.putProperty("close", true);
            return;
        }
        Collection<? extends Device> lookupAll = Lookup.getDefault().lookupAll(Device.class);
        // If the chosen device is the very instance registered in the default Lookup, a fresh
        // instance of its class is stored instead. If instantiation fails, the stack trace is
        // printed and the registered instance itself is kept.
        for (Device dl : lookupAll) {
            if (d != dl) {
                continue;
            }
            try {
                d = dl.getClass().newInstance();
            } catch (InstantiationException ex) {
                Exceptions.printStackTrace(ex);
            } catch (IllegalAccessException ex) {
                Exceptions.printStackTrace(ex);
            }
            break;
        }
        wiz.putProperty("device", d);
    }
}
