/*
 * Turns every edit of the field's document into a ChangeEvent for the field's change listeners.
 * The listeners are kept in the component's own listenerList under the ChangeListener key. The
 * constructor hooks the document that exists at construction time.
 */
package com.dradelio.components;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field of the device panels. Its change listeners hear every change of its text.
 */
public class RTextField extends JTextField implements RComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Inserts, removals and attribute changes of the document all fire, so typing, deleting and
     * setText each reach listeners. A setText that replaces existing text may produce a remove and
     * an insert, so listeners can hear one edit twice.
     */
    public RTextField() {
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                fireStateChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireStateChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireStateChanged();
            }
        });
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

    /**
     * One event is built per document change and handed to each listener registered at that
     * moment, in the order getListeners returns them.
     */
    private void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : getChangeListeners()) {
            l.stateChanged(event);
        }
    }
}
