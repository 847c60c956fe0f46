package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A WA-NEX bus extender: it joins a remote wired bus to the master one, each with its own
 * data lines, and takes an external DC supply.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class WanexExtender extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.MULTI_WIRED, Ability.DATA_TRANSFER);
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME};

    @Override
    public String getDisplayType() {
        return "WA-NEX";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_WANEX;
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
