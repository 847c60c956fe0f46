/*
 * Fetches the wizard display-name string from this package's resource bundle through NbBundle.
 */
package com.dradelio.devicemanager;

import org.openide.util.NbBundle;

class Bundle {

    static String DMWizardIterator_displayName() {
        return NbBundle.getMessage(Bundle.class, "DMWizardIterator_displayName");
    }

    private void Bundle() {
    }
}
