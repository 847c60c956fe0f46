/*
 * Shows the report templates found in the default reports folder and renders a selected one to an
 * HTML file that is then opened in a browser. The refresh button (jButton2) first syncs the
 * bundled templates, then rebuilds reportModel from ReportManager.listReports. The save and
 * preview buttons both need an open house; they pick a target file (a save dialog or a temp file)
 * and pass it to generateHtml. generateHtml reads the list selection, renders it with
 * ReportManager.generateReport, writes the text and opens the file. jButton1 opens the reports
 * folder in the platform file manager. Opening the window only copies templates, so the list stays
 * empty until refresh is pressed.
 */
package com.dradelio.reports;

import com.dradelio.raapi.DBAccess;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Desktop;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

@TopComponent.Description(preferredID = "RAReportsTopComponent",
persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "editor", openAtStartup = false)
@ActionID(category = "Window", id = "com.dradelio.reports.RAReportsTopComponent")
@ActionReference(path = "Menu/Window", position = 30)
@TopComponent.OpenActionRegistration(displayName = "#CTL_RAReportsAction", preferredID = "RAReportsTopComponent")
public final class RAReportsTopComponent extends TopComponent {
    
    /**
     * Backing model for jList1. Only the jButton2 handler fills it, clearing it first each time.
     */
    private final DefaultListModel reportModel = new DefaultListModel();

