package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.structures.MB1Event;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * An MB1 bridge on the bus: its timed events (32 at 0x100), each a scene, level or macro at a time, dawn or dusk.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class MB1Bridge extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.EVENTS, Ability.DATA_TRANSFER);
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME, new EEPROMloc(0x100, "Events", MB1Event.class, 32)};

    @Override
    public String getDisplayType() {
        return "MB1 Bridge";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_MB1;
    }

    @Override
    Set<Ability> getAbilities() {
        return ABILITIES;
    }

    @Override
    public EEPROMloc[] getEPROMlocs() {
        return LOCATIONS.clone();
    }
}
