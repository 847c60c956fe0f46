/*
 * A BasicLabelUI that paints only a label's text, turned, and reports the plain preferred size
 * with width and height swapped so a layout makes room for the turned text.
 */
package com.dradelio.deviceeditor.components;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Paints a label's text turned a quarter to the left, read from bottom to top.
 */
public class RotatedLabelUI extends BasicLabelUI {

    /**
     * Holds no state of its own, so one instance serves every label.
     */
    public static final RotatedLabelUI INSTANCE = new RotatedLabelUI();

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        // Text preferring 80 by 16 reports 16 by 80.
        return new Dimension(d.height, d.width);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel) c;
        String text = label.getText();
        if (text == null || text.isEmpty()) {
            return;
        }
        // Draws on a copy so the rotation doesn't carry over to the caller's graphics; dispose
        // releases the copy.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setFont(label.getFont());
        g2.setColor(label.getForeground());
        FontMetrics fm = g2.getFontMetrics();
        // After a -90° turn, x runs up the component and y runs to the right, so x is negative
        // inside it.
        g2.rotate(-Math.PI / 2);
        // Centres the text along the height. With height 80 and text width 40, x is -60, so the
        // text runs from 60 up to 20 pixels from the top.
        int x = -(c.getHeight() + fm.stringWidth(text)) / 2;
        // Centres the line across the width. With width 16, font height 14 and ascent 11, the
        // baseline is 1 + 11 = 12.
        int y = (c.getWidth() - fm.getHeight()) / 2 + fm.getAscent();
        g2.drawString(text, x, y);
        g2.dispose();
    }
}
