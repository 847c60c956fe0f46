/*
 * Supplies one wizard step whose visual panel depends on the upgrade type given at construction.
 * getComponent builds the panel on its first call and reuses it afterwards. readSettings then
 * copies wizard properties into that panel. The step always reports itself valid, keeps no
 * listeners and writes nothing back in storeSettings.
 */
package com.dradelio.deviceeditor;

import com.dradelio.raapi.CanType;
import com.dradelio.raapi.Device;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

public class WizardSelector implements WizardDescriptor.Panel<WizardDescriptor> {
	private UpgradeWizardVisualWired component;

        private final UpgradeWizardType type;

        public WizardSelector(UpgradeWizardType type) {
            this.type = type;
        }
	
	@Override
	public UpgradeWizardVisualWired getComponent() {
            
            // Lazy creation: the panel is built once per selector and the same instance is
            // returned on every later call.
            if (component != null) {
                return this.component;
            }
            
            // Each created class must be a subtype of UpgradeWizardVisualWired to fit the declared
            // return type; DIN_LINK_ISO and WIRED share the plain wired panel.
            switch(type) {
                case NFC:
                    component = new UpgradeWizardVisualNfc();
                    return component;
                case NFC_COPY:
                    component = new UpgradeWizardCopyNfc();
                    return component;
                case RAK_LINK:
                    component = new UpgradeWizardVisualRaklink();
                    return component;
                case DIN_LINK_ISO:
                case WIRED:
                    component = new UpgradeWizardVisualWired();
                    return component;
                default:
                    throw new UnsupportedOperationException("Unknown Upgrade Wizard Type");
            } 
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
	public void addChangeListener(ChangeListener listener) {}

	@Override
	public void removeChangeListener(ChangeListener listener) {}

	@Override
	public void readSettings(WizardDescriptor wiz) {
		// Needs getComponent to have created the panel already; each property is cast to the type
		// its setter expects.
		component.setCanType((CanType) wiz.getProperty("UPGRADE_WIZARD_PROPERTY_CAN_TYPE"));
		component.setWired((Boolean) wiz.getProperty("UPGRADE_WIZARD_PROPERTY_WIRED"));
		component.setTcpTransfer((Boolean) wiz.getProperty("UPGRADE_WIZARD_PROPERTY_TCP_TRANSFER"));
		// A missing device property leaves any device set earlier on the panel in place.
		if (wiz.getProperty("UPGRADE_WIZARD_PROPERTY_DEVICE") != null) {
			component.setDevice((Device) wiz.getProperty("UPGRADE_WIZARD_PROPERTY_DEVICE"));
		}
                                
		// The box number applies only to the Raklink panel, and only when the stored property is
		// an Integer.
		if (component instanceof UpgradeWizardVisualRaklink &&
            wiz.getProperty("UPGRADE_WIZARD_PROPERTY_BOX") instanceof Integer) {
            ((UpgradeWizardVisualRaklink)component).setBox((Integer) wiz.getProperty("UPGRADE_WIZARD_PROPERTY_BOX"));
		}
	}

	@Override
	public void storeSettings(WizardDescriptor wiz) {}

}
