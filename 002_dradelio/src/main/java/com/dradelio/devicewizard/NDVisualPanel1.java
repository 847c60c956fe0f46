/*
 * Wraps NDVisualPanel1ChooseDevice and passes the name, the channel filter and the device straight
 * through to it. getDevice turns the chooser's SelectedRakCircuitException into the
 * SelectedRakCircuitExemption that this step declares.
 */
package com.dradelio.devicewizard;

import com.dradelio.raapi.Device;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Wizard step that chooses the type of the new device, the step of {@link NDWizardPanel1}:
 * the choice of {@link NDVisualPanel1ChooseDevice}.
 */
public final class NDVisualPanel1 extends JPanel {

    private static final long serialVersionUID = 1L;
    private final NDVisualPanel1ChooseDevice chooser = new NDVisualPanel1ChooseDevice();

    public NDVisualPanel1() {
        super(new BorderLayout());
        add(chooser, BorderLayout.CENTER);
    }

    @Override
    public String getName() {
        return chooser.getName();
    }

    public void setVisibleChannelOnly(boolean visibleChannelOnly) {
        chooser.setVisibleChannelOnly(visibleChannelOnly);
    }

    public void setDevice(Device device) {
        chooser.setDevice(device);
    }

    public Device getDevice() throws SelectedRakCircuitExemption {
        try {
            return chooser.getDevice();
        } catch (SelectedRakCircuitException ex) {
            // The new exemption carries no cause, so the chooser's exception is dropped here.
            throw new SelectedRakCircuitExemption();
        }
    }
}
