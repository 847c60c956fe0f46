package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.structures.IgnoreStructure;
import com.dradelio.raapi.structures.IgnoreStructureExtended;

import java.util.Set;

/**
 * A device type of the catalogue: its bus type and its abilities. The memory of a wired
 * device starts with its address (unique ID 0-2, room 3-4, channel 5); its start mode is at
 * 0x09, its fade rates at 0x22-0x32 (scene fade rate and decay, manual fade maximum,
 * acceleration and start, as the Manual Fade Rates menu writes them), its name (16 characters)
 * at 0xC0; an output device that can ignore room, group and house commands keeps which at
 * 0x15 (scenes 5-16 at 0xF7).
 */
abstract class BusDevice extends Device {

    private static final long serialVersionUID = 1L;

    static final EEPROMloc DEVICE_ADDRESS = new EEPROMloc(0x00, "DeviceAddress", 6, 1);
    static final EEPROMloc START_MODE = new EEPROMloc(0x09, "StartMode", 1, 1);
    static final EEPROMloc SCENE_FADE_RATE = new EEPROMloc(0x22, "sceneFadeRate", 1, 1);
    static final EEPROMloc SCENE_FADE_RATE_DECAY = new EEPROMloc(0x24, "sceneFadeRateDecay", 1, 1);
    static final EEPROMloc MAN_FADE_RATE_MAX = new EEPROMloc(0x28, "manFadeRateMax", 1, 1);
    static final EEPROMloc MAN_FADE_RATE_ACC = new EEPROMloc(0x30, "manFadeRateAcc", 1, 1);
    static final EEPROMloc MAN_FADE_RATE_START = new EEPROMloc(0x32, "manFadeRateStart", 1, 1);
    static final EEPROMloc IGNORES = new EEPROMloc(0x15, "Ignores", IgnoreStructure.class, 1);
    static final EEPROMloc EXTENDED_IGNORES = new EEPROMloc(0xF7, "ExtendedIgnores", IgnoreStructureExtended.class, 1);
    static final EEPROMloc NAME = new EEPROMloc(0xC0, "Name", 16, 1);
    static final EEPROMloc MAPPINGS = new EEPROMloc(0x40, "Mappings", 8, 16);

    abstract CanType getCanType();

    abstract Set<Ability> getAbilities();

    @Override
    public boolean isType(String type) {
        return getCanType().name().equals(type);
    }

    @Override
    public boolean isCapable(Ability ability) {
        return getAbilities().contains(ability);
    }
}
