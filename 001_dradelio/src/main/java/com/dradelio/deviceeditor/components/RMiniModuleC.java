package com.dradelio.deviceeditor.components;

import javax.swing.JToggleButton;

/**
 * A dual relay module: two relays; its level has a bit per relay (bit 0 the first).
 */
public class RMiniModuleC extends RMiniModule {

    private static final long serialVersionUID = 1L;
    private final JToggleButton relay1 = new JToggleButton("1");
    private final JToggleButton relay2 = new JToggleButton("2");

    public RMiniModuleC() {
        add(relay1);
        add(relay2);
        relay1.addActionListener(e -> fireLevel());
        relay2.addActionListener(e -> fireLevel());
    }

    /** Sets the two relays and sends them. */
    public void setLevel(boolean first, boolean second) {
        relay1.setSelected(first);
        relay2.setSelected(second);
        fireLevel();
    }

    @Override
    public int getValue() {
        return (relay1.isSelected() ? 1 : 0) | (relay2.isSelected() ? 2 : 0);
    }
}