    public RAReportsTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(RAReportsTopComponent.class, "CTL_RAReportsAction"));
        // These client properties tell the NetBeans window system to keep this editor-mode window
        // fixed in place: no drag, maximize, slide or undock, and it keeps its preferred size when
        // slid in.
        putClientProperty(TopComponent.PROP_DRAGGING_DISABLED, Boolean.TRUE); 
        putClientProperty(TopComponent.PROP_MAXIMIZATION_DISABLED, Boolean.TRUE); 
        putClientProperty(TopComponent.PROP_SLIDING_DISABLED, Boolean.TRUE); 
        putClientProperty(TopComponent.PROP_UNDOCKING_DISABLED, Boolean.TRUE);
        putClientProperty("netbeans.winsys.tc.keep_preferred_size_when_slided_in", Boolean.TRUE);
        
    }

    /**
     * Every button's anonymous listener just forwards to its private handler below. The list is
     * bound to reportModel, so anything added to the model shows up without further calls.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton2 = new JButton();
        jScrollPane2 = new JScrollPane();
        jList1 = new JList<Report>();
        saveButton = new JButton();
        previewButton = new JButton();
        jButton1= new JButton();

        Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(RAReportsTopComponent.class, "RAReportsTopComponent.jButton2.text")); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // The model must be set here because the handlers only ever touch reportModel, never the
        // list directly.
        jList1.setModel(reportModel);
        jList1.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                jList1ValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(jList1);

        Mnemonics.setLocalizedText(saveButton, NbBundle.getMessage(RAReportsTopComponent.class, "RAReportsTopComponent.saveButton.text")); // NOI18N
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(previewButton, NbBundle.getMessage(RAReportsTopComponent.class, "RAReportsTopComponent.previewButton.text")); // NOI18N
        previewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                previewButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(RAReportsTopComponent.class, "RAReportsTopComponent.jButton1.text")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontal layout: fixed 126 px left and 205 px right margins. The list can grow from
        // 753 px wide. Preview and save sit at fixed widths on the left, and a stretchable gap
        // pushes jButton1 to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(126, 126, 126)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 753, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton2)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(previewButton, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)))
                .addGap(205, 205, 205))
        );
        // Vertical layout: equal stretchable gaps of at least 87 px above and below centre the
        // column. The list is fixed at 328 px high, and the three bottom buttons share a baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(87, Short.MAX_VALUE)
                .addComponent(jButton2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 328, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(previewButton)
                    .addComponent(jButton1))
                .addContainerGap(87, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Templates are copied before listing so that new or updated bundled reports appear at once.
     * The model is cleared before refilling so that repeated presses do not duplicate entries.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        ReportManager.copyNewTemplates(dba);
        reportModel.clear();
        List<Report> listReports = ReportManager.listReports(dba);
        for (Report report : listReports) {
            reportModel.addElement(report);
        }
        
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Nothing reacts to selection here; generateHtml reads the current selection when save or
     * preview is pressed.
     */
    private void jList1ValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_jList1ValueChanged
        
    }//GEN-LAST:event_jList1ValueChanged

    private void saveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        // A null house means no project is loaded. Without one, ReportManager.generateReport would
        // return null, so the user is told up front instead.
        if (dba.getHouse() == null) {
            RMessagePopup.showMessageDialog(null, "No Project Open");
            return;
        }
        
        FileDialog fd = new FileDialog((Frame)null, "Choose a destination", FileDialog.SAVE);
        // Only .txt and .html names are offered. A FilenameFilter on an AWT FileDialog is not
        // honoured on every platform, so other names may still come back.
        fd.setFilenameFilter(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return (name.endsWith(".txt") || name.endsWith(".html"));
            }
        });
        
        // report.html is the suggested name. setVisible blocks until the user confirms or cancels.
        fd.setFile("report.html");
        fd.setVisible(true);
        String filename = fd.getFile();
        // FileDialog returns a null file name when the dialog is cancelled.
        if (filename == null) {
            System.out.println("You cancelled the choice");
            return;
        }
        // Directory and name are joined by plain string concatenation, so the full path depends on
        // the directory string ending in a separator.
        File file = new File(fd.getDirectory() + filename);
        generateHtml(file);
    }//GEN-LAST:event_saveButtonActionPerformed

    private void previewButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_previewButtonActionPerformed
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        if (dba.getHouse() == null) {
            RMessagePopup.showMessageDialog(null, "No Project Open");
            return;
        }
        try {
            // The suffix makes the temp name end in Report.html, so the browser treats it as HTML.
            // The file is left in the temp directory after it is opened.
            File f = File.createTempFile("Rako", "Report.html");
            generateHtml(f);
            
            
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }//GEN-LAST:event_previewButtonActionPerformed

    /**
     * A trailing "/" is appended to the reports folder path before it is passed to the launcher.
     * If Desktop is not supported, this handler does nothing.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        String defaultReportsLocation = dba.getDefaultReportsLocation().toString() + "/";
      
        if (Desktop.isDesktopSupported()) {
            try {
                // Lowercasing with Locale.ENGLISH keeps the "win"/"mac" checks stable under
                // locales such as Turkish, where the default lowercase of "I" differs.
                String os = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
                if (os.contains("mac") || os.contains("darwin")) {
                    Runtime.getRuntime().exec(new String[]{"open", defaultReportsLocation});
            } else if (os.contains("win")) {
                    Runtime.getRuntime().exec(new String[]{"explorer.exe", defaultReportsLocation});
                } else {
                
                
                    // On other systems the path is shown in an input dialog, so the user can copy
                    // it and open it by hand.
                    RMessagePopup.showInputDialog(null, "Location", defaultReportsLocation, 2);
                }
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
                // If launching the file manager throws, the path is shown in the same dialog as a
                // fallback.
                RMessagePopup.showInputDialog(null, "Location", defaultReportsLocation, 2);
            }
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * With no selection it returns before the target file is touched. After that point the
     * PrintWriter creates or truncates the file, so a failed render leaves it empty.
     */
    private void generateHtml(File file) {
        try {
            Report selectedValue = (Report) jList1.getSelectedValue();
            if (selectedValue == null) {
                return;
            }
            PrintWriter out = new PrintWriter(file);
            
            DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
            File defaultReportsLocation = dba.getDefaultReportsLocation();
          
            // The selected Report's filename is the bare name after the last "/" (set by
            // readReportDetails), so it is resolved again against the reports folder.
            File fn = new File(defaultReportsLocation, selectedValue.getFilename());
            
            // "Room Report" is passed for every template. It is only the Mustache template name
            // and a provisional filename, which generateReport then replaces with the full path.
            Report generateReport = ReportManager.generateReport(fn, "Room Report");
            if (generateReport == null) {
                out.close();
                return;
            }
            out.print(generateReport.getOutput().toString());
            out.close();
            //open the file
            if (Desktop.isDesktopSupported()) {
                
                // Desktop.browse hands the file URI to the system's default handler. Any
                // IOException here, or from xdg-open below, is dropped without notice.
                Desktop desktop = Desktop.getDesktop();
                try {
                    desktop.browse(file.toURI());
                } catch (IOException ex) {
                }
            } else {
                // Without Desktop support, the file URI is passed to xdg-open as one command
                // string.
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec("xdg-open " + file.toURI().toString());
                } catch (IOException ex) {
                }
            }

            
        } catch (FileNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Each time the window opens, the bundled templates are synced again, but the list is not
     * refreshed.
     */
    @Override
    public void componentOpened() {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        ReportManager.copyNewTemplates(dba);
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Only a version marker is persisted. readProperties reads it back but does not use the value.
     */
    public void writeProperties(Properties p) {

        p.setProperty("version", "1.0");
    }

    public void readProperties(Properties p) {
        p.getProperty("version");

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    private JList jList1;
    private JScrollPane jScrollPane2;
    private JButton previewButton;
    private JButton saveButton;
    // End of variables declaration//GEN-END:variables
}
