package com.dradelio.devicewizard;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;

import java.util.ResourceBundle;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.HelpCtx;

/**
 * Lets the user choose the room and, for channel-capable devices, the channel.
 */
public class NDWizardPanel4RoomChan implements WizardDescriptor.ValidatingPanel<WizardDescriptor> {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");
    private NDVisualPanel4RoomChan component;
    /**
     * Set by readSettings only when "device" exists. storeSettings dereferences it without a
     * check.
     */
    private Device dev;
    // </editor-fold>

    @Override
    public NDVisualPanel4RoomChan getComponent() {
        if (component == null) {
            component = new NDVisualPanel4RoomChan();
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
     * Read stashed data and initialize GUI
     *
     * @param wiz WizardDescriptor of wizard
     */
    @Override
    public void readSettings(WizardDescriptor wiz) {
        // Tell the panel whether setup mode has been started
        component.setStartedSetupMode(wiz.getProperty("started_setupmode") != null);

        // If no device selected skip this step
        if (wiz.getProperty("device") != null) {
            // Set data for device selection

            dev = (Device) wiz.getProperty("device");

            component.setDevice(dev);
            // Both values are passed as stored, so either may be null on the first visit.
            component.setSelected(wiz.getProperty("room"), wiz.getProperty("channel"));

            Object deviceName = wiz.getProperty("devicename");
            if (deviceName == null) {
                component.setTypeName(dev.getDisplayType());
            } else {
                // A device with display type T and name Hall shows "T: Hall".
                component.setTypeName(dev.getDisplayType() + ": " + deviceName);
            }
        }
    }

    /**
     * Called automatically after user presses "Next" or "Finish" buttons.
     * Store settings into wizard properties.
     * 
     * @param wiz WizardDescriptor of wizard
     */
    @Override
    public void storeSettings(WizardDescriptor wiz) {
        wiz.putProperty("room", component.getRoom());

        // If device has abilities VISIBLE_CHANNEL or CHANNEL_OFFSET
        // it allows to select channel for a device (or create a new one)
        if (dev.isCapable(Ability.VISIBLE_CHANNEL) == true
                || dev.isCapable(Ability.CHANNEL_OFFSET) == true) {
            // A channel of -1 requests a new channel. A null channel yields false.
            wiz.putProperty("createnewchannel", (component.getChannel() != null && component.getChannel() == -1));
            // Stored only for channel-capable devices. For others, any earlier "channel" value is
            // left as is.
            wiz.putProperty("channel", component.getChannel());
        } else {
            wiz.putProperty("createnewchannel", false);
        }
    }

    /**
     * Check for validation for curent panel state.
     *
     * @throws WizardValidationException
     */
    @Override
    public void validate() throws WizardValidationException {

        if (component.isRoomSet() == false) {
            throw new WizardValidationException(null, BUNDLE.getString("THE ROOM MUST BE SET"), null);
        }
    }
}
