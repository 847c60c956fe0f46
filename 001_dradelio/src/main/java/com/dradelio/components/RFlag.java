package com.dradelio.components;

import java.awt.Color;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * The flagging of differences of one component (see RComponentFlag): a difference is marked
 * with red text on buttons, with a red border on the other components.
 */
final class RFlag {

    private static final Object FORCED = new Object();
    private final JComponent owner;
    private final boolean byText;
    private boolean flagging;
    private boolean firstSet;
    private boolean marked;
    private Object reference;
    private Color foreground;
    private Border border;

    RFlag(JComponent owner, boolean byText) {
        this.owner = owner;
        this.byText = byText;
    }

    void setFlagging(boolean flagging) {
        this.flagging = flagging;
    }

    /** A value set by the program: the reference, or compared with it while flagging. */
    void set(Object value) {
        if (firstSet && flagging) {
            if (!Objects.equals(value, reference)) {
                mark();
            }
        } else {
            firstSet = true;
            reference = value;
        }
    }

    /** A value set by the program that never counts as a difference. */
    void setNoConflict(Object value) {
        firstSet = true;
        reference = value;
    }

    boolean isChanged(Object value) {
        return !flagging || !Objects.equals(value, reference);
    }

    void force() {
        firstSet = true;
        reference = FORCED;
    }

    boolean isMarked() {
        return marked;
    }

    void reset() {
        firstSet = false;
        reference = null;
        if (!marked) {
            return;
        }
        marked = false;
        if (byText) {
            owner.setForeground(foreground);
        } else {
            owner.setBorder(border);
        }
    }

    private void mark() {
        if (marked) {
            return;
        }
        marked = true;
        if (byText) {
            foreground = owner.getForeground();
            owner.setForeground(Color.RED);
        } else {
            border = owner.getBorder();
            owner.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
        }
    }
}
