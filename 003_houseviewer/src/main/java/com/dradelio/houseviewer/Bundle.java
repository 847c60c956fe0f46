package com.dradelio.houseviewer;

import org.openide.util.NbBundle;

/**
 * Helper class for retrieving localized strings
 * defined in the Bundle resources file (*.properties).
 */
class Bundle {

    /**
     * @return the localized string "CTL_HVAction".
     */
    static String CTL_HVAction() {
        // Looks the key up in Bundle.properties in this class's package for the current locale; a
        // missing key throws MissingResourceException here.
        return NbBundle.getMessage(Bundle.class, "CTL_HVAction");
    }

    /**
     * @return the localized string "CTL_HVTopComponent".
     */
    static String CTL_HVTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_HVTopComponent");
    }

    /**
     * @return the localized string "HINT_HVTopComponent".
     */
    static String HINT_HVTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_HVTopComponent");
    }

    private void Bundle() {
    }
}
