package com.dradelio.raapi;

import java.io.Serializable;

/**
 * A cell of a keypad layout column: its kind, title and icon, its height and width in
 * percent of one cell (100: one cell), and the input it is mapped to (its tag: 0 is input A).
 */
public class KeypadComp implements Serializable {

    private static final long serialVersionUID = 1L;

    private KeypadCompType type;
    private String title;
    private String icon;
    private int height;
    private int width;
    private int[] mappedTag;
    private boolean hidden;

    public KeypadComp(KeypadCompType type, String title, String icon, int height, int width, int tag) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.height = height;
        this.width = width;
        this.mappedTag = new int[]{tag};
    }

    public KeypadCompType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int[] getMappedTag() {
        return mappedTag.clone();
    }

    /** A hidden cell takes no place in the layout. */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
