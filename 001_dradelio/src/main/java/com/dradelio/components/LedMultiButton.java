/*
 * Keeps one LedMaskState and mirrors it on a bordered, opaque centre label through its colour,
 * text and tooltip. A click on an enabled LED picks the next constant of LedMaskState.values() by
 * ordinal, wrapping to the first, and then tells the change listeners. setState only repaints, so
 * only the click path produces events. The listeners live in the panel's own listenerList.
 */
package com.dradelio.components;

import com.dradelio.raapi.LedMaskState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The LED beside a keypad key: each click moves it to the next state (off, on, flashing),
 * shown by its colour. Its change listeners hear the state change.
 */
public class LedMultiButton extends JPanel implements RComponent {

    private static final long serialVersionUID = 1L;
    private final JLabel buttonLabel = new JLabel("", SwingConstants.CENTER);
    /**
     * Null until the constructor's setState(OFF); the click handler reads state.ordinal(), so the
     * state must be set before any click can arrive.
     */
    private LedMaskState state;

    public LedMultiButton() {
        super(new BorderLayout());
        buttonLabel.setOpaque(true);
        buttonLabel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        add(buttonLabel, BorderLayout.CENTER);
        // Runs before the mouse listener is added, so a click never meets a null state; it tells
        // no listener, since setState never fires.
        setState(LedMaskState.OFF);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A disabled LED ignores clicks entirely: the state stays and no event is sent.
                if (isEnabled()) {
                    LedMaskState[] states = LedMaskState.values();
                    // The next constant by ordinal, modulo the number of constants: with three
                    // constants, ordinal 2 gives (2 + 1) % 3 = 0, back to the first.
                    setState(states[(state.ordinal() + 1) % states.length]);
                    // Fired after setState, so listeners calling getState see the new state.
                    fireStateChanged();
                }
            }
        });
    }

    /** @return the label that shows the LED (its font is the text's) */
    public JLabel getButtonLabel() {
        return buttonLabel;
    }

    public LedMaskState getState() {
        return state;
    }

    /** Shows a state (the program's setting: the listeners are not told). */
    public void setState(LedMaskState state) {
        this.state = state;
        // A null state throws NullPointerException here. ON is a green blank label, FLASH is
        // orange with "~", and every other constant, OFF included, is light grey and blank.
        switch (state) {
            case ON:
                buttonLabel.setBackground(Color.GREEN);
                buttonLabel.setText("");
                break;
            case FLASH:
                buttonLabel.setBackground(Color.ORANGE);
                buttonLabel.setText("~");
                break;
            default:
                buttonLabel.setBackground(Color.LIGHT_GRAY);
                buttonLabel.setText("");
                break;
        }
        setToolTipText(state.name());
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

    /**
     * Each call builds one event with this panel as its source and passes it to every registered
     * ChangeListener.
     */
    private void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : getChangeListeners()) {
            l.stateChanged(event);
        }
    }
}
