package com.dradelio.deviceeditor;

import com.dradelio.raapi.EEPROMloc;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPICompatibleEeproms;

/**
 * A device panel in its plainest form: the hex editor of the memory locations it names.
 * It is shown for devices that have them all, and a location set in it is saved and
 * uploaded with the panel.
 */
public class DP_Locations extends DP_HexEdit implements DPICompatibleEeproms {

    private final CompatibleEeprom[] eeproms;

    protected DP_Locations(String... descriptions) {
        eeproms = CompatibleEeprom.requireds(descriptions);
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        return eeproms;
    }

    @Override
    protected boolean isShown(EEPROMloc l) {
        for (CompatibleEeprom eep : eeproms) {
            if (l.isDescription(eep.getDescription())) {
                return true;
            }
        }
        return false;
    }
}
