package com.dradelio.rasoft.deviceeditor;

/**
 * A device panel that is only shown for devices with (or without) some abilities.
 */
public interface DPIAbilities {

    CompatibleAbility[] getCompatibleAbilites();
}
