package com.dradelio.components;

import com.dradelio.rasoft.deviceeditor.DPINoAutoListener;
import com.dradelio.rasoft.deviceeditor.DPItem;

import java.awt.Component;
import java.awt.Container;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel of the Device editor. It listens to the R components it holds and tells its own
 * change listeners (the editor) when one of them changes, and it switches their flagging of
 * differences on and off while the editor loads several devices into it.
 */
public class RPanel extends JPanel implements DPItem, RListenerChange, RComponentCleanup {

    private static final long serialVersionUID = 1L;
    private String title;
    private final List<RListenerChange> listened = new ArrayList<>();
    private final ChangeListener relay = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            if (e instanceof RChangeEvent) {
                fireStateChanged(((RChangeEvent) e).getComponent());
            } else if (e.getSource() instanceof RComponentFlag) {
                fireStateChanged((RComponentFlag) e.getSource());
            } else {
                fireStateChanged(null);
            }
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Listens to the components the panel holds now (those that report their own changes,
     * R components and inner panels), unless the panel listens to them itself.
     */
    public void addListeners() {
        if (this instanceof DPINoAutoListener) {
            return;
        }
        removeListeners();
        listened.addAll(find(this, RListenerChange.class));
        for (RListenerChange c : listened) {
            c.addChangeListener(relay);
        }
    }

    private void removeListeners() {
        for (RListenerChange c : listened) {
            c.removeChangeListener(relay);
        }
        listened.clear();
    }

    /**
     * @return the R components of the panel (not those inside other R components or panels)
     */
    public List<RComponent> getRComponents() {
        return find(this, RComponent.class);
    }

    /** Drops the marked differences of the components. */
    public void resetConflicts() {
        for (RComponentFlag c : find(this, RComponentFlag.class)) {
            c.resetFlagging();
        }
    }

    /** From now on the values set are compared: a different value is marked. */
    public void startFlaggingConflicts() {
        setFlagging(true);
    }

    public void stopFlaggingConflicts() {
        setFlagging(false);
    }

    private void setFlagging(boolean flagging) {
        for (RComponentFlag c : find(this, RComponentFlag.class)) {
            c.setFlaggingDiffereneces(flagging);
        }
    }

    /**
     * Takes the text being typed into the panel's spinners as their values.
     * @return false when a spinner holds text that is no value
     */
    public boolean preSave() {
        return commitSpinners(this);
    }

    private static boolean commitSpinners(Container parent) {
        boolean ok = true;
        for (Component c : parent.getComponents()) {
            if (c instanceof JSpinner) {
                try {
                    ((JSpinner) c).commitEdit();
                } catch (ParseException ex) {
                    ok = false;
                }
            } else if (c instanceof Container) {
                ok &= commitSpinners((Container) c);
            }
        }
        return ok;
    }

    /** After a save every device holds the values shown: no difference is left to mark. */
    public void postSave() {
        resetConflicts();
    }

    /** Stops listening to the components and lets them go of what they listen to. */
    @Override
    public void cleanup() {
        removeListeners();
        for (RComponentCleanup c : find(this, RComponentCleanup.class)) {
            c.cleanup();
        }
    }

    /**
     * The components of a type inside the container; components that report their own
     * changes or clean up themselves are not looked into.
     */
    private static <T> List<T> find(Container parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container && !(c instanceof RListenerChange) && !(c instanceof RComponentCleanup)) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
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

    /** Tells the listeners that the panel changed, through the component given (or null). */
    protected void fireStateChanged(RComponentFlag comp) {
        RChangeEvent event = new RChangeEvent(this, comp);
        for (ChangeListener l : getChangeListeners()) {
            l.stateChanged(event);
        }
    }
}
