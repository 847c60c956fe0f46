/*
 * Describes the wired infrared interface type, registered as a Device service. BusDevice answers
 * isType and isCapable from the bus type and abilities returned here, and getEPROMlocs gives its
 * address, name and RC5 settings.
 */
package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.structures.RC5Address;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * An infrared (RC5) interface: the commands it takes for off, scenes 1-4, fade up and down at 0x50, its RC5 address at 0x57.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class InfraredInterface extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.IR, Ability.DATA_TRANSFER);
    /**
     * The seven commands (off, scenes 1 to 4, fade up, fade down) take one byte each: 0x50 + 7 =
     * 0x57, where the RC5 address structure begins.
     */
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME, new EEPROMloc(0x50, "RC5MAPS", 7, 1),
        new EEPROMloc(0x57, "RC5ADD", RC5Address.class, 1)};

    @Override
    public String getDisplayType() {
        return "Infrared Interface";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_VIR;
    }

    @Override
    Set<Ability> getAbilities() {
        return ABILITIES;
    }

    @Override
    public EEPROMloc[] getEPROMlocs() {
        // Callers get a shallow copy, so changes to the array they receive do not reach the shared
        // table.
        return LOCATIONS.clone();
    }
}
