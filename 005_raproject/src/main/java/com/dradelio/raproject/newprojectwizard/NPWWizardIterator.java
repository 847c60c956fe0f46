/*
 * Runs a two-step wizard from the File menu (project name and house number, then folder) and, on
 * Finish, creates the project file through DBAccess. The iterator walks a fixed list of panels by
 * index. The panels store their values as wizard properties under the PROP_ constants, and
 * newProject reads them back after the dialog closes and passes them to finish. finish asks before
 * it overwrites a file of the same name and before it closes a project that is already loaded, and
 * shows file errors in a popup.
 */
package com.dradelio.raproject.newprojectwizard;

import com.dradelio.raapi.DBAccess;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * The New project wizard: the project's name and house number, then the folder it is
 * saved in. Finish makes the project file and opens the project.
 */
public final class NPWWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor> {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/raproject/Bundle");

    static final String PROP_NAME = "projectName";
    static final String PROP_HOUSE = "houseNumber";
    static final String PROP_LOCATION = "location";

    /**
     * Filled once in the constructor; index stays between 0 and size-1 because nextPanel and
     * previousPanel check their bounds first.
     */
    private final List<WizardDescriptor.Panel<WizardDescriptor>> panels = new ArrayList<>();
    private int index;

    public NPWWizardIterator() {
        panels.add(new NamePanel());
        panels.add(new LocationPanel());
        // Every panel gets the same steps array and its own index, which the wizard uses to draw
        // the list of steps and mark the current one.
        String[] steps = new String[panels.size()];
        for (int i = 0; i < steps.length; i++) {
            Component c = panels.get(i).getComponent();
            // getComponent is called here, so LocationPanel builds its NPW3SaveLocation at once,
            // not on first display.
            steps[i] = c.getName();
            if (c instanceof JComponent) {
                JComponent jc = (JComponent) c;
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
            }
        }
    }

    @ActionID(category = "File", id = "com.dradelio.raproject.newprojectwizard.NPWWizardIterator")
    @ActionRegistration(displayName = "#NEW_PROJECT")
    @ActionReference(path = "Menu/File", position = 10)
    public static ActionListener newProject() {
        return e -> {
            WizardDescriptor wiz = new WizardDescriptor(new NPWWizardIterator());
            // A pattern of just {0} shows the bare wizard title, without the step name added to
            // it.
            wiz.setTitleFormat(new java.text.MessageFormat("{0}"));
            wiz.setTitle(Bundle.NPWWizardIterator_displayName());
            Dialog dialog = DialogDisplayer.getDefault().createDialog(wiz);
            // wiz.getValue is read after setVisible returns, which relies on the wizard dialog
            // being modal.
            dialog.setVisible(true);
            dialog.toFront();
            if (wiz.getValue() == WizardDescriptor.FINISH_OPTION) {
                // Only Finish creates anything; Cancel or closing the window leaves the stored
                // properties unused.
                finish((String) wiz.getProperty(PROP_NAME), (Integer) wiz.getProperty(PROP_HOUSE), (File) wiz.getProperty(PROP_LOCATION));
            }
        };
    }

    /** Asks before it replaces a project of the name, saves and closes the open project, if the user agrees, then makes and opens the new one. */
    static boolean finish(String name, int houseNumber, File folder) {
        DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
        // The file is the trimmed name plus .rako in the chosen folder; for example, the name "
        // Home " in folder F gives F/Home.rako.
        File file = new File(folder, name.trim() + ".rako");
        // Any answer but Yes, including closing the popup, returns before anything is changed.
        if (file.exists() && RMessagePopup.showConfirmDialog(null, BUNDLE.getString("REPLACE_PROJECT"), BUNDLE.getString("REPLACE PROJECT?"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return false;
        }
        // The loaded project is first saved with saveHouePrimary, then the user is asked whether
        // to close it.
        if (db.checkLoaded()) {
            db.saveHouePrimary();
            int answer = RMessagePopup.showConfirmDialog(null, BUNDLE.getString("SAVE_AND_CLOSE"), BUNDLE.getString("CLOSE OPEN PROJECT?"), JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION) {
                return false;
            }
            // Unloads only after Yes, so on No the open project stays loaded.
            db.unLoad();
        }
        try {
            // An IOException is shown to the user and finish returns false; by then any previous
            // project has already been unloaded.
            db.createProject(file, name.trim(), houseNumber);
            return true;
        } catch (IOException ex) {
            RMessagePopup.showMessageDialog(null, ex.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return panels.get(index);
    }

    @Override
    public String name() {
        // For example, index 0 of 2 panels gives "1. from 2".
        return (index + 1) + ". from " + panels.size();
    }

    @Override
    public boolean hasNext() {
        // With two panels this is true only on the first step, so Next is offered there and not on
        // the folder step.
        return index < panels.size() - 1;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public void nextPanel() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        index--;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    /** The project name and house number step, valid once a name is typed. */
    private static final class NamePanel implements WizardDescriptor.Panel<WizardDescriptor> {

        /**
         * Created with the panel, not lazily, because the constructor below registers its listener
         * on it.
         */
        private final NPW2ProjectName component = new NPW2ProjectName();
        private final ChangeSupport changes = new ChangeSupport(this);

        /**
         * Forwarding the field's changes to the wizard's listeners makes the wizard ask isValid
         * again while the name is typed.
         */
        NamePanel() {
            // the name field tells of a key before the key is in the text: look after it is
            component.addChangeListener(e -> SwingUtilities.invokeLater(changes::fireChange));
        }

        @Override
        public Component getComponent() {
            return component;
        }

        @Override
        public HelpCtx getHelp() {
            return HelpCtx.DEFAULT_HELP;
        }

        @Override
        public void readSettings(WizardDescriptor wiz) {
            // Only the name is put back when the user returns to this step; the house number field
            // keeps what it holds.
            component.setProjectName((String) wiz.getProperty(PROP_NAME));
        }

        @Override
        public void storeSettings(WizardDescriptor wiz) {
            wiz.putProperty(PROP_NAME, component.getProjectName());
            wiz.putProperty(PROP_HOUSE, component.getHouseNumber());
        }

        @Override
        public boolean isValid() {
            // A name of only spaces counts as empty, matching the trim that finish applies to
            // build the file name.
            return component.getProjectName() != null && !component.getProjectName().trim().isEmpty();
        }

        @Override
        public void addChangeListener(ChangeListener l) {
            changes.addChangeListener(l);
        }

        @Override
        public void removeChangeListener(ChangeListener l) {
            changes.removeChangeListener(l);
        }
    }

    /** The folder step. */
    private static final class LocationPanel implements WizardDescriptor.Panel<WizardDescriptor> {

        /**
         * Made on the first getComponent call, which the iterator's constructor makes at once.
         */
        private NPW3SaveLocation component;

        @Override
        public Component getComponent() {
            if (component == null) {
                component = new NPW3SaveLocation();
            }
            return component;
        }

        @Override
        public HelpCtx getHelp() {
            return HelpCtx.DEFAULT_HELP;
        }

        @Override
        public void readSettings(WizardDescriptor wiz) {
        }

        @Override
        public void storeSettings(WizardDescriptor wiz) {
            // Stored when the user leaves the step or finishes, so newProject finds the folder
            // under PROP_LOCATION.
            wiz.putProperty(PROP_LOCATION, ((NPW3SaveLocation) getComponent()).getSelectedFile());
        }

        @Override
        public boolean isValid() {
            // The step never blocks Finish.
            return true;
        }

        @Override
        public void addChangeListener(ChangeListener l) {
        }

        @Override
        public void removeChangeListener(ChangeListener l) {
        }
    }
}
