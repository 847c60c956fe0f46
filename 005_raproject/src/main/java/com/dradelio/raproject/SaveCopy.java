/*
 * Menu action that writes a copy of the loaded project to a user-chosen .rako file through
 * DBAccess.saveCopy. It checks that a project is loaded, then opens a native save dialog that
 * starts in the projects folder and is filtered to .rako files. It refuses targets inside the
 * backups folder and appends the extension when it is missing.
 */
package com.dradelio.raproject;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raproject.newprojectwizard.RaFileFilter;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;

@ActionID(category = "File", id = "com.dradelio.raproject.SaveCopy")
@ActionRegistration(displayName = "#CTL_SaveCopy")
@ActionReference(path = "Menu/File", position = 35)
public final class SaveCopy implements ActionListener {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/raproject/Bundle");

    @Override
    public void actionPerformed(ActionEvent e) {
        DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
        if (!db.checkLoaded()) {//No project is loaded at the moment so leave immediately.
            RMessagePopup.showMessageDialog(null, BUNDLE.getString("NO PROJECT LOADED"));
            return;
        }
        
        // Read before the dialog opens; null means no backups folder is configured, and the folder
        // check below is then skipped.
        File backups=db.getDefaultBackupsLocation();
        
        FileDialog fd = new FileDialog((Frame) null, BUNDLE.getString("CHOOSE A LOCATION"), FileDialog.SAVE);
        fd.setDirectory(db.getDefaultProjectsLocation().toString());//Set the default directory.
        fd.setFilenameFilter(new RaFileFilter("rako"));//Limit to rako projects only.
        fd.setVisible(true);
        String file = fd.getFile();
        String directory = fd.getDirectory();
        //If the file or directory is null then the User cancelled and we quit.
        if (file == null || directory == null) {
            return;
        }
        // The test is a plain string prefix, so with backups at /p/backups, a chosen directory
        // /p/backups/old/ is rejected as well.
        if(backups!=null && directory.startsWith( backups.toString()) ){
            RMessagePopup.showMessageDialog(null, BUNDLE.getString("YOU CAN'T SAVE FILES IN THE BACKUP FOLDER"));
            return;
        }       
        // For example a typed name house becomes house.rako, while house.rako is left as it is.
        if (!file.endsWith(".rako")) {
            file += ".rako";
        }
        String filename = directory + file;
        if (filename == null) {
            System.out.println("You cancelled the choice");
        } else {
            db.saveCopy(new File(filename));
        }

    }
}
