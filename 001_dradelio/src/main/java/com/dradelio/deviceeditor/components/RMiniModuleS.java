/*
 * Keeps one on/off state, set by the On and Off buttons or by setRelayOn and setRelayOff, and
 * reports it as level 255 for on or 0 for off.
 */
package com.dradelio.deviceeditor.components;

import javax.swing.JButton;

/**
 * A switch (relay) module: on and off.
 */
public class RMiniModuleS extends RMiniModule {

    private static final long serialVersionUID = 1L;
    private boolean on;

    public RMiniModuleS() {
        JButton onButton = new JButton("On");
        JButton offButton = new JButton("Off");
        onButton.addActionListener(e -> setRelayOn());
        offButton.addActionListener(e -> setRelayOff());
        add(onButton);
        add(offButton);
    }

    public void setRelayOn() {
        on = true;
        // fireLevel runs on every call, even when the state hasn't changed, so pressing On twice
        // fires twice.
        fireLevel();
    }

    public void setRelayOff() {
        on = false;
        fireLevel();
    }

    @Override
    public int getValue() {
        return on ? 255 : 0;
    }
}
