/*
 * Swing summary page shown as the wizard's last step. It displays the entered room name and the
 * channel count before the user presses Finish. RWWizardPanel3 calls setNameAmount from
 * readSettings each time the page is shown, which replaces the placeholder label texts set in
 * initComponents. getName gives the step title for the wizard's step list.
 */
package com.dradelio.houseviewer.newroomwizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.openide.awt.Mnemonics;

public final class RWVisualPanel3 extends JPanel {
    public RWVisualPanel3() {
        initComponents();
    }
    @Override
    public String getName() {
      return java.util.ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("OPTIONS");
    }
    
 /**
  * Both strings are shown as given; the caller builds the "Name: ..." and "... Channels" texts.
  */
 public void setNameAmount(String name, String amount) {
        jLabel2.setText(name);
        jLabel3.setText(amount);
        
    }


    private void initComponents() {

        jButton2 = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();

        Mnemonics.setLocalizedText(jButton2, "Add Another"); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel1, "Click Finish To Add"); // NOI18N

        // Placeholder texts, visible only until setNameAmount runs.
        Mnemonics.setLocalizedText(jLabel2, "Error"); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, "Creating"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The instruction label spans the width from a 6 px inset. The name and count labels share
        // a row that starts 125 px in, with 60 px between them.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(125, 125, 125)
                .addComponent(jLabel2)
                .addGap(60, 60, 60)
                .addComponent(jLabel3)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically there is a 91 px top gap, then the name and count labels centered on one
        // line, then the 79 px instruction label.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(91, 91, 91)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel3)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(131, Short.MAX_VALUE))
        );
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
    }


    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
}
