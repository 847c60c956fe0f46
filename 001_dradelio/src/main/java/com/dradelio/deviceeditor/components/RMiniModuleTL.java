package com.dradelio.deviceeditor.components;

import javax.swing.JSlider;

/**
 * A leading or trailing edge dimmer module: a level slider.
 */
public class RMiniModuleTL extends RMiniModule {

    private static final long serialVersionUID = 1L;
    protected final JSlider slider = new JSlider(0, 255, 0);

    public RMiniModuleTL() {
        add(slider);
        slider.addChangeListener(e -> {
            if (!slider.getValueIsAdjusting()) {
                fireLevel();
            }
        });
    }

    /** Sets the level (0-255) and sends it. */
    public void setSliderValue(int value) {
        if (slider.getValue() == value) {
            fireLevel();
        }
        slider.setValue(value);
    }

    @Override
    public int getValue() {
        return slider.getValue();
    }
}
