package com.dradelio.devicewizard;

import com.dradelio.deviceviewer.DeviceHelper;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CAN;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.HelpCtx;

/**
 * Asks for device name and ID. For a device known only by CAN type and subtype, it also asks which
 * of several candidate classes to use.
 */
@SuppressWarnings("unchecked")
public class NDWizardPanel3DeviceName implements WizardDescriptor.ValidatingPanel<WizardDescriptor> {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");
    private NDVisualPanel3DeviceName component;
    /**
     * Maps the entries shown in the multi-type list to their device classes. Filled in
     * readSettings and read by storeSettings.
     */
    private final Map<String, Class<? extends Device>> deviceClassesCache = new HashMap<>();
    // </editor-fold>
    
    @Override
    public NDVisualPanel3DeviceName getComponent() {
        if (component == null) {
            component = new NDVisualPanel3DeviceName();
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
     * Initialize GUI using stashed settings if its valid.
     * 
     * @param wiz WizardDescriptor properties of wizard
     */
    @Override
    public void readSettings(WizardDescriptor wiz) {

        // "deviceid" must be an Integer or null and "devicename" a String or null, or the casts
        // throw.
        component.setData((Integer) wiz.getProperty("deviceid"), (String) wiz.getProperty("devicename"));
        component.setName((Object) wiz.getProperty("devicename"));
        // Reset on every visit, so a list from an earlier visit does not stay once "device" is
        // known.
        component.setMultiType(null);

        // The class choice is offered only when type and subtype are known and no device object
        // exists yet.
        if ((wiz.getProperty("devType") != null) && (wiz.getProperty("devSubType") != null) && (wiz.getProperty("device") == null)) {
            // Device type is known only by its CAN type and subtype

            Object devTypeObj = wiz.getProperty("devType");
            Object devSubTypeObj = wiz.getProperty("devSubType");

            // Both properties must hold Integers. A null result means the pair has no known type.
            CanType canType = CAN.translateType((Integer) devTypeObj, (Integer) devSubTypeObj);
            if (canType == null) {
                // Selected device type is not supported
                return;
            }

            Map<String, Class<? extends Device>> deviceClasses = DeviceHelper.getDevicesForType(canType);
            // With no candidates the list stays null, and the panel is treated as a single-type
            // device.
            if ((deviceClasses == null) || (deviceClasses.isEmpty())) {
                return;
            }

            // Cleared so keys from a previously chosen type cannot resolve in storeSettings.
            deviceClassesCache.clear();
            deviceClassesCache.putAll(deviceClasses);

            component.setMultiType(new ArrayList<>(deviceClassesCache.keySet()));

        } else if (wiz.getProperty("device") != null) {
            Device d = (Device) wiz.getProperty("device");
            component.setTypeName(d.getDisplayType());
            component.allowAutoName(!d.isCapable(Ability.NO_AUTO_NAME));
        }
    }

    /**
     * Called automatically after user presses "Next" or "Finish" buttons. 
     * Read components settings and stash to wizard properties.
     * Select class for Multi devices if needed.
     * 
     * @param wiz WizardDescriptor of wizard
     */
    @Override
    public void storeSettings(WizardDescriptor wiz) {
        wiz.putProperty("devicename", component.getDeviceName());
        wiz.putProperty("deviceid", component.getDeviceID());

        // Single-type devices keep whatever "device" already holds.
        if ((!component.isMultiType()) || (component.getMultiType() == null)) {
            return;
        }

        String multiType = component.getMultiType();

        // The key is one of the cache's own keys, since the list was built from them.
        Class<? extends Device> dc = deviceClassesCache.get(multiType);

        Device newInstance = DeviceHelper.createDeviceFromClass(dc);

        // A new instance is created and replaces "device" on every Next or Finish.
        wiz.putProperty("device", newInstance);
    }

    /**
     * Checks for validation for curent panel state.
     * 
     * @throws WizardValidationException
     */
    @Override
    public void validate() throws WizardValidationException {

        // if device name changed
        if (component.getDeviceName() != null && component.getDeviceName().isEmpty()) {
            // Only an empty string is rejected. A null name passes.
            throw new WizardValidationException(null, ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle").getString("INVALID NAME"), null);
        }

        // if id selected
        if (component.getDeviceID() != -1 && (component.getDeviceID() < -1 || component.getDeviceID() > 1023)) {
            throw new WizardValidationException(null, ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle").getString("INVALID ID"), null);
        }

        // if its multi type device
        if (component.isMultiType() && (component.getMultiType() == null)) {
            throw new WizardValidationException(null, BUNDLE.getString("DEVICE TYPE MUST BE SET"), null);
        }

    }
}
