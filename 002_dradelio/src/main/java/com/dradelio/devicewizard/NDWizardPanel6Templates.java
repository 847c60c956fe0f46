package com.dradelio.devicewizard;

import com.dradelio.raapi.Device;

import java.util.ResourceBundle;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.HelpCtx;

/**
 * Lets the user pick a template for the device or import existing settings.
 */
@SuppressWarnings("unchecked")
public class NDWizardPanel6Templates implements WizardDescriptor.ValidatingPanel<WizardDescriptor> {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");
    private NDVisualPanel6Templates component;
    // </editor-fold>

    @Override
    public NDVisualPanel6Templates getComponent() {
        if (component == null) {
            component = new NDVisualPanel6Templates();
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

        // Empty device is set in storeSettings() of first wizard panel
        Object oDevice = wiz.getProperty("device");
        // Uses getComponent() so the panel is created on demand. The property must be a Device or
        // null.
        getComponent().setDevice((Device) oDevice);
    }

    /**
     * Called automatically after user presses "Next" or "Finish" buttons.
     * Stash settings into wizard properties.
     * 
     * @param wiz WizardDescriptor wizard
     */
    @Override
    public void storeSettings(WizardDescriptor wiz) {
        wiz.putProperty("template", component.getTemplate());
        // True whenever no templates exist, even if import was not requested.
        wiz.putProperty("importExisting", component.isNoTemplatesExist() || component.isImportExisting());
    }

    /**
     * Checks for validation for curent panel state.
     * 
     * @throws WizardValidationException
     */
    @Override
    public void validate() throws WizardValidationException {
        // Checked in this order: importing or having no templates both skip the template
        // requirement.
        if (component.isImportExisting()) {
            return;
        }
        // If no templates exist for this device
        // component.getTemplate() will always be null
        if (component.isNoTemplatesExist()) {
            return;
        }
        
        // Templates exist but none is selected
        if (component.getTemplate() == null) {
            throw new WizardValidationException(null, BUNDLE.getString("THE TEMPLATE MUST BE SET"), null);
        }
    }
}
