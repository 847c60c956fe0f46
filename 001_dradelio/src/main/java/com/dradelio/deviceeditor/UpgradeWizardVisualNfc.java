package com.dradelio.deviceeditor;

/**
 * The firmware upgrade of an NFC device, through the wired bus it is assigned on.
 */
public class UpgradeWizardVisualNfc extends UpgradeWizardVisualWired {

    private static final long serialVersionUID = 1L;

    @Override
    public String getName() {
        return "NFC Device Upgrade";
    }
}
