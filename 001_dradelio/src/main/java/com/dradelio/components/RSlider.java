package com.dradelio.components;

import javax.swing.JSlider;

/**
 * A slider of the device panels; its change listeners hear its value change.
 */
public class RSlider extends JSlider implements RComponent {

    private static final long serialVersionUID = 1L;
}
