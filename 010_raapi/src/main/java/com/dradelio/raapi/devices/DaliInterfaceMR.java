package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.structures.DaliMapMapping;
import com.dradelio.raapi.structures.IgnoreBlockTripple;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A multi-room DALI interface: each DALI short address is mapped to a room and channel of
 * its own (MappingMR), each room in use through a DALI group; each group has its own ignores.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class DaliInterfaceMR extends BusDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.DALI_ADDRESSABLE, Ability.MULTI_ROOM_MAPPINGS,
            Ability.RD_VOLTAGE_QUERY, Ability.CAN_UPTIME, Ability.DATA_TRANSFER);
    private static final EEPROMloc[] LOCATIONS = {DEVICE_ADDRESS, NAME, new EEPROMloc(0x100, "MappingMR", DaliMapMapping.class, 1),
        new EEPROMloc(0x200, "IgnoreBlock", IgnoreBlockTripple.class, 16)};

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
}
