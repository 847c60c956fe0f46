package com.dradelio.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.ByteBuffer;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The editor of a curve of levels (0-255), one per point (a dimming profile): it draws the
 * points joined, and dragging the mouse over it sets the points under it. Its change
 * listeners hear the user's edits.
 */
public class RGraphEditor extends JPanel implements RComponentFlag {

    private static final long serialVersionUID = 1L;
    private final RFlag flag = new RFlag(this, false);
    private byte[] data = new byte[0];

    public RGraphEditor() {
        MouseAdapter drawing = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                drawAt(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                drawAt(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                fireStateChanged();
            }
        };
        addMouseListener(drawing);
        addMouseMotionListener(drawing);
    }

    private void drawAt(MouseEvent e) {
        if (data.length == 0 || !isEnabled()) {
            return;
        }
        int pos = Math.round((float) e.getX() * (data.length - 1) / Math.max(1, getWidth() - 1));
        int value = Math.round(255f * (getHeight() - 1 - e.getY()) / Math.max(1, getHeight() - 1));
        if (pos >= 0 && pos < data.length) {
            data[pos] = (byte) Math.max(0, Math.min(255, value));
            repaint();
        }
    }

    /** @return the points (the editor's own array) */
    public byte[] getData() {
        return data;
    }

    /** Shows the points (the program's setting: the listeners are not told). */
    public void setData(byte[] data) {
        flag.set(ByteBuffer.wrap(data.clone()));
        this.data = data.clone();
    }

    /** Sets a point (the program's setting). */
    public void setSourceValue(int pos, byte value) {
        data[pos] = value;
    }

    /** Sets a point to a level as the user chose it. */
    public void setValAtPos(int pos, int value) {
        if (pos >= 0 && pos < data.length) {
            data[pos] = (byte) Math.max(0, Math.min(255, value));
            fireStateChanged();
        }
    }

    /** Evens the curve: each inner point becomes the mean of itself and its neighbours. */
    public void smooth() {
        if (data.length < 3) {
            return;
        }
        byte[] smoothed = data.clone();
        for (int i = 1; i < data.length - 1; i++) {
            smoothed[i] = (byte) Math.round(((data[i - 1] & 0xFF) + (data[i] & 0xFF) + (data[i + 1] & 0xFF)) / 3f);
        }
        data = smoothed;
        fireStateChanged();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth() - 1;
        int h = getHeight() - 1;
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 1; i < 4; i++) {
            g.drawLine(0, h * i / 4, w, h * i / 4);
            g.drawLine(w * i / 4, 0, w * i / 4, h);
        }
        g.setColor(isEnabled() ? Color.BLUE : Color.GRAY);
        for (int i = 1; i < data.length; i++) {
            g.drawLine(w * (i - 1) / (data.length - 1), h - h * (data[i - 1] & 0xFF) / 255,
                    w * i / (data.length - 1), h - h * (data[i] & 0xFF) / 255);
        }
    }

    @Override
    public void setFlaggingDiffereneces(boolean flagging) {
        flag.setFlagging(flagging);
    }

    @Override
    public boolean isDifferencesFlagged() {
        return flag.isMarked();
    }

    @Override
    public boolean isChanged() {
        return flag.isChanged(ByteBuffer.wrap(data));
    }

    @Override
    public void resetFlagging() {
        flag.reset();
    }

    @Override
    public void forceChange() {
        flag.force();
        fireStateChanged();
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    @Override
    public ChangeListener[] getChangeListeners() {
        return listenerList.getListeners(ChangeListener.class);
    }

    private void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : getChangeListeners()) {
            l.stateChanged(event);
        }
    }
}
