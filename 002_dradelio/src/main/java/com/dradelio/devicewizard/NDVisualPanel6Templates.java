/*
 * Lists the templates for a new keypad device and reports which one the user picked and whether
 * the device's existing settings are to be imported. setDevice refills the single-selection list
 * each time it runs, so it must be called for the device before getTemplate or isNoTemplatesExist
 * are asked. When no template is found, the list holds one message string instead, and getTemplate
 * turns choosing that row into null.
 */
package com.dradelio.devicewizard;

import com.dradelio.deviceComponents.TemplateFilteredJList;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.KeypadDevice;
import com.dradelio.raapi.Template_Profile;
import com.dradelio.raapi.Templates;

import java.awt.BorderLayout;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.openide.util.Lookup;

/**
 * Wizard step that chooses the template whose mappings the new device starts with (the
 * user's templates of the keypad's template type), or takes the settings the device already has.
 */
public final class NDVisualPanel6Templates extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");
    private final TemplateFilteredJList list = new TemplateFilteredJList();
    private final JCheckBox importExisting = new JCheckBox(BUNDLE.getString("IMPORT EXISTING SETTINGS"));
    /**
     * False until setDevice runs; after it, true when no Template_Profile was listed, either
     * because the device is not a keypad or because its template type has none.
     */
    private boolean noTemplates;

    public NDVisualPanel6Templates() {
        super(new BorderLayout());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(importExisting, BorderLayout.SOUTH);
    }

    @Override
    public String getName() {
        return BUNDLE.getString("CHOOSE TEMPLATE");
    }

    public void setDevice(Device device) {
        list.clear();
        noTemplates = true;
        // A device that is not a KeypadDevice gets null here, and the loop below reads a null list
        // as empty, so both cases end with the placeholder row.
        List<Template_Profile> templates = device instanceof KeypadDevice
                ? Lookup.getDefault().lookup(Templates.class).getTemplates(((KeypadDevice) device).getTemplateType()) : null;
        for (Template_Profile t : templates == null ? List.<Template_Profile>of() : templates) {
            list.addItem(t);
            noTemplates = false;
        }
        if (noTemplates) {
            // A plain string row keeps the list from looking blank; getTemplate returns null for
            // it because it is not a Template_Profile.
            list.addItem(BUNDLE.getString("NO TEMPLATES"));
        }
    }

    /** The chosen template, or null. */
    public Template_Profile getTemplate() {
        Object chosen = list.getSelectedValue();
        return chosen instanceof Template_Profile ? (Template_Profile) chosen : null;
    }

    public boolean isNoTemplatesExist() {
        return noTemplates;
    }

    public boolean isImportExisting() {
        return importExisting.isSelected();
    }
}
