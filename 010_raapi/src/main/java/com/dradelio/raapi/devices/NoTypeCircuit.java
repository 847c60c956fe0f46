package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.RaDimmer;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A circuit of a link's box whose type is not set: it has no settings of its own, the Device
 * editor sends the user to its link.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class NoTypeCircuit extends RaDimmer {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.NO_TYPE_SET, Ability.NO_CREATE);

    @Override
    public String getDisplayType() {
        return "Circuit (no type)";
    }

    @Override
    public boolean isType(String type) {
        return false;
    }

    @Override
    public boolean isCapable(Ability ability) {
        return ABILITIES.contains(ability);
    }

    @Override
    public EEPROMloc[] getEPROMlocs() {
        return new EEPROMloc[0];
    }
}
