/*
 * Menu action under File that unloads the current project from the shared DBAccess service, or
 * shows a message when nothing is loaded.
 */
package com.dradelio.raproject;

import com.dradelio.raapi.DBAccess;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;

@ActionID(category = "File", id = "com.dradelio.raproject.CloseProject")
@ActionRegistration(displayName = "#CTL_CloseProject")
@ActionReference(path = "Menu/File", position = 40)
public final class CloseProject implements ActionListener {

    
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/raproject/Bundle");
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        // The DBAccess instance comes from the global Lookup and is used without a null check, so
        // one must be registered.
        DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
        if (!db.checkLoaded()) {//No project is loaded at the moment so leave immediately.
            RMessagePopup.showMessageDialog(null, BUNDLE.getString("NO PROJECT LOADED"));
            return;
        }
        // Unloads without saving first; saving happens only through the separate save actions.
        db.unLoad();
    }
}
