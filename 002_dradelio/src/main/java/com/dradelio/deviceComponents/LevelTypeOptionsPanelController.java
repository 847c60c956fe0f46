/*
 * Backs the options page with one LevelTypePanel, made on first use: update loads the panel's
 * values and applyChanges stores them, and both clear the changed flag. The panel calls changed()
 * on each edit. That call fires PROP_CHANGED once per load or store, and PROP_VALID every time so
 * that the dialog asks isValid again. Cancel leaves the panel as it is; the next update reloads
 * it.
 */
package com.dradelio.deviceComponents;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * The Tools > Options page for how levels are shown and the hub protocol.
 */
@OptionsPanelController.SubRegistration(
        id = "LevelType",
        displayName = "#AdvancedOption_DisplayName_LevelType",
        keywords = "#AdvancedOption_Keywords_LevelType",
        keywordsCategory = "Advanced/LevelType")
public final class LevelTypeOptionsPanelController extends OptionsPanelController {

    private LevelTypePanel panel;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private boolean changed;

    @Override
    public void update() {
        getPanel().load();
        changed = false;
    }

    @Override
    public void applyChanges() {
        getPanel().store();
        changed = false;
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isValid() {
        return getPanel().valid();
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public JComponent getComponent(Lookup masterLookup) {
        return getPanel();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    private LevelTypePanel getPanel() {
        if (panel == null) {
            // The panel gets this controller so that it can call changed().
            panel = new LevelTypePanel(this);
        }
        return panel;
    }

    /** The panel tells that the user changed a value. */
    void changed() {
        // PROP_CHANGED goes out only on the first edit after update or applyChanges, as false to
        // true. PROP_VALID, with both values null, goes out on every edit.
        if (!changed) {
            changed = true;
            pcs.firePropertyChange(OptionsPanelController.PROP_CHANGED, false, true);
        }
        pcs.firePropertyChange(OptionsPanelController.PROP_VALID, null, null);
    }
}
