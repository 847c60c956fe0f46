package com.dradelio.components;

import com.dradelio.raapi.TriStatePin;

import java.awt.Color;

import javax.swing.JButton;

/**
 * The button of an input: each click moves it to the next state (on, off, not used); on shows
 * the input's name in green, off crossed out in red, not used plain. Its change listeners hear
 * the state change.
 */
public class RMultiButton extends JButton implements RComponent {

    private static final long serialVersionUID = 1L;
    private final String name;
    private TriStatePin state;
    private TriStatePin told;

    public RMultiButton(String name, TriStatePin state) {
        this.name = name;
        setState(state);
        addActionListener(e -> {
            TriStatePin[] states = TriStatePin.values();
            setState(states[(this.state.ordinal() + 1) % states.length]);
        });
    }

    public TriStatePin getState() {
        return state;
    }

    public void setState(TriStatePin state) {
        this.state = state;
        switch (state) {
            case NORMAL:
                setText("<html><b>" + name + "</b></html>");
                setForeground(new Color(0, 128, 0));
                break;
            case INVERTED:
                setText("<html><s>" + name + "</s></html>");
                setForeground(Color.RED);
                break;
            default:
                setText(name);
                setForeground(Color.GRAY);
                break;
        }
        setToolTipText(state.name());
        fireStateChanged();
    }

    /** Only the state changes are told, not the pressing and rolling over of the mouse. */
    @Override
    protected void fireStateChanged() {
        if (state != told) {
            told = state;
            super.fireStateChanged();
        }
    }
}
