package com.dradelio.deviceeditor;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.LinkCircuit;
import com.dradelio.raapi.models.NfcFoundDevice;

import java.awt.Dialog;
import java.util.Collections;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;

/**
 * Opens the firmware upgrade wizard of a device, with the panel of its kind of upgrade
 * (WizardSelector), and passes an NFC device held to the reader to the open wizard.
 */
public class UpgradeWizardWizardIterator {

    private static WizardSelector open;

    /** Shows the wizard for the device; returns when it is closed. */
    public static void createWizard(Device device, UpgradeWizardType type) {
        WizardSelector panel = new WizardSelector(type);
        // made before the wizard reads the device's settings into it
        UpgradeWizardVisualWired component = panel.getComponent();
        WizardDescriptor wiz = new WizardDescriptor(new WizardDescriptor.ArrayIterator<>(Collections.singletonList(panel)));
        wiz.putProperty("UPGRADE_WIZARD_PROPERTY_CAN_TYPE", canType(device));
        wiz.putProperty("UPGRADE_WIZARD_PROPERTY_WIRED", device.isCapable(Ability.WIRED));
        wiz.putProperty("UPGRADE_WIZARD_PROPERTY_TCP_TRANSFER", device.isCapable(Ability.TCP_TRANSFER));
        wiz.putProperty("UPGRADE_WIZARD_PROPERTY_DEVICE", device);
        if (device instanceof LinkCircuit) {
            wiz.putProperty("UPGRADE_WIZARD_PROPERTY_BOX", ((LinkCircuit) device).getBox());
        }
        wiz.setTitleFormat(new java.text.MessageFormat("{0}"));
        wiz.setTitle("Upgrade " + device.getDisplayType());
        open = panel;
        try {
            Dialog dialog = DialogDisplayer.getDefault().createDialog(wiz);
            // the panel has read the device's type: it says which firmware file the type takes
            component.setDevice();
            dialog.pack();
            dialog.setVisible(true);
            dialog.toFront();
        } finally {
            open = null;
        }
    }

    /** Hands an NFC device held to the reader to the open wizard; false when none takes it. */
    public static boolean handleNfc(NfcFoundDevice nfcvInventory) {
        WizardSelector panel = open;
        if (panel != null && panel.getComponent() instanceof UpgradeWizardCopyNfc) {
            return ((UpgradeWizardCopyNfc) panel.getComponent()).handleNfc(nfcvInventory);
        }
        return false;
    }

    private static CanType canType(Device device) {
        for (CanType t : CanType.values()) {
            if (device.isType(t.name())) {
                return t;
            }
        }
        return null;
    }
}
