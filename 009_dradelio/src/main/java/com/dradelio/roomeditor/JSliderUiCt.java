package com.dradelio.roomeditor;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * The look of the colour temperature slider: its track runs from warm (left) to cool
 * (right) light.
 */
public class JSliderUiCt extends BasicSliderUI {

    private static final Color WARM = new Color(255, 147, 41);
    private static final Color COOL = new Color(200, 220, 255);

    public JSliderUiCt(JSlider slider) {
        super(slider);
    }

    @Override
    public void paintTrack(Graphics g) {
        Rectangle t = trackRect;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setPaint(new GradientPaint(t.x, 0, WARM, t.x + t.width, 0, COOL));
        g2.fillRect(t.x, t.y + t.height / 2 - 3, t.width, 6);
        g2.dispose();
    }
}
