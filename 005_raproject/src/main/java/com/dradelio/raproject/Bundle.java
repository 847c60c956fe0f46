/*
 * Supplies the localized menu labels for the project actions; each static method looks up one key
 * in this package's Bundle resource through NbBundle, so a missing key fails only when that method
 * is called.
 */
package com.dradelio.raproject;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_CloseProject() {
        return NbBundle.getMessage(Bundle.class, "CTL_CloseProject");
    }

    static String CTL_SaveProject() {
        return NbBundle.getMessage(Bundle.class, "CTL_SaveProject");
    }

    static String CTL_SaveCopy() {
        return NbBundle.getMessage(Bundle.class, "CTL_SaveCopy");
    }

    static String EXPERT() {
        return NbBundle.getMessage(Bundle.class, "EXPERT");
    }

    static String INTERMEDIATE() {
        return NbBundle.getMessage(Bundle.class, "INTERMEDIATE");
    }

    private void Bundle() {
    }

    static String CTL_OpenProject() {
        return NbBundle.getMessage(Bundle.class, "CTL_OpenProject");
    }
}
