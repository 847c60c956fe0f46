package com.dradelio.deviceComponents;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.UserPreferences;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

final class DefaultSaveLocationsPanel extends JPanel {

    private final DefaultSaveLocationsOptionsPanelController controller;
    private JTextField backupsTextField;
    private JTextField firmwareTextField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JTextField projectTextField;
    private JTextField reportsTextField;
    private JTextField templateTextField;

    DefaultSaveLocationsPanel(DefaultSaveLocationsOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        projectTextField = new JTextField();
        templateTextField = new JTextField();
        jLabel2 = new JLabel();
        firmwareTextField = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        reportsTextField = new JTextField();
        backupsTextField = new JTextField();
        jLabel5 = new JLabel();

        jLabel1.setLabelFor(projectTextField);
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DefaultSaveLocationsPanel.class, "DefaultSaveLocationsPanel.jLabel1.text")); // NOI18N

        projectTextField.setText(NbBundle.getMessage(DefaultSaveLocationsPanel.class, "DefaultSaveLocationsPanel.projectTextField.text")); // NOI18N
        projectTextField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                projectTextFieldMouseClicked(evt);
            }
        });

        templateTextField.setText(NbBundle.getMessage(DefaultSaveLocationsPanel.class, "DefaultSaveLocationsPanel.templateTextField.text")); // NOI18N
        templateTextField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                templateTextFieldMouseClicked(evt);
            }
        });

        jLabel2.setLabelFor(templateTextField);
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DefaultSaveLocationsPanel.class, "DefaultSaveLocationsPanel.jLabel2.text")); // NOI18N

        firmwareTextField.setText(NbBundle.getMessage(DefaultSaveLocationsPanel.class, "DefaultSaveLocationsPanel.firmwareTextField.text")); // NOI18N
        firmwareTextField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                firmwareTextFieldMouseClicked(evt);
            }
        });

        jLabel3.setLabelFor(firmwareTextField);
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(DefaultSaveLocationsPanel.class, "DefaultSaveLocationsPanel.jLabel3.text")); // NOI18N

        jLabel4.setLabelFor(reportsTextField);
        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(DefaultSaveLocationsPanel.class, "DefaultSaveLocationsPanel.jLabel4.text")); // NOI18N

        reportsTextField.setText(NbBundle.getMessage(DefaultSaveLocationsPanel.class, "DefaultSaveLocationsPanel.reportsTextField.text")); // NOI18N
        reportsTextField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                reportsTextFieldMouseClicked(evt);
            }
        });

        backupsTextField.setText(NbBundle.getMessage(DefaultSaveLocationsPanel.class, "DefaultSaveLocationsPanel.backupsTextField.text")); // NOI18N
        backupsTextField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                backupsTextFieldMouseClicked(evt);
            }
        });

        jLabel5.setLabelFor(backupsTextField);
        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(DefaultSaveLocationsPanel.class, "DefaultSaveLocationsPanel.jLabel5.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(projectTextField)
                    .addComponent(templateTextField)
                    .addComponent(firmwareTextField)
                    .addComponent(reportsTextField)
                    .addComponent(backupsTextField)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4)
                            .addComponent(jLabel5))
                        .addGap(0, 372, Short.MAX_VALUE))).addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(projectTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(templateTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(firmwareTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(reportsTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel5)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(backupsTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void projectTextFieldMouseClicked(MouseEvent evt) {//GEN-FIRST:event_projectTextFieldMouseClicked
        if (updateFile(projectTextField) != null) {
            controller.changed();
        }
    }//GEN-LAST:event_projectTextFieldMouseClicked

    private void templateTextFieldMouseClicked(MouseEvent evt) {//GEN-FIRST:event_templateTextFieldMouseClicked
        if (updateFile(templateTextField) != null) {
            controller.changed();
        }
    }//GEN-LAST:event_templateTextFieldMouseClicked

    private void firmwareTextFieldMouseClicked(MouseEvent evt) {//GEN-FIRST:event_firmwareTextFieldMouseClicked
        if (updateFile(firmwareTextField) != null) {
            controller.changed();
        }
    }//GEN-LAST:event_firmwareTextFieldMouseClicked

    private void reportsTextFieldMouseClicked(MouseEvent evt) {//GEN-FIRST:event_reportsTextFieldMouseClicked
        if (updateFile(reportsTextField) != null) {
            controller.changed();
        }
    }//GEN-LAST:event_reportsTextFieldMouseClicked

    private void backupsTextFieldMouseClicked(MouseEvent evt) {//GEN-FIRST:event_backupsTextFieldMouseClicked
        if (updateFile(backupsTextField) != null) {
            controller.changed();
        }
    }//GEN-LAST:event_backupsTextFieldMouseClicked
    private String updateFile(JTextField field) {
        FileDialog fd = new FileDialog((Frame) null, "Choose a file", FileDialog.SAVE);
        fd.setFile(field.getText());
        fd.setVisible(true);
        String filename = fd.getFile();
        if (filename == null){
            System.out.println("You cancelled the choice");
        }
        else {
            field.setText(fd.getDirectory());
        }
        return filename;        
    }

    void load() {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        backupsTextField.setText(dba.getDefaultBackupsLocation().toString());
        reportsTextField.setText(dba.getDefaultReportsLocation().toString());
        projectTextField.setText(dba.getDefaultProjectsLocation().toString());
        templateTextField.setText(dba.getDefaultTemplateLocation().toString());
        firmwareTextField.setText(dba.getDefaultFirmwareLocation().toString());
    }

    void store() {
         UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
         prefs.setDefaultBackupsLocation(backupsTextField.getText());
         prefs.setDefaultFirmwareLocation(firmwareTextField.getText());
         prefs.setDefaultProjectsLocation(projectTextField.getText());
         prefs.setDefaultReportsLocation(reportsTextField.getText());
         prefs.setDefaultTemplatesLocation(templateTextField.getText());
    }

    boolean valid() {
        // TODO check whether form is consistent and complete
        return true;
    }
}
