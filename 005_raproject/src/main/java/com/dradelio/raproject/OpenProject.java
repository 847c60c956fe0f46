package com.dradelio.raproject;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raproject.newprojectwizard.RaFileFilter;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;

/**
 * File menu position 20, the first of the project actions.
 */
@ActionID(category = "File", id = "com.dradelio.raproject.OpenProject")
@ActionRegistration(displayName = "#CTL_OpenProject")
@ActionReference(path = "Menu/File", position = 20)
public final class OpenProject implements ActionListener {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/raproject/Bundle");

    @Override
    public void actionPerformed(ActionEvent e) {


        DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
        //Check if a project is loaded.
        if (db.checkLoaded()) {
            //If there is an active project it should be saved to its own database first.
            db.saveHouePrimary();
            //Ask and then close to the current project..
            int answer;
            // An answer other than YES or NO, such as closing the dialog, neither unloads nor
            // returns. The file dialog then still opens with the current project loaded.
            answer = RMessagePopup.showConfirmDialog(null, BUNDLE.getString("SAVE_AND_CLOSE"), BUNDLE.getString("CLOSE OPEN PROJECT?"), JOptionPane.YES_NO_OPTION);
            if (answer == JOptionPane.YES_OPTION) {//The user has said yes to the question above
                db.unLoad();//We will close the open project but we have saved it first.
            } else if (answer == JOptionPane.NO_OPTION) {//The user has said no so quit.
                return;
            }
        }
        FileDialog fd = new FileDialog((Frame) null, BUNDLE.getString("CHOOSE A FILE"), FileDialog.LOAD);
        if (db.getDefaultProjectsLocation() != null) {//If our projects directory is set in the project preferences then prepopulate the field.
            fd.setFile(db.getDefaultProjectsLocation().toString() + File.separator);
        }
        // Both project files and backups are accepted here, unlike SaveCopy, which shows rako
        // only.
        fd.setFilenameFilter(new RaFileFilter("rako", "rbak"));//Limit to rako projects and backups only.
        // FileDialog is modal, so this blocks until the user picks a file or cancels.
        fd.setVisible(true);
        String filename = fd.getFile();
        // getFile returns null when the dialog is cancelled.
        if (filename == null) {
            System.err.println(BUNDLE.getString("YOU CANCELLED THE CHOICE"));
        } else {
            try {
                // The directory and name are joined by plain concatenation, so the directory
                // string must carry its own trailing separator.
                if (!db.loadProjectFile(new File(fd.getDirectory() + filename))) { //the file doesn't respond as expected so leave a message
                    // A false return is only logged to stderr; the user sees no dialog.
                    System.err.println("Project file corrupted.");
                }
            } catch (IOException ex) {
                //Ignore the case where the user cancelled the restore wizard. 
                if ("User cancelled".equals(ex.getLocalizedMessage()))return;
                // Every other IOException reaches the user as its message text. The restore cancel
                // is recognised only by the exact text "User cancelled".
                RMessagePopup.showMessageDialog(null,ex.getLocalizedMessage());
                
            }
        }
    }
}
