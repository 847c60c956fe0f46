package com.dradelio.menuactions;

import org.openide.util.NbBundle;

class Bundle {

    static String GLOBAL_POWER_UP() {
        return NbBundle.getMessage(Bundle.class, "GLOBAL_POWER_UP");
    }

    static String MANUAL_FADE_RATES() {
        return NbBundle.getMessage(Bundle.class, "MANUAL_FADE_RATES");
    }

    static String MANUAL_IGNORES() {
        return NbBundle.getMessage(Bundle.class, "MANUAL_IGNORES");
    }

    static String OTHER() {
        return NbBundle.getMessage(Bundle.class, "OTHER");
    }

    static String REFRESH_DEVICE_EDITOR() {
        return NbBundle.getMessage(Bundle.class, "REFRESH_DEVICE_EDITOR");
    }

    static String VERSION() {
        return NbBundle.getMessage(Bundle.class, "VERSION");
    }

    static String WIRED_DEVICE_ADDRESS() {
        return NbBundle.getMessage(Bundle.class, "WIRED_DEVICE_ADDRESS");
    }

    static String WIRELESS_DEVICE_FINDER() {
        return NbBundle.getMessage(Bundle.class, "WIRELESS_DEVICE_FINDER");
    }

    private void Bundle() {
    }
}
