package com.dradelio.deviceeditor;

import com.dradelio.raapi.events.REventNfc;
import com.dradelio.raapi.models.NfcFoundDevice;

import org.openide.util.lookup.ServiceProvider;

/**
 * Allows the upgrade wizard to auto complete when a 
 * NFC tag is swiped.
 */
@ServiceProvider(service = REventNfc.class)
public class REventNfcListener implements REventNfc {

	/**
	 * Registered through the service annotation; the result is whatever the upgrade wizard
	 * reports.
	 */
	@Override
	public boolean handleNfc(NfcFoundDevice nfcvInventory) {
		return UpgradeWizardWizardIterator.handleNfc(nfcvInventory);
		
	}
}
