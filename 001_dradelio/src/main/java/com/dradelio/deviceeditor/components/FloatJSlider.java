package com.dradelio.deviceeditor.components;

import javax.swing.JSlider;

/**
 * A slider of a decimal value: its range of whole steps stands for 0 to the float maximum.
 */
public class FloatJSlider extends JSlider {

    private static final long serialVersionUID = 1L;
    private float floatMaximum = getMaximum();

    /** Sets the value that the slider's maximum stands for. */
    public void setFloatMaximum(float floatMaximum) {
        this.floatMaximum = floatMaximum;
    }

    public float getFloatValue() {
        return getValue() * floatMaximum / getMaximum();
    }

    public void setFloatValue(float value) {
        setValue(Math.round(value * getMaximum() / floatMaximum));
    }
}
