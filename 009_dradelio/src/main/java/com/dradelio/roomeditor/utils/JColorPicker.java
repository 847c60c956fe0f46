/*
 * Paints a field of full-brightness colours, with hue rising from left to right and saturation
 * from top to bottom, and draws a ring over the current colour. When the panel is enabled, a mouse
 * press or release turns the point into a hue and a saturation and hands the colour to setColor.
 * setColor repaints and fires the selected color property. The brightness of a pick is 1 when
 * forced, or otherwise the brightness of the current colour.
 */
package com.dradelio.roomeditor.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Picks a colour from a field of hues (across) and saturations (down). A pick fires the
 * "selected color" property. With full brightness forced, every colour picked is at full
 * brightness; otherwise it keeps the brightness of the colour set.
 */
public class JColorPicker extends JPanel {

    private static final long serialVersionUID = 1L;
    public static final String SELECTED_COLOR_PROPERTY = "selected color";

    private Color color = Color.WHITE;
    private boolean forceFullBright;

    public JColorPicker() {
        setPreferredSize(new Dimension(360, 160));
        MouseAdapter picker = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                pick(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                pick(e);
            }
        };
        addMouseListener(picker);
    }

    private void pick(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        // Dividing by one less than the size maps the last pixel to 1. At the preferred width of
        // 360, w is 359, and x = 359 gives a hue of 1. The minimum of 1 avoids dividing by zero.
        int w = Math.max(1, getWidth() - 1);
        int h = Math.max(1, getHeight() - 1);
        // The clamp is there because a release can land outside the panel, where x is negative or
        // past the width.
        float hue = Math.min(1f, Math.max(0f, (float) e.getX() / w));
        float sat = Math.min(1f, Math.max(0f, (float) e.getY() / h));
        // If the current colour is black, its brightness is 0, so unforced picks stay black.
        float bright = forceFullBright ? 1f : Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null)[2];
        setColor(Color.getHSBColor(hue, sat, bright));
    }

    public void setForceFullBright(boolean forceFullBright) {
        this.forceFullBright = forceFullBright;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        Color old = this.color;
        this.color = color;
        repaint();
        firePropertyChange(SELECTED_COLOR_PROPERTY, old, color);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth();
        int h = getHeight();
        // The field is filled in 2 by 2 blocks, and each block takes the colour of its top-left
        // pixel.
        for (int x = 0; x < w; x += 2) {
            for (int y = 0; y < h; y += 2) {
                Color c = Color.getHSBColor((float) x / w, (float) y / h, 1f);
                g.setColor(isEnabled() ? c : c.darker().darker());
                g.fillRect(x, y, 2, 2);
            }
        }
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        g.setColor(Color.BLACK);
        g.drawOval((int) (hsb[0] * w) - 4, (int) (hsb[1] * h) - 4, 8, 8);
    }
}
