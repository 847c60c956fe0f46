/*
 * Wraps a JSlider with a right-aligned percentage label above it. The inner slider's listener
 * redraws the label and then tells this panel's own listeners, with the panel as source. setValue
 * and setMax go straight to the slider, and the label shows value / maximum.
 */
package com.dradelio.components;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A level slider that shows its value as a percentage of its maximum (a level of 0-255 as
 * 0-100%). Its change listeners hear the value change.
 */
public class RSliderPercent extends JPanel implements RComponent {

    private static final long serialVersionUID = 1L;
    /**
     * Ranges 0-100 with value 0 until setMax moves the top.
     */
    private final JSlider slider = new JSlider(0, 100, 0);
    private final JLabel percent = new JLabel();

    public RSliderPercent() {
        super(new BorderLayout());
        percent.setHorizontalAlignment(SwingConstants.RIGHT);
        add(percent, BorderLayout.NORTH);
        add(slider, BorderLayout.CENTER);
        slider.addChangeListener(e -> {
            // The label is redrawn before the listeners run, so they see the current text; program
            // calls to setValue reach this listener too when the value changes.
            showPercent();
            fireStateChanged();
        });
        showPercent();
    }

    public int getValue() {
        return slider.getValue();
    }

    public void setValue(int value) {
        slider.setValue(value);
    }

    /** Sets the value that is 100%. */
    public void setMax(int max) {
        slider.setMaximum(max);
        showPercent();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Swing does not pass setEnabled on to children, so slider and label are switched
        // explicitly.
        slider.setEnabled(enabled);
        percent.setEnabled(enabled);
    }

    private void showPercent() {
        // Rounded in float: maximum 255 and value 128 give round(100 × 128 / 255) = round(50.2) =
        // 50%.
        percent.setText(Math.round(100f * slider.getValue() / slider.getMaximum()) + "%");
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
        // The source is the panel, not the inner slider; RSliderPercent is no RComponentFlag, so
        // RPanel's relay passes null as the changed component.
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : getChangeListeners()) {
            l.stateChanged(event);
        }
    }
}
