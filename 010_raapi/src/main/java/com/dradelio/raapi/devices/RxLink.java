package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * The DIN link box: it joins the DIN rail modules behind it to the bus.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class RxLink extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.LINKS, Ability.DIN, Ability.RAK_TRANSFER, Ability.CAN_UPTIME, Ability.RD_VOLTAGE_QUERY);
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME};

    @Override
    public String getDisplayType() {
        return "RxLink";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_DINLINK_MAIN;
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
