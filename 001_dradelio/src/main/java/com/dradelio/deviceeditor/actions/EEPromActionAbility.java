/*
 * Extends ActionAbility with an eePROM name fixed at construction; ability, inverted and required
 * pass straight to the parent constructor, and getEepromName returns the stored name.
 */
package com.dradelio.deviceeditor.actions;

import com.dradelio.raapi.Ability;

import java.util.ResourceBundle;

public class EEPromActionAbility extends ActionAbility {

    private final static ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/actions/Bundle");
    private final String eePROMName;

    public EEPromActionAbility(String eePROMName, Ability ability, boolean inverted, boolean required) {
        super(ability, inverted, required);
        this.eePROMName = eePROMName;
    }

    public String getEepromName() {
        return eePROMName;
    }
}
