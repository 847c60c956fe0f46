package com.dradelio.components;

/**
 * A value component that flags the differences between the devices it is loaded from:
 * while flagging, the first value set is the reference and a later, different value marks the
 * component.
 */
public interface RComponentFlag extends RComponent {

    void setFlaggingDiffereneces(boolean flagging);

    /** @return whether a difference is marked */
    boolean isDifferencesFlagged();

    /** @return whether the value differs from the reference (always true when not flagging) */
    boolean isChanged();

    /** Drops the mark and the reference. */
    void resetFlagging();

    /** Counts the value as changed and tells the listeners. */
    void forceChange();
}
