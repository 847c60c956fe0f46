package com.dradelio.deviceeditor;

import com.dradelio.raapi.events.REventNfc;
import com.dradelio.raapi.models.NfcFoundDevice;

/**
 * Allows the upgrade wizard to auto complete when a 
 * NFC tag is swiped.
 */
public class REventNfcListener implements REventNfc {

	@Override
	public boolean handleNfc(NfcFoundDevice nfcvInventory) {
		return UpgradeWizardWizardIterator.handleNfc(nfcvInventory);
		
	}
}
