package com.dradelio.deviceeditor.components;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * A fluorescent (ballast) control module: a level slider and the kind of control it gives,
 * DSI, 0-10 V or DALI.
 */
public class RMiniModuleF extends RMiniModuleTL {

    private static final long serialVersionUID = 1L;
    private final JRadioButton dsi = new JRadioButton("DSI");
    private final JRadioButton zeroTen = new JRadioButton("0-10V");
    private final JRadioButton dali = new JRadioButton("DALI");

    public RMiniModuleF() {
        ButtonGroup group = new ButtonGroup();
        for (JRadioButton b : new JRadioButton[]{dsi, zeroTen, dali}) {
            group.add(b);
            add(b);
        }
        zeroTen.setSelected(true);
    }

    public void setDsi() {
        dsi.setSelected(true);
    }

    public void setZeroTen() {
        zeroTen.setSelected(true);
    }

    public void setDali() {
        dali.setSelected(true);
    }
}
