/*
 * Describes the two-relay module type, registered as a Device service. BusDevice answers isType
 * and isCapable from getCanType and getAbilities, and getEPROMlocs gives its address, name, relay
 * settings and options.
 */
package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.structures.Racub2Options;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A relay module (RaCUB2) of two relays: its settings at 0x50, its options (retrigger, double timeout) at 0x54.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class RelayModule extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.DUAL_RELAY_MODULE, Ability.DATA_TRANSFER);
    /**
     * The relay settings are 4 raw bytes at 0x50, so the Racub2Options structure starts right
     * after them: 0x50 + 4 = 0x54.
     */
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME, new EEPROMloc(0x50, "RELAY_MODULE", 4, 1),
        new EEPROMloc(0x54, "RACUB2_OPTIONS", Racub2Options.class, 1)};

    @Override
    public String getDisplayType() {
        return "Relay Module";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_RACUB2;
    }

    @Override
    Set<Ability> getAbilities() {
        return ABILITIES;
    }

    @Override
    public EEPROMloc[] getEPROMlocs() {
        // The clone keeps callers from changing the shared static table, though the entries inside
        // it are shared.
        return LOCATIONS.clone();
    }
}
