/*
 * Describes the wired blinds motor type, which is registered as a Device service. BusDevice's
 * isType and isCapable work from the bus type and ability set returned here, and getEPROMlocs
 * lists the memory blocks to read and write.
 */
package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.structures.DualRelay_Opts;
import com.dradelio.raapi.structures.RacubSmOpts;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A wired blinds motor controller: up and down relays (options at 0x50, latch at 0x54, motor options at 0x58).
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class BlindsMotor extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.SMART_MOTOR, Ability.RD_VOLTAGE_QUERY, Ability.CAN_UPTIME, Ability.DATA_TRANSFER);
    /**
     * This extends the existing layout with MOTOR_SETUP, 4 raw bytes at 0x5C, right after the
     * 4-byte options at 0x58. The relay options at 0x50 use the same DualRelay_Opts structure as
     * the RaaM motor.
     */
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME, new EEPROMloc(0x50, "DUALRELAY_OPT", 4, 1, DualRelay_Opts.class),
        new EEPROMloc(0x54, "DUALRELAY_LATCH", 1, 1), new EEPROMloc(0x58, "RACUB485_OPTIONS", 4, 1, RacubSmOpts.class),
        new EEPROMloc(0x5C, "MOTOR_SETUP", 4, 1)};

    @Override
    public String getDisplayType() {
        return "Blinds Motor";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_MOTOR;
    }

    @Override
    Set<Ability> getAbilities() {
        return ABILITIES;
    }

    @Override
    public EEPROMloc[] getEPROMlocs() {
        // The clone is shallow: callers can reorder or replace entries in their copy without
        // touching the shared static table, but the EEPROMloc objects themselves are shared.
        return LOCATIONS.clone();
    }
}
