package com.dradelio.menuactions;

import com.dradelio.deviceeditor.DP_BirdgeFirmware;
import com.dradelio.raapi.structures.UpgradeableControlDevice;

import java.awt.BorderLayout;

/**
 * The firmware upgrade of a control device (the bridge the program talks through): its
 * firmware panel.
 */
public class ControlDeviceUpgrade extends BaseMenuPopup {

    private static final long serialVersionUID = 1L;
    private final UpgradeableControlDevice device;

    public ControlDeviceUpgrade(UpgradeableControlDevice device) {
        this.device = device;
    }

    @Override
    protected void initComponentsCore() {
        DP_BirdgeFirmware firmware = new DP_BirdgeFirmware();
        firmware.setControlDevice(device);
        setLayout(new BorderLayout());
        add(firmware, BorderLayout.CENTER);
    }
}
