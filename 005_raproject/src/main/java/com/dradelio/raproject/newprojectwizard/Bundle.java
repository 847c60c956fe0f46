/*
 * Localized display strings for the new and import project wizards; each static method reads one
 * key from this package's Bundle resource via NbBundle.
 */
package com.dradelio.raproject.newprojectwizard;

import org.openide.util.NbBundle;

class Bundle {

    static String NPWWizardIterator_displayName() {
        return NbBundle.getMessage(Bundle.class, "NPWWizardIterator_displayName");
    }

    static String NEW_PROJECT() {
        return NbBundle.getMessage(Bundle.class, "NEW_PROJECT");
    }

    static String IMPORT_PROJECT() {
        return NbBundle.getMessage(Bundle.class, "IMPORT_PROJECT");
    }

    static String NPWImportIterator_displayName() {
        return NbBundle.getMessage(Bundle.class, "NPWImportIterator_displayName");
    }

    private void Bundle() {
    }
}
