/*
 * Looks up the new-room wizard menu action's localized display name from the package resource
 * bundle.
 */
package com.dradelio.houseviewer.newroomwizard;

import org.openide.util.NbBundle;

class Bundle {
    static String RWWizardIterator_displayName() {
        return NbBundle.getMessage(Bundle.class, "RWWizardIterator_displayName");
    }
    private void Bundle() {
    }
}
