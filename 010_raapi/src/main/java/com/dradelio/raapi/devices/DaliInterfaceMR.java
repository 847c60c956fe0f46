package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.GroupableCircuits;
import com.dradelio.raapi.structures.DaliMapMapping;
import com.dradelio.raapi.structures.IgnoreBlockTripple;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A multi-room DALI interface: each DALI short address is mapped to a room and channel of
 * its own (MappingMR), each room in use through a DALI group; each group has its own ignores.
 * Its DALI options (DALX_OPTIONS, bit 7 grouped mode) are at 0x50 as on the single-room
 * interface, the code that unlocks its type (UNLOCK_CODE, 4 bytes) at 0x60; the DALI setup
 * panel keeps which group (circuit) each short address is in, as for the single-room one.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class DaliInterfaceMR extends BusDevice implements GroupableCircuits {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.DALI_ADDRESSABLE, Ability.MULTI_ROOM_MAPPINGS,
            Ability.RD_VOLTAGE_QUERY, Ability.CAN_UPTIME, Ability.DATA_TRANSFER);
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME, new EEPROMloc(0x100, "MappingMR", DaliMapMapping.class, 1),
        new EEPROMloc(0x200, "IgnoreBlock", IgnoreBlockTripple.class, 16), new EEPROMloc(0x50, "DALX_OPTIONS", 1, 1),
        new EEPROMloc(0x60, "UNLOCK_CODE", 4, 1)};

    private final Integer[] circuits = new Integer[64];

    @Override
    public String getDisplayType() {
        return "DALI Multi-Room Interface";
    }

    @Override
    CanType getCanType() {
        return CanType.WIRED_DLI_MR;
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
