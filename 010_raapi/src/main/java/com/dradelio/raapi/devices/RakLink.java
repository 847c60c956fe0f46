/*
 * Describes the link box type, registered as a Device service. It extends LinkDevice rather than
 * BusDevice, so it answers isType and isCapable from its own constants while borrowing BusDevice's
 * address and name locations from the same package.
 */
package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.LinkDevice;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * The link box: it joins the dimmer racks (boxes) behind it to the bus; the boxes are reached through it (RakHelper).
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class RakLink extends LinkDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRED, Ability.LINKS, Ability.RAK_TRANSFER, Ability.CAN_UPTIME, Ability.RD_VOLTAGE_QUERY);
    /**
     * The address and name are the same shared entries that every BusDevice type uses. Its own
     * options follow as 4 raw bytes at 0x50.
     */
    private static final EEPROMloc[] LOCATIONS = {BusDevice.DEVICE_ADDRESS, BusDevice.NAME,
        new EEPROMloc(0x50, "RAKLINK_OPTIONS", 4, 1)};

    @Override
    public String getDisplayType() {
        return "RakLink";
    }

    @Override
    public boolean isType(String type) {
        // Only the string "WIRED_CANLINK" matches; any other type name returns false.
        return CanType.WIRED_CANLINK.name().equals(type);
    }

    @Override
    public boolean isCapable(Ability ability) {
        return ABILITIES.contains(ability);
    }

    @Override
    public EEPROMloc[] getEPROMlocs() {
        // A shallow copy: callers can change their array but not the shared table.
        return LOCATIONS.clone();
    }
}
