/*
 * Checked exception that component.getDevice() can throw; NDWizardPanel1.storeSettings catches it
 * and gets the device from RakCircuitSelectHelper.askGoto() instead.
 */
package com.dradelio.devicewizard;

class SelectedRakCircuitExemption extends Exception {
	public SelectedRakCircuitExemption() {
		super();
	}
}
