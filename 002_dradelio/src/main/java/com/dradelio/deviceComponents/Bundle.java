package com.dradelio.deviceComponents;

import org.openide.util.NbBundle;

class Bundle {
    private void Bundle() {
    }
    static String AdvancedOption_DisplayName_LevelType() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_DisplayName_LevelType");
    }
    static String AdvancedOption_Keywords_LevelType() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_Keywords_LevelType");
    }
    static String OptionsCategory_Keywords_DefaultSaveLocations() {
        return NbBundle.getMessage(Bundle.class,"OptionsCategory_Keywords_DefaultSaveLocations");
    }
    static String OptionsCategory_Name_DefaultSaveLocations() {
        return NbBundle.getMessage(Bundle.class,"OptionsCategory_Name_DefaultSaveLocations");
    }
}
