/*
 * Describes the RaaM motor type, registered as a Device service. BusDevice derives isType and
 * isCapable from the bus type and abilities here, and getEPROMlocs lists its address, name, relay
 * options and motor pairing.
 */
package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.structures.DualRelay_Opts;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A RaaM motor, addressed on its serial line: its relay options at 0x50, the pairing of its motors at 0x54.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class RaamMotor extends BusDevice {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike BlindsMotor, this set has no uptime or voltage-query abilities, so isCapable returns
     * false for those.
     */
    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.SERIAL_ADDRESSABLE, Ability.DATA_TRANSFER);
    /**
     * The relay options are given by their structure, with the size taken from DualRelay_Opts, at
     * the same 0x50 that BlindsMotor uses. The pairing at 0x54 is 4 raw bytes.
     */
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME, new EEPROMloc(0x50, "DUALRELAY_OPT", DualRelay_Opts.class, 1),
        new EEPROMloc(0x54, "IBB", 4, 1)};

    @Override
    public String getDisplayType() {
        return "RaaM Motor";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_RAAM_MOTOR;
    }

    @Override
    Set<Ability> getAbilities() {
        return ABILITIES;
    }

    @Override
    public EEPROMloc[] getEPROMlocs() {
        // A shallow copy, so the static table cannot be changed through the returned array.
        return LOCATIONS.clone();
    }
}
