package com.dradelio.raapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A column of a keypad layout: its title (several titles, comma separated, for a column of
 * keys and LEDs) and its cells from the top.
 */
public class KeypadCol implements Serializable {

    private static final long serialVersionUID = 1L;

    private String columnTitle;
    private final List<KeypadComp> components = new ArrayList<>();

    public KeypadCol(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public int getComponentNum() {
        return components.size();
    }

    public KeypadComp getComponent(int index) {
        return components.get(index);
    }

    List<KeypadComp> getComponents() {
        return components;
    }
}
