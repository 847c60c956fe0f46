/*
 * Supplies localized display strings for the remote action and window, each fetched by key from
 * this package's resource bundle.
 */
package com.dradelio.remote;

import org.openide.util.NbBundle;

class Bundle {
    static String CTL_RemoteAction() {
        // NbBundle throws MissingResourceException if the key is absent.
        return NbBundle.getMessage(Bundle.class, "CTL_RemoteAction");
    }

    static String CTL_RemoteTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_RemoteTopComponent");
    }

    static String HINT_RemoteTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_RemoteTopComponent");
    }

    private void Bundle() {
    }
}
