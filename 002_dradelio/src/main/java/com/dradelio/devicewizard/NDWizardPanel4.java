package com.dradelio.devicewizard;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard step that assigns the new device to a room and channel.
 *
 * @see NDVisualPanel4
 */
public class NDWizardPanel4 implements WizardDescriptor.Panel<WizardDescriptor> {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private NDVisualPanel4 component;
    /**
     * Set only in readSettings; storeSettings dereferences it, so a device must have been read
     * first.
     */
    private Device dev;

    // Get the visual component for the panel. In this template, the component
    // is kept separate. This can be more efficient: if the wizard is created
    // but never displayed, or not all panels are displayed, it is better to
    // create only those which really need to be visible.
    @Override
    public NDVisualPanel4 getComponent() {
        if (component == null) {
            component = new NDVisualPanel4();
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
        // Without a device, nothing is shown and dev keeps any earlier value.
        if (wiz.getProperty("device") != null) {
            dev = (Device) wiz.getProperty("device");
            component.setDevice(dev);
            // Restores the earlier room and channel when the user comes back with Back.
            component.setSelected(wiz.getProperty("room"), wiz.getProperty("channel"));
            Object deviceName = wiz.getProperty("devicename");
            if (deviceName == null) {
                component.setTypeName(dev.getDisplayType());
            } else {
                // e.g. type "Dimmer" and name "Hall" give the label "Dimmer: Hall".
                component.setTypeName(dev.getDisplayType() + ": " + deviceName);
            }
        }
    }
    // You can use a settings object to keep track of state. Normally the
    // settings object will be the WizardDescriptor, so you can use
    // WizardDescriptor.getProperty & putProperty to store information entered
    // by the user.

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        wiz.putProperty("room", component.getRoom());
        // Devices with neither capability never get "channel" written, so an earlier value stays.
        // A null channel also gives createnewchannel false.
        if (!dev.isCapable(Ability.VISIBLE_CHANNEL) && !dev.isCapable(Ability.CHANNEL_OFFSET)) {//no channel at all
            wiz.putProperty("createnewchannel", false);
        } else {
            //channel -1 means a new channel is to be created
            wiz.putProperty("createnewchannel", (component.getChannel() == null ? false : component.getChannel() == -1));
            wiz.putProperty("channel", component.getChannel());
        }
    }
}
