/*
 * Describes the wired multi-input device type, registered as a Device service. BusDevice answers
 * isType and isCapable from getCanType and getAbilities, and the location table adds the input
 * mappings and macros to the shared address and name.
 */
package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.structures.VFRStructure;
import com.dradelio.raapi.structures.MB1Macro;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A wired multi-data device: contact inputs, each mapped to actions (10 at 0x200), and macros (16 at 0x400).
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class MultiInput extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.MACROS, Ability.ACTION_AS_SOURCE, Ability.CONTACT_MAPPING, Ability.CAN_RD_STATUS,
            Ability.RD_VOLTAGE_QUERY, Ability.CAN_UPTIME, Ability.DATA_TRANSFER);
    /**
     * Both blocks take their record sizes from their structure classes. The 10 VFRStructure
     * mappings start at 0x200 and the 16 MB1Macro macros at 0x400.
     */
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME, new EEPROMloc(0x200, "Mappings", VFRStructure.class, 10),
        new EEPROMloc(0x400, "Macros", MB1Macro.class, 16)};

    @Override
    public String getDisplayType() {
        return "Multi Input";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_WIVFR;
    }

    @Override
    Set<Ability> getAbilities() {
        return ABILITIES;
    }

    @Override
    public EEPROMloc[] getEPROMlocs() {
        // The copy is shallow: the array can be changed by the caller, but the EEPROMloc entries
        // are shared.
        return LOCATIONS.clone();
    }
}
