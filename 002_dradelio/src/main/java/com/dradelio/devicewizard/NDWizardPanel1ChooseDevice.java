package com.dradelio.devicewizard;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.rasoft.DeviceViewer;

import java.util.Arrays;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Wizard panel that is used to select device type. Can also be used to
 * manually replace selected device by user.
 */
public class NDWizardPanel1ChooseDevice implements WizardDescriptor.Panel<WizardDescriptor> {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");
    /**
     * Created lazily by getComponent(). readSettings uses this field directly, so getComponent()
     * must have run first.
     */
    private NDVisualPanel1ChooseDevice component;
    // </editor-fold>

    /**
     * Get the visual component for the panel. In this template, the component
     * is kept separate. This can be more efficient: if the wizard is created
     * but never displayed, or not all panels are displayed, it is better to
     * create only those which really need to be visible.
     *
     * @return component the UI component of this wizard panel
     */
    @Override
    public NDVisualPanel1ChooseDevice getComponent() {
        if (component == null) {
            component = new NDVisualPanel1ChooseDevice();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        // Show no Help button for this panel:
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // If it is always OK to press Next or Finish, then:
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    /**
     * Called automatically before a wizard panel becomes displayed and
     * prepares it by reading some settings from the properties
     * of the wizard.
     * 
     * @param wiz WizardDescriptor properties of wizard
     */
    @Override
    public void readSettings(WizardDescriptor wiz) {
        // Restrict the list to visible channels only when requested; off by default
        Object property = wiz.getProperty("VisibleChannelOnly");
        if (property == null) {
            // A missing property means false. A non-Boolean value would throw ClassCastException.
            component.setVisibleChannelOnly(false);
        } else {
            component.setVisibleChannelOnly((Boolean) property);
        }

        Object o = wiz.getProperty("device");
        // instanceof is also false for null, so a missing property clears the viewer as well.
        if (!(o instanceof Device)) {
            // No device received

            component.setDevice(null);
            return;
        }

        // Show pre-selected device in viewer
        component.setDevice((Device) o);
        // Cleared once shown, so storeSettings reads the user's choice from the viewer. A non-null
        // "device" left here would make storeSettings return early.
        wiz.putProperty("device", null);
    }

    /**
     * Called automatically after user presses "Next" or "Finish" buttons.
     * Stash settings into wizard properties.
     * 
     * @param wiz WizardDescriptor of wizard
     */
    @Override
    public void storeSettings(WizardDescriptor wiz) {
        // User has canceled
        if (wiz.getProperty("close") != null)
            return;

        // User has pre-selected device before running wizard
        if (wiz.getProperty("device") != null)
            return;

        // Set before any outcome, including the RAK circuit path and an empty choice.
        wiz.putProperty("askedDevice", true);

        Device d;

        try {
            d = component.getDevice();
        } catch (SelectedRakCircuitException ex) {

            // User has selected a device that the wizard can not detect
            // (may be RakCircuit).
            d = RakCircuitSelectHelper.askGoto();

            if (d != null && d instanceof Device) {
                DeviceViewer dv = Lookup.getDefault().lookup(DeviceViewer.class);
                if (dv != null) {
                    dv.selectDevices(Arrays.asList((DeviceBasic) d));
                }

                // Close wizard
                wiz.putProperty("close", true);
            }

            // No "device" is stored here. "close" is set only when askGoto returned a link type.
            return;
        }

        // Nothing was chosen in the viewer, so the wizard ends.
        if (d == null) {
            // Close wizard
            wiz.putProperty("close", true);
            return;
        }

        Collection<? extends Device> cachedDevices = Lookup.getDefault().lookupAll(Device.class);

        for (Device dl : cachedDevices) {
            // Identity check: d is the shared instance registered in the lookup. A fresh object of
            // the same class is configured instead of that shared one.
            if (d == dl) {

                // Create new instance of existing device to use with wizard
                try {
                    // Needs an accessible no-arg constructor. If creation fails, d stays the
                    // shared lookup instance.
                    d = dl.getClass().newInstance();
                } catch (InstantiationException ex) {
                    Exceptions.printStackTrace(ex);
                } catch (IllegalAccessException ex) {
                    Exceptions.printStackTrace(ex);
                }
                
                break;
            }
        }
        wiz.putProperty("device", d);
    }
}
