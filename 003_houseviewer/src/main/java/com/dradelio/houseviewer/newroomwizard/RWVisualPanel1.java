/*
 * Swing form for the wizard's first step. It holds the room name, an optional explicit room number
 * and a flag for skipping channel entry. The auto-number checkbox sets whether the number field is
 * enabled and what getRoomIdent reports: when it is selected there is no explicit number and the
 * result is null. RWWizardPanel1 fills the form from the wizard properties through the setters and
 * reads it back through the getters. getName supplies the step title shown in the wizard's step
 * list.
 */
package com.dradelio.houseviewer.newroomwizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public final class RWVisualPanel1 extends JPanel {

    /**
     * Starts selected; while it is selected the number field is disabled and getRoomIdent returns
     * null.
     */
    private JCheckBox autoRoomCheckBox;
    /**
     * Starts selected, so by default the wizard jumps past the channel page (see isSkipChannels
     * and RWWizardIterator.nextPanel).
     */
    private JCheckBox jCheckBox2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField roomNameTextField;
    private JTextField roomNumberTextField;

    public RWVisualPanel1() {
        initComponents();
    }

    @Override
    public String getName() {
        // RWWizardIterator uses this string as the step name in the wizard's step list, so the key
        // must exist in the shared bundle or ResourceBundle throws MissingResourceException.
        return java.util.ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("NAME ROOM");
    }

    private void initComponents() {

        roomNameTextField = new JTextField();
        jLabel1 = new JLabel();
        roomNumberTextField = new JTextField();
        jLabel2 = new JLabel();
        autoRoomCheckBox = new JCheckBox();
        jCheckBox2 = new JCheckBox();

        roomNameTextField.setText(NbBundle.getMessage(RWVisualPanel1.class, "RWVisualPanel1.roomNameTextField.text")); // NOI18N
        roomNameTextField.setToolTipText(NbBundle.getMessage(RWVisualPanel1.class, "RWVisualPanel1.roomNameTextField.toolTipText")); // NOI18N

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setLabelFor(roomNameTextField);
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(RWVisualPanel1.class, "RWVisualPanel1.jLabel1.text")); // NOI18N
        jLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);

        roomNumberTextField.setText(NbBundle.getMessage(RWVisualPanel1.class, "RWVisualPanel1.roomNumberTextField.text")); // NOI18N
        roomNumberTextField.setToolTipText(NbBundle.getMessage(RWVisualPanel1.class, "RWVisualPanel1.roomNumberTextField.toolTipText")); // NOI18N
        // Disabled to match the checkbox's initial selected state; the checkbox listener keeps the
        // two in step after that.
        roomNumberTextField.setEnabled(false);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setLabelFor(roomNumberTextField);
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(RWVisualPanel1.class, "RWVisualPanel1.jLabel2.text")); // NOI18N
        jLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);

        autoRoomCheckBox.setSelected(true);
        Mnemonics.setLocalizedText(autoRoomCheckBox, NbBundle.getMessage(RWVisualPanel1.class, "RWVisualPanel1.autoRoomCheckBox.text")); // NOI18N
        // An ActionListener fires on user clicks, not on programmatic setSelected calls.
        autoRoomCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                autoRoomCheckBoxActionPerformed(evt);
            }
        });

        jCheckBox2.setSelected(true);
        Mnemonics.setLocalizedText(jCheckBox2, NbBundle.getMessage(RWVisualPanel1.class, "RWVisualPanel1.jCheckBox2.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Labels are fixed at 129 px and fields at 151 px, so the name row and the number row line
        // up; the skip checkbox sits right-aligned on its own row.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(roomNameTextField, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(autoRoomCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(roomNumberTextField, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(106, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jCheckBox2, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Vertically there is a 68 px top gap, then the name row, a 32 px gap, the number row and
        // the auto checkbox. A stretchable gap of at least 100 px then pushes the skip checkbox to
        // the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(68, 68, 68)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(roomNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addGap(32, 32, 32)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(roomNumberTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(autoRoomCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 100, Short.MAX_VALUE)
                .addComponent(jCheckBox2)
                .addContainerGap())
        );
    }

    private void autoRoomCheckBoxActionPerformed(ActionEvent evt) {
        // Works as the inverse of the checkbox: unchecking auto lets the user type a number, and
        // checking it locks the field.
        roomNumberTextField.setEnabled(!autoRoomCheckBox.isSelected());
    }


    public boolean isSkipChannels() {
        return jCheckBox2.isSelected();
    }

    public String getRoomIdent() {
        // Null means "use the suggested number," and storeSettings and validate both treat it as
        // no explicit ident. Otherwise the raw text is returned unparsed, so it may be non-numeric
        // until RWWizardPanel1.validate checks it.
        if (autoRoomCheckBox.isSelected()) return null;
        return roomNumberTextField.getText();
    }

    public void setRoomIdent(String ident) {
        // Null selects auto numbering and leaves the text untouched. A non-null value only
        // replaces the text and leaves the checkbox as it is.
        if (ident == null) autoRoomCheckBox.setSelected(true);
        else roomNumberTextField.setText(ident);
    }
    public String getRoomName() {
        return roomNameTextField.getText();
    }

    public void setRoomName(String name) {
        this.roomNameTextField.setText(name);
    }
}
