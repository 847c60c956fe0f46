/*
 * Holder whose final fields pair an Ability with two flags, inverted and required, all set once in
 * the constructor and read through getters; ActionPane implementations return arrays of these from
 * getAbilities.
 */
package com.dradelio.deviceeditor.actions;

import com.dradelio.raapi.Ability;

import java.util.ResourceBundle;

public class ActionAbility {

    private final static ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/actions/Bundle");
    private final boolean required;
    private final boolean inverted;
    private final Ability ability;

    public ActionAbility(Ability ability, boolean inverted, boolean required) {
        this.ability = ability;
        this.required = required;
        this.inverted = inverted;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isInverted() {
        return inverted;
    }

    public Ability getAbility() {
        return ability;
    }
}
