/*
 * Describes the wired dimmer module type, registered as a Device service. BusDevice answers isType
 * and isCapable from getCanType and getAbilities. The location table combines the shared BusDevice
 * blocks (address, start mode, ignores, fade rates, name) with the module's own cycle,
 * group-master, trailing-edge, aux-input and profile settings.
 */
package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.structures.AltGroupMaster;
import com.dradelio.raapi.structures.CycleMode;
import com.dradelio.raapi.structures.GroupMask;
import com.dradelio.raapi.structures.IgbtOptions;
import com.dradelio.raapi.structures.RmtOptions;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A wired relay/dimmer module: it switches or dims the lights of its channels. Its cycle mode
 * (0x60, lowest scene 0x61), group masters followed (0x62, alternative 0x63), trailing edge
 * options (0x64), aux input options (0x65) and dimming profile (enabled 0x66, 65 points at 0x100).
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class DimmerModule extends BusDevice {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike the other wired types shown, this set includes FADE_RATES and POWER_UP, which match
     * the START_MODE and fade-rate locations below.
     */
    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.DIMMER_DIAGNOSTICS, Ability.FADE_RATES, Ability.POWER_UP, Ability.IGNORE, Ability.IGNORE_EXTENDED, Ability.RD_VOLTAGE_QUERY,
            Ability.CAN_VOLTAGE_QUERY, Ability.CAN_RD_CANSTATUS, Ability.CAN_UPTIME, Ability.DATA_TRANSFER,
            Ability.CYCLE_MODE, Ability.CYCLE_MASTER, Ability.CYCLE_ALLOW_FADE_DOWN, Ability.CYCLE_SCENE_LIMIT, Ability.CYCLE_LOWER_LIMIT,
            Ability.GROUP_MASTER_MASK, Ability.IGBT_TRAILINGEDGE, Ability.AUX_INPUT_PIN, Ability.PROFILE);
    /**
     * The entries are not in address order: the shared blocks come first, ending with the extended
     * ignores at 0xF7, and the module's own settings at 0x60 to 0x66 follow. The dimming profile
     * at 0x100 is a single 65-byte block, one byte per point.
     */
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, START_MODE, IGNORES, SCENE_FADE_RATE, SCENE_FADE_RATE_DECAY,
        MAN_FADE_RATE_MAX, MAN_FADE_RATE_ACC, MAN_FADE_RATE_START, NAME, EXTENDED_IGNORES,
        new EEPROMloc(0x60, "cycleMode", CycleMode.class, 1), new EEPROMloc(0x61, "cycleModeStart"),
        new EEPROMloc(0x62, "GroupMask", GroupMask.class, 1), new EEPROMloc(0x63, "AltGroupMaster", AltGroupMaster.class, 1),
        new EEPROMloc(0x64, "IGBT_OPT", IgbtOptions.class, 1), new EEPROMloc(0x65, "RMT_OPTIONS", RmtOptions.class, 1),
        new EEPROMloc(0x66, "profileEnabled"), new EEPROMloc(0x100, "Profile", 65, 1)};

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
        // The copy protects the static table's order and contents from callers; the EEPROMloc
        // entries inside are still shared.
        return LOCATIONS.clone();
    }
}
