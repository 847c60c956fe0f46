package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.KeypadDevice;
import com.dradelio.raapi.KeypadDeviceType;
import com.dradelio.raapi.KeypadMatrix;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.structures.NfcRcmStructureRnc;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A wired keypad: a wall plate of buttons on the bus, mapped to rooms, channels and scenes;
 * a mapping says which of its eight inputs send which action, as a wireless plate's does.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class WiredKeypad extends BusDevice implements KeypadDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.PLATE_MAPPING, Ability.FADE_RATES, Ability.POWER_UP,
            Ability.CAN_RD_STATUS, Ability.RD_VOLTAGE_QUERY, Ability.CAN_UPTIME, Ability.DATA_TRANSFER, Ability.KEYPAD_LAYOUT_EDITABLE);
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, START_MODE, SCENE_FADE_RATE, SCENE_FADE_RATE_DECAY,
        MAN_FADE_RATE_MAX, MAN_FADE_RATE_ACC, MAN_FADE_RATE_START, NAME,
        new EEPROMloc(0x40, "Mappings", NfcRcmStructureRnc.class, 16)};

    private KeypadMatrix keypadLayout;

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

    @Override
    public void setKeypadLayout(KeypadMatrix layout) {
        this.keypadLayout = layout;
    }

    @Override
    public KeypadMatrix getKeypadLayout() {
        return keypadLayout;
    }

    @Override
    public KeypadDeviceType getKeypadDeviceType() {
        return KeypadDeviceType.KEYPAD_RNC4L;
    }

    /** The keypad's mappings load from the keypad templates. */
    @Override
    public Template_Type getTemplateType() {
        return Template_Type.KEYPAD;
    }
}
