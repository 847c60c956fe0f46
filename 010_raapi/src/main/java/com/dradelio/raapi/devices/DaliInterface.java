package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.GroupableCircuits;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A DALI interface: it drives the DALI gear (short addresses 0-63) on its own DALI line. In
 * grouped mode (DALX_OPTIONS bit 7) each DALI group is a channel, from the device's own on;
 * the project keeps which group (circuit) each short address is in.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class DaliInterface extends BusDevice implements GroupableCircuits {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.DALI_ADDRESSABLE, Ability.RD_VOLTAGE_QUERY,
            Ability.CAN_UPTIME, Ability.DATA_TRANSFER, Ability.IGNORE, Ability.IGNORE_EXTENDED);
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME, new EEPROMloc(0x50, "DALX_OPTIONS", 1, 1), IGNORES, EXTENDED_IGNORES};

    private final Integer[] circuits = new Integer[64];

    @Override
    public String getDisplayType() {
        return "DALI Interface";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_DLI;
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
    public Integer getCircuitChannel(int shortAddress) {
        return circuits[shortAddress];
    }

    @Override
    public void setCircuitChannel(int shortAddress, Integer channel) {
        circuits[shortAddress] = channel;
    }
}
