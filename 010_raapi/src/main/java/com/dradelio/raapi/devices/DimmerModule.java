package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A wired relay/dimmer module: it switches or dims the lights of its channels.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class DimmerModule extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.DIMMER_DIAGNOSTICS, Ability.FADE_RATES, Ability.POWER_UP, Ability.IGNORE, Ability.IGNORE_EXTENDED, Ability.RD_VOLTAGE_QUERY,
            Ability.CAN_VOLTAGE_QUERY, Ability.CAN_RD_CANSTATUS, Ability.CAN_UPTIME, Ability.DATA_TRANSFER);
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, START_MODE, IGNORES, SCENE_FADE_RATE, SCENE_FADE_RATE_DECAY,
        MAN_FADE_RATE_MAX, MAN_FADE_RATE_ACC, MAN_FADE_RATE_START, NAME, EXTENDED_IGNORES};

    @Override
    public String getDisplayType() {
        return "Dimmer Module";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_WCMD;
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
