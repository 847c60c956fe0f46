/*
 * Describes a wired PIR device to the rest of the program through fixed answers: its display name,
 * bus type, ability set and the EEPROM locations that hold its settings. The NetBeans lookup
 * registers it as a Device service, so it is found by that interface rather than by name.
 */
package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.structures.ShortHHMMSS;
import com.dradelio.raapi.structures.WAPIRStructure;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A wired movement sensor (PIR) that sets scenes when it sees someone; its timeout is at 0x50, its options at 0x52.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class WiredPir extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.PIR, Ability.LIGHT_LEVEL_LUX, Ability.RD_VOLTAGE_QUERY, Ability.CAN_UPTIME, Ability.DATA_TRANSFER);
    /**
     * The address and name entries come first, then eight WAPIRStructure mapping records at 0x100,
     * the timeout read through ShortHHMMSS, and the options byte.
     */
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME, new EEPROMloc(0x100, "Mappings", WAPIRStructure.class, 8), new EEPROMloc(0x50, "PIR_TIMEOUT", 2, 1, ShortHHMMSS.class),
        new EEPROMloc(0x52, "PIR_OPTIONS2", 1, 1)};

    @Override
    public String getDisplayType() {
        return "Wired PIR";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_PIR_MINI;
    }

    @Override
    Set<Ability> getAbilities() {
        return ABILITIES;
    }

    @Override
    public EEPROMloc[] getEPROMlocs() {
        // Returns a copy of the array, so a caller that replaces or reorders entries leaves the
        // shared table intact; the EEPROMloc objects inside are still shared.
        return LOCATIONS.clone();
    }
}
