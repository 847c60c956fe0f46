/*
 * Wizard page that lets the user pick the folder where the new project is saved, using an embedded
 * directory-only JFileChooser without its own approve or cancel buttons. It opens on the projects
 * location from DBAccess. The wizard moves it with setSelectedFile and reads the chosen folder
 * back with getSelectedFile.
 */
package com.dradelio.raproject.newprojectwizard;

import com.dradelio.raapi.DBAccess;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.plaf.FileChooserUI;

import org.openide.util.Lookup;

public final class NPW3SaveLocation extends JPanel{
    
    private static final ResourceBundle BUNDLE=ResourceBundle.getBundle("com/dradelio/raproject/Bundle");
    
    public NPW3SaveLocation(){
        initComponents();
        DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
        // Runs after initComponents, so this projects location replaces the fixed starting folder
        // set there.
        jFileChooser1.setCurrentDirectory(db.getDefaultProjectsLocation());    
    }
    /** Used for TITLE Nodes. Each wizard should have a unique public getName() method*/
    @Override
    public String getName() {
        return ResourceBundle.getBundle("com/dradelio/raproject/newprojectwizard/Bundle").getString("SAVE LOCATION");
               
    }
    private JFileChooser jFileChooser1;

    
    private void initComponents() {

        jFileChooser1 = new JFileChooser();

        // With the buttons hidden, the wizard's own navigation decides when the choice is taken.
        jFileChooser1.setControlButtonsAreShown(false);
        jFileChooser1.setCurrentDirectory(new File("/C:/Users/alex/Rako/Projects"));
        jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jFileChooser1, GroupLayout.PREFERRED_SIZE, 386, 32767)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jFileChooser1, GroupLayout.DEFAULT_SIZE, 291, 32767)
                .addGap(0, 0, 0))
        );
    }

    //Used to set the users current selected file.
    public void setSelectedFile(File file) {
        // Given a plain file, JFileChooser opens its parent folder, walking up until it finds a
        // traversable directory.
        jFileChooser1.setCurrentDirectory(file);
        //JFileChooser has no public api to set the file name, so the UI's setFileName method is called by reflection.
        try{
            FileChooserUI fcUi;
            Class<? extends FileChooserUI> fcClass;
            fcUi = jFileChooser1.getUI();
            fcClass = fcUi.getClass();
            Method setFileName = fcClass.getMethod("setFileName", String.class);
            // If the look and feel's UI has no public setFileName(String), or file is null, the
            // exception is printed and only the directory change above takes effect.
            setFileName.invoke(fcUi, file.getName());
        } 
        catch (Exception e){
            e.printStackTrace();
        }        
    }
    public File getSelectedFile(){
        
        // Returns the folder the chooser is currently showing, since selection here is by
        // directory.
        return jFileChooser1.getCurrentDirectory();
    }
}
