package com.dradelio.devicewizard;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;

import java.util.ResourceBundle;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.HelpCtx;

/**
 * A validating panel: validate() runs before the wizard leaves this step.
 */
public class NDWizardPanel3 implements WizardDescriptor.ValidatingPanel<WizardDescriptor> {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private NDVisualPanel3 component;

    // Get the visual component for the panel. In this template, the component
    // is kept separate. This can be more efficient: if the wizard is created
    // but never displayed, or not all panels are displayed, it is better to
    // create only those which really need to be visible.
    
	@Override
	public NDVisualPanel3 getComponent() {
        if (component == null) {
            component = new NDVisualPanel3();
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
		// "deviceid" must be an Integer or null, and "devicename" a String or null, or the casts
		// fail.
		component.setData((Integer)wiz.getProperty("deviceid"),(String)wiz.getProperty("devicename"));
	    component.setName((Object)wiz.getProperty("devicename"));
	    // The type label and auto-naming are only set once a device exists; NO_AUTO_NAME turns
	    // auto-naming off.
	    if(wiz.getProperty("device") != null){
	        Device d=(Device)wiz.getProperty("device");
	        component.setTypeName(d.getDisplayType());
	        component.allowAutoName(!d.isCapable(Ability.NO_AUTO_NAME));
	    }
    }

    // You can use a settings object to keep track of state. Normally the
    // settings object will be the WizardDescriptor, so you can use
    // WizardDescriptor.getProperty & putProperty to store information entered
    // by the user.
	@Override
	public void storeSettings(WizardDescriptor wiz) {
		wiz.putProperty("devicename", component.getDeviceName());
		wiz.putProperty("deviceid", component.getDeviceID());
    }

	@Override
	public void validate() throws WizardValidationException {
		// A null name passes; only an empty string is rejected.
		if(component.getDeviceName() != null && component.getDeviceName().isEmpty()){
			throw new WizardValidationException(null,ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle").getString("INVALID NAME"),null);
		}
		// -1 is always accepted. Any other id must lie in 0..1023, so -2 and 1024 both fail.
		if(component.getDeviceID() != -1 && (component.getDeviceID()<-1 || component.getDeviceID()>1023)){
			throw new WizardValidationException(null,ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle").getString("INVALID ID"),null);
		}
    }
}
