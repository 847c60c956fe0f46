package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A wired keypad: a wall plate of buttons on the bus, mapped to rooms, channels and scenes.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class WiredKeypad extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.PLATE_MAPPING, Ability.FADE_RATES, Ability.POWER_UP, Ability.CONTACT_MAPPING,
            Ability.CAN_RD_STATUS, Ability.RD_VOLTAGE_QUERY, Ability.CAN_UPTIME, Ability.DATA_TRANSFER);
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, START_MODE, SCENE_FADE_RATE, NAME, MAPPINGS};

    @Override
    public String getDisplayType() {
        return "Wired Keypad";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_WALLPLATE;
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
