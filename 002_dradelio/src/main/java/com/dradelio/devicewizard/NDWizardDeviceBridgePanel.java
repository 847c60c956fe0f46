/*
 * Fills the bridge step of the new-device wizard with the network (TCP) control devices and stores
 * the one picked under the "ControlDevice" wizard property. Each readSettings rebuilds the list
 * from the current connection, so bridges found between visits to the step show up. isValid always
 * returns true, so the step never blocks the wizard.
 */
package com.dradelio.devicewizard;

import com.dradelio.deviceviewer.RacomHelper;
import com.dradelio.raapi.ControlDevice;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.TcpControlDevice;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard step that adds a bridge: the bridge on the network it is ("ControlDevice"), or none.
 *
 * @see NDDeviceBridgePanel
 */
public class NDWizardDeviceBridgePanel implements WizardDescriptor.Panel<WizardDescriptor> {

    private NDDeviceBridgePanel component;

    @Override
    public NDDeviceBridgePanel getComponent() {
        if (component == null) {
            component = new NDDeviceBridgePanel();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
        List<ControlDevice> bridges = new ArrayList<>();
        // With no connection the list stays empty instead of failing.
        RacomInterface racom = RacomHelper.get();
        if (racom != null) {
            for (ControlDevice cd : racom.getControlDevices()) {
                // Only TCP control devices are offered as bridges; every other kind of control
                // device is left out.
                if (cd instanceof TcpControlDevice) {
                    bridges.add(cd);
                }
            }
        }
        getComponent().setControlDevices(bridges);
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        wiz.putProperty("ControlDevice", getComponent().getControlDevice());
    }
}
