/*
 * Draws a row of clickable switches, each showing one bit of a single byte, and flips a bit when
 * the mouse is released over its switch. repaint works out the switch width and height from the
 * size it is given. paintComponent and the release handler both use those cached sizes with the
 * same gap rule to place the switches. The last position seen by the mouse-move handler decides
 * both the hover outline and which switch a release flips. Clicks announce the change through two
 * property-change events, while the setters change the byte without firing any event.
 */
package com.dradelio.deviceeditor.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.SwingUtilities;

public class JDipSwitches extends javax.swing.JComponent {

    private static final long serialVersionUID = 1L;
    /* Governing variables */
    private int w;
    private int h;
    private final double wgap = 0.04; //percentage gap between switches in terms of entire control width.
    private final double hgap = 0.2;  //percentage gap between the top / bottom of the control and switches themselves
    private int switches = 8;
    /* mouse pos for button floathover */
    private int mx = 0;
    private int my = 0;
    private int buttonwidth = 100;  //the default initial size
    private int buttonheight = 10;
    private byte switchpos = (byte) 0xAA; //the byte that determines the state of all eight switch positions
    public static final String PROP_Value_PROPERTY = "ValueProperty";
    public static final String PROP_Switches_PROPERTY = "SwitchesProperty";
    private boolean editable = true;

    /**
     * Creates new JDipSwitches
     */
    public JDipSwitches() {
        setBackground(Color.red);
        setForeground(new Color(225, 0, 0));
        setPreferredSize(new Dimension(160, 50));

        w = 110;    //arbitrarily big enough for 8 @ 10px each.
        h = 50;

        this.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                formMouseReleased(evt);
            }
        });

        this.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                formMouseMoved(evt);
            }
        });
        repaint();

        // A second repaint is queued on the event thread so w and h are read again from the size
        // the component has when that task runs.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                repaint();
            }
        });

    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
        // The no-argument repaint passes the component's full width and height here, so w and h
        // follow the current size.
        w = width;
        h = height;

        // The gap never drops below 7 pixels. For example, width 160 gives 6.4, which is raised to
        // 7, so buttonwidth = round((160-7)/8 - 7) = 12 and buttonheight = round(50 - 20) = 30.
        double gap = w * wgap;
        if (gap < 7) {
            gap = 7;
        }
        buttonwidth = (int) Math.round((w - gap) / switches - gap);
        buttonheight = (int) Math.round(h - (h * hgap * 2));
        super.repaint(tm, x, y, width, height);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(getBackground()); //background
        double gap = w * wgap;
        if (gap < 7) {
            gap = 7;
        }

        //background
        g.fillRect(0, 0, w, h);

        Font f = new Font("Monospaced", Font.PLAIN, 8);
        g.setFont(f);
        for (int i = 0; i < switches; i++) {
            // Switch i starts one gap in, plus i steps of switch width and gap. With a gap of 7
            // and a width of 12, switch 0 starts at 7 and switch 1 at 26.
            int startLeft = (int) Math.round((buttonwidth * i) + (gap * i) + gap);
            int startTop = (int) (h * hgap);

            boolean mouseover = false;
            if (mx >= startLeft && mx <= (startLeft + buttonwidth)) {
                if (my >= startTop && my <= (startTop + buttonheight)) {
                    mouseover = true;
                }
            }

            //draw the positional background
            if (mouseover) {
                g.setColor(Color.green);
                g.drawRect(startLeft - 1, startTop - 1, buttonwidth + 1, buttonheight + 1);
            }

            g.setColor(getForeground());
            g.fillRect(startLeft, startTop, buttonwidth, buttonheight);

            g.setColor(Color.WHITE);
            // A set bit lights the upper half of the switch and a clear bit lights the lower half.
            if ((((switchpos >> i) & 1) == 1)) {
                g.fill3DRect(startLeft, startTop, buttonwidth, (buttonheight / 2 - 1), true);
            } else {
                g.fill3DRect(startLeft, startTop + (buttonheight / 2), buttonwidth, (buttonheight / 2 - 1), true);
            }

            // Labels count from 1 while bits count from 0.
            g.drawString((i + 1) + "", startLeft + (buttonwidth / 2) - 2, h - 2);
        }
    }

    public void setSwitches(Integer value) {
        if (value == null) {
            // Null clears every bit.
            switchpos = 0;
            return;
        }
        // Only the low eight bits are kept, so 0x1FF becomes 0xFF.
        this.switchpos = (byte) (value & 0xFF);
        this.repaint();
    }

    public Integer getSwitches() {
        // Masking makes the byte read as 0 to 255 instead of negative when bit 7 is set.
        return switchpos & 0xFF;
    }

    public void setSwitchCount(int count) {
        this.switches = count;
        // Preferred width is 22 pixels per switch, so 8 switches give 176.
        this.setPreferredSize(new Dimension((int) ((20 * count) * 1.1), 50));
        repaint();
    }

    public int getSwitchCount() {
        return switches;
    }

    public void setValue(byte value) {
        this.switchpos = value;
        this.repaint();
    }

    public byte getValue() {
        return this.switchpos;
    }

    public void formMouseMoved(java.awt.event.MouseEvent e) {
        if (editable) {
            // While not editable the stored position stays fixed, so the hover outline keeps the
            // last position seen while editable.
            mx = e.getX();
            my = e.getY();
        }
        repaint();
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean edit) {
        editable = edit;
    }

    public void formMouseReleased(java.awt.event.MouseEvent e) {
        if (!this.editable) {
            return;
        }

        // Both old readings are taken before the toggle so the events can carry before and after
        // values.
        int oldSwitch = getSwitches();
        byte oldValue = getValue();

        double gap = w * wgap; //the gap is a percentage of the control width.
        if (gap < 7) {
            gap = 7;
        }

        //switchCoords
        for (int i = 1; i <= switches; i++) {
            // The loop counts from 1, so this matches the start position paintComponent computes
            // for switch i-1.
            int sl = (int) ((gap * i) + (buttonwidth * (i - 1)));
            int st = (int) (h * hgap);

            // The hit test uses the position from the last mouse move, not the coordinates of the
            // release event.
            if (mx >= sl && mx <= sl + buttonwidth) {
                if (my >= st && my <= st + buttonheight) {
                    if (((switchpos >> (i - 1)) & 1) == 0) {
                        switchpos |= 1 << (i - 1);
                    } else {
                        switchpos &= (~(1 << (i - 1)));
                    }
                    firePropertyChange(PROP_Value_PROPERTY, oldSwitch, switchpos & 0xFF);

                    firePropertyChange(PROP_Switches_PROPERTY, oldValue, switchpos & 0xFF);
                    this.repaint();
                    // Returning here means one release flips at most one switch.
                    return;
                }
            }
        }
    }
}
