package com.dradelio.raapi;

import java.io.Serializable;

/**
 * A keypad layout: the arrangement of a keypad's buttons, known by its name.
 */
public class KeypadMatrix implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
