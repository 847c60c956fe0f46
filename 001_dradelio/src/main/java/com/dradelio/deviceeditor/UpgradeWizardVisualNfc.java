package com.dradelio.deviceeditor;

import com.dradelio.raapi.Device;

import java.awt.BorderLayout;

/**
 * The firmware upgrade of an NFC device, through the NFC reader: the upgrade wizard's panel of
 * that kind, which shows UpgradeWizardVisualNFC in place of the wired upgrade's parts.
 */
public class UpgradeWizardVisualNfc extends UpgradeWizardVisualWired {

    private static final long serialVersionUID = 1L;
    private final UpgradeWizardVisualNFC nfc = new UpgradeWizardVisualNFC();

    public UpgradeWizardVisualNfc() {
        removeAll();
        setLayout(new BorderLayout());
        add(nfc, BorderLayout.CENTER);
    }

    @Override
    public String getName() {
        return nfc.getName();
    }

    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
        nfc.setDevice(device);
    }
}
