package com.dradelio.rasoft.deviceeditor;

import com.dradelio.raapi.Ability;

/**
 * An ability a device panel asks of the edited devices: when required, the panel is shown
 * if a device has it (every device, when all are required), or lacks it when negative.
 */
public class CompatibleAbility {

    private final Ability ability;
    private final boolean required;
    private final boolean negative;
    private final boolean requireAllDevices;

    public CompatibleAbility(Ability ability, boolean required, boolean negative, boolean requireAllDevices) {
        this.ability = ability;
        this.required = required;
        this.negative = negative;
        this.requireAllDevices = requireAllDevices;
    }

    public Ability getAbility() {
        return ability;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isNegative() {
        return negative;
    }

    public boolean isRequireAllDeviecs() {
        return requireAllDevices;
    }
}
