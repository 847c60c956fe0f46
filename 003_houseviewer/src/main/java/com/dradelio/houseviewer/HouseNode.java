/*
 * Root node of a loaded house. Its label is the house title, a notes marker and the house number,
 * and its children come from a RoomChildFactory built in the background. It listens to the house,
 * rebuilds the room list when rooms are added or removed, and relabels on title, ID or note
 * changes. When the house ID or extended ID changes, it also sends the new numbers through
 * RacomHelper. Its actions start the add-room wizard and reveal the project's save location, and
 * its sheet exposes house fields and the save location.
 */
package com.dradelio.houseviewer;

import com.dradelio.houseviewer.newroomwizard.RWWizardIterator;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.House;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.openide.ErrorManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

class HouseNode extends AbstractNode implements PropertyChangeListener {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle");
    /**
     * Package-visible. It is set once in the constructor and read by the listener and the property
     * sheet.
     */
    House h = null;
    private final RoomChildFactory cd;

    public HouseNode(RoomChildFactory cd, House obj) {
        // Passing true to Children.create makes the factory build the room keys on a background
        // thread.
        super(Children.create(cd, true), Lookups.singleton(obj));
        this.h = obj;
        updateName(h);
        // The weak listener lets this node be collected while the house still exists.
        obj.addPropertyChangeListener(WeakListeners.propertyChange(this, obj));
        this.cd = cd;
    }

    private void updateName(House h) {
        String notes = "";
        // The notes label appears only for a non-null, non-empty note.
        if (h.getNote() != null && !h.getNote().isEmpty()) {
            notes = BUNDLE.getString("NOTES") + " ";
        }
        // For title "Villa", a note present and house ID 12, the label is "Villa(" followed by the
        // notes label, a space, the house-number label, ": 12)".
        super.setDisplayName(h.getTitle() + "(" + notes + "" + BUNDLE.getString("HOUSE NUMBER") + ": " + h.getHouseId() + ")");
        setIconBaseWithExtension("com/dradelio/houseviewer/home.png");
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {

        // Adding or removing a room rebuilds the child list. The return skips the checks below
        // because they don't apply.
        if ("PROP_ADD_ROOM".equals(pce.getPropertyName())) {
            cd.forceRefresh();
            return;
        }

        if ("PROP_REMOVE_ROOM".equals(pce.getPropertyName())) {
            cd.forceRefresh();
            return;
        }

        // No return here, because PROP_HOUSE_ID must also reach the next block.
        if ("PROP_TITLE".equals(pce.getPropertyName())
                || "PROP_HOUSE_ID".equals(pce.getPropertyName())
                || "PROP_NOTE".equals(pce.getPropertyName())) {
            updateName(h);
        }

        // Room children are refreshed here as well as in the add/remove case, and the house number
        // is sent only while a Racom connection object exists.
        if ("PROP_HOUSE_ID".equals(pce.getPropertyName()) || "PROP_EXTENDED_HOUSE_ID".equals(pce.getPropertyName())) {
            cd.forceRefresh();
            RacomInterface racom = RacomHelper.get();
            if (racom != null) {
                try {
                    racom.updateHouseNumber(h.getHouseId(), h.getExtendedHouseId());
                } catch (IOException ex) {
                }
            }
        }

    }

    @Override
    public Action[] getActions(boolean popup) {

        return new Action[]{
                    new MyAction(),
                    new ExploreAction()
                };
    }

    private class ExploreAction extends AbstractAction {

        public ExploreAction() {
            putValue(NAME, BUNDLE.getString("EXPLORE TO PROJECT"));
        }

        /**
         * Reveals the project's save location in the system file browser.
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
            String str = dba.getSaveLocation();
            // When the Desktop API is unsupported, the action does nothing.
            if (Desktop.isDesktopSupported()) {
                try {
                    // Lowercasing with a fixed English locale keeps the substring checks
                    // independent of the user's locale.
                    String os = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);

                    // Mac 
                    if (os.contains("mac") || os.contains("darwin")) {
                        // "open -R" reveals the path in Finder with the item selected.
                        Runtime.getRuntime().exec(new String[]{"open", "-R", str});
                    } // Windows 
                    else if (os.contains("win")) {
                        Runtime.getRuntime().exec(new String[]{"explorer.exe /select,\"" + str + "\""});
                    } // other systems: show the path
                    else {
                        // On other systems the path is shown in a dialog as editable text so the
                        // user can copy it.
                        RMessagePopup.showInputDialog(null, str, BUNDLE.getString("SAVE LOCATION"), JOptionPane.WARNING_MESSAGE);
                    }

                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                    // If launching the file browser throws, the path is shown in a dialog instead.
                    RMessagePopup.showInputDialog(str);
                }
            }
        }
    }

    private class MyAction extends AbstractAction {

        public MyAction() {
            putValue(NAME, BUNDLE.getString("ADD ROOM(S)"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The wizard handles room creation. The new rooms reach this tree through the house's
            // PROP_ADD_ROOM event.
            RWWizardIterator.runWizard();

        }
    }

    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();
        try {
            // Naming a bare property such as "HouseId" makes Reflection use both getHouseId and
            // setHouseId, so the field is editable.
            Node.Property indexProp = new PropertySupport.Reflection<>(h, Integer.class, "HouseId");
            Node.Property extendedHouse = new PropertySupport.Reflection<>(h, Integer.class, "ExtendedHouseId");
            // A null setter makes the title read-only in this sheet.
            Node.Property nameProp = new PropertySupport.Reflection<>(h, String.class, "getTitle", null);
            Node.Property descriptionProp = new PropertySupport.Reflection<>(h, String.class, "Description");
            Node.Property contactProp = new PropertySupport.Reflection<>(h, String.class, "ContactDetails");
            Node.Property noteProp = new PropertySupport.Reflection<>(h, String.class, "Note");

            indexProp.setName(BUNDLE.getString("HOUSE NUMBER"));
            extendedHouse.setName(BUNDLE.getString("HOUSE EXTENDED"));
            nameProp.setName(BUNDLE.getString("TITLE"));
            descriptionProp.setName(BUNDLE.getString("DESCRIPTION"));
            contactProp.setName(BUNDLE.getString("CONTACT DETAILS"));
            noteProp.setName(BUNDLE.getString("NOTES"));

            set.put(indexProp);
            set.put(extendedHouse);
            set.put(nameProp);
            set.put(descriptionProp);
            set.put(contactProp);
            set.put(noteProp);
        } catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }
        // This is a separate try, so a failure with the save-location property still leaves the
        // house properties in the sheet.
        try {
            DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
            // The save location is read from the DBAccess service through getSaveLocation and
            // can't be edited.
            Node.Property saveLocation = new PropertySupport.Reflection<>(dba, String.class, "getSaveLocation", null);
            saveLocation.setName(BUNDLE.getString("SAVE LOCATION"));
            set.put(saveLocation);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
        sheet.put(set);
        return sheet;
    }

}
