package com.dradelio.components;

import javax.swing.event.ChangeEvent;

/**
 * The change event of a panel, with the component of the panel that changed (null when the
 * panel changed as a whole).
 */
public class RChangeEvent extends ChangeEvent {

    private static final long serialVersionUID = 1L;
    private final transient RComponentFlag component;

    public RChangeEvent(Object source, RComponentFlag component) {
        super(source);
        this.component = component;
    }

    public RComponentFlag getComponent() {
        return component;
    }
}
