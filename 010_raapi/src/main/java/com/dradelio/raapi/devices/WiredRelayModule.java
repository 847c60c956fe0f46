/*
 * Describes a wired dual-relay device for the Device service lookup: its display name, WIRED_WICUB
 * bus type, abilities, and three EEPROM locations, which are the address, the name and eight WiCUB
 * mapping records at 0x40.
 */
package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.structures.WiCUBStructure;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A wired relay module (WiCUB) of a direction and a power relay: the relay states that run wired actions (8 at 0x40).
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class WiredRelayModule extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.WIRED_DUAL_RELAY, Ability.DATA_TRANSFER);
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME, new EEPROMloc(0x40, "Mappings", WiCUBStructure.class, 8)};

    @Override
    public String getDisplayType() {
        return "Wired Relay Module";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_WICUB;
    }

    @Override
    Set<Ability> getAbilities() {
        return ABILITIES;
    }

    @Override
    public EEPROMloc[] getEPROMlocs() {
        // A shallow copy: callers may change the array freely but not the shared EEPROMloc entries
        // it points to.
        return LOCATIONS.clone();
    }
}
