/*
 * The program sets items by their index in the whole list through item(), which asks a
 * RowFilterModel for the row and any other model for the element. Clicks and the space bar instead
 * toggle by the shown index, skip anything that is no CheckableItem, and notify the listeners.
 * While flagging, setSelected compares a value with the per-index reference taken from the first
 * setting and sets the item's conflicted mark; the references feed isChanged. resetFlagging clears
 * references and marks; forceChange makes every index count as changed.
 */
package com.dradelio.components;

import com.dradelio.deviceeditor.components.CheckListRenderer;
import com.dradelio.deviceeditor.components.CheckableItem;
import com.dradelio.deviceeditor.components.RowFilterModel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A list of check boxes (CheckableItem) of the device panels; a click or the space bar ticks
 * or clears an item, and the change listeners hear it. Items are addressed by their place in
 * the whole list, also when a RowFilterModel hides some of them. While flagging, an item set
 * otherwise than the first device had it is marked.
 */
public class RCheckList extends JList<Object> implements RComponentFlag {

    private static final long serialVersionUID = 1L;
    /**
     * A sentinel that equals no Boolean, so each index holding it counts as changed, and as a
     * conflict when set again while flagging.
     */
    private static final Object FORCED = new Object();
    /**
     * Index in the whole list to the first value the program set there (a Boolean), or FORCED.
     */
    private final Map<Integer, Object> reference = new HashMap<>();
    private boolean flagging;

    public RCheckList() {
        this(new DefaultListModel<>());
    }

    @SuppressWarnings("unchecked")
    public RCheckList(ListModel<?> model) {
        super((ListModel<Object>) model);
        setCellRenderer(new CheckListRenderer());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex gives -1 on an empty list, which toggle ignores; a click below
                // the last row toggles the nearest row.
                toggle(locationToIndex(e.getPoint()));
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    // getSelectedIndex is -1 when nothing is selected, and toggle then does
                    // nothing.
                    toggle(getSelectedIndex());
                }
            }
        });
    }

    private void toggle(int shown) {
        // shown is an index into the model as displayed; a filtered model may number it
        // differently from the whole-list index used by setSelected.
        if (!isEnabled() || shown < 0 || !(getModel().getElementAt(shown) instanceof CheckableItem)) {
            return;
        }
        CheckableItem item = (CheckableItem) getModel().getElementAt(shown);
        item.setSelected(!item.isSelected());
        repaint();
        // The user's toggle leaves the references alone, so isChanged later sees the difference.
        fireStateChanged();
    }

    /** @return the number of items, hidden ones included */
    public int getItemCount() {
        // getRowCount counts the hidden rows too, while getSize counts only the shown ones.
        if (getModel() instanceof RowFilterModel) {
            return ((RowFilterModel<?>) getModel()).getRowCount();
        }
        return getModel().getSize();
    }

    private CheckableItem item(int index) {
        if (getModel() instanceof RowFilterModel) {
            return (CheckableItem) ((RowFilterModel<?>) getModel()).getRow(index);
        }
        return (CheckableItem) getModel().getElementAt(index);
    }

    public boolean isSelected(int index) {
        return item(index).isSelected();
    }

    /** Ticks or clears an item (the program's setting: the listeners are not told). */
    public void setSelected(int index, boolean selected) {
        CheckableItem item = item(index);
        // Example: while not flagging, setSelected(3, true) stores true for index 3; after
        // flagging starts, setSelected(3, false) marks item 3 conflicted but keeps true as its
        // reference. The first value at an index is stored even while flagging.
        if (flagging && reference.containsKey(index)) {
            if (!Boolean.valueOf(selected).equals(reference.get(index))) {
                item.setConflicted(true);
            }
        } else {
            reference.put(index, selected);
        }
        item.setSelected(selected);
        repaint();
    }

    public void setTitle(int index, String title) {
        item(index).setTitle(title);
        repaint();
    }

    @Override
    public void setFlaggingDiffereneces(boolean flagging) {
        this.flagging = flagging;
    }

    @Override
    public boolean isDifferencesFlagged() {
        for (int i = 0; i < getItemCount(); i++) {
            if (item(i).isConflicted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChanged() {
        if (!flagging) {
            // As RComponentFlag states: without flagging every value counts as changed.
            return true;
        }
        for (int i = 0; i < getItemCount(); i++) {
            // An index with no reference gives null, which no Boolean equals, so it counts as
            // changed.
            if (!Boolean.valueOf(item(i).isSelected()).equals(reference.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void resetFlagging() {
        reference.clear();
        for (int i = 0; i < getItemCount(); i++) {
            item(i).setConflicted(false);
        }
        repaint();
    }

    @Override
    public void forceChange() {
        for (int i = 0; i < getItemCount(); i++) {
            // Only the indexes present now get FORCED; items added later have no reference and
            // count as changed anyway.
            reference.put(i, FORCED);
        }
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
