package com.dradelio.rasoft;

import java.awt.Color;

/**
 * Turns the colours of the screen into the packed colours (0xRRGGBB) that levels and
 * commands carry, and back.
 */
public class RgbColorAdapter {

    private RgbColorAdapter() {
    }

    public static Color getColor(Integer rgb) {
        return rgb == null ? null : new Color(rgb & 0xFFFFFF);
    }

    public static int getRgbcolor(Color color) {
        return color.getRGB() & 0xFFFFFF;
    }
}
