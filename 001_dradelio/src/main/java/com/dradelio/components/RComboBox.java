/*
 * The first item the program selects becomes an RFlag reference; later settings while flagging are
 * compared with it by equals, and a difference draws a red border. Listeners are told through the
 * item listener on each newly selected item, whether the program or the user selected it, and by
 * forceChange.
 */
package com.dradelio.components;

import java.awt.event.ItemEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A combo box of the device panels. Its change listeners hear when another item is selected.
 */
public class RComboBox<E> extends JComboBox<E> implements RComponentFlag {

    private static final long serialVersionUID = 1L;
    /**
     * false: a difference is shown by a red two-pixel border, not red text.
     */
    private final RFlag flag = new RFlag(this, false);

    public RComboBox() {
        addItemListener(e -> {
            // A switch of items sends DESELECTED for the old item and SELECTED for the new one;
            // reacting to SELECTED alone gives one change event per switch.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                fireStateChanged();
            }
        });
    }

    public RComboBox(ComboBoxModel<E> model) {
        this();
        setModel(model);
    }

    @Override
    public void setSelectedItem(Object item) {
        // The field is null during the superclass constructor, as field initialisers run only
        // after it returns.
        if (flag != null) {
            flag.set(item);
        }
        super.setSelectedItem(item);
    }

    @Override
    public void setFlaggingDiffereneces(boolean flagging) {
        flag.setFlagging(flagging);
    }

    @Override
    public boolean isDifferencesFlagged() {
        return flag.isMarked();
    }

    @Override
    public boolean isChanged() {
        // Compared by equals with the reference, so an equal but distinct item does not count as
        // changed.
        return flag.isChanged(getSelectedItem());
    }

    @Override
    public void resetFlagging() {
        flag.reset();
    }

    @Override
    public void forceChange() {
        flag.force();
        fireStateChanged();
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
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : getChangeListeners()) {
            l.stateChanged(event);
        }
    }
}
