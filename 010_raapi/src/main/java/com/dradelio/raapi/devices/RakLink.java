package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * The link box: it joins the dimmer racks (boxes) behind it to the bus; the boxes are reached through it (RakHelper).
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class RakLink extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.LINKS, Ability.RAK_TRANSFER, Ability.CAN_UPTIME, Ability.RD_VOLTAGE_QUERY);
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME};

    @Override
    public String getDisplayType() {
        return "RakLink";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_CANLINK;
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
