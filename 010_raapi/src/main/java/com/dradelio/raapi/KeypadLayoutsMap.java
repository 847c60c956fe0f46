package com.dradelio.raapi;

import java.util.LinkedHashMap;

/**
 * The keypad layouts of a project, by name.
 */
public class KeypadLayoutsMap extends LinkedHashMap<String, KeypadMatrix> {

    private static final long serialVersionUID = 1L;

    /** The layout with the name, or null when there is none. */
    public KeypadMatrix getKeypadLayoutByName(String name) {
        return get(name);
    }
}
