/*
 * A read-only panel of ten radio buttons that mirrors the on/off state of contacts 0 to 9 reported
 * in a status structure. The constructor builds the widgets, and each call to updateStatus copies
 * the key flags onto the buttons. The buttons are disabled, so the user cannot toggle them and
 * only updateStatus changes what they show. They are not placed in a ButtonGroup, so any number of
 * them can appear selected at the same time.
 */
package com.dradelio.deviceeditor;

import com.dradelio.raapi.structures.CanReqStatusContacts;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * The label and the button row are stacked vertically; the buttons sit side by side inside
 * jPanel1.
 */
public class Diagnostic_Contacts extends javax.swing.JPanel {

    /**
     * Creates new form Diagnostic_Contacts
     */
    public Diagnostic_Contacts() {
        // All widgets and localized texts are created here, so updateStatus must not be called
        // before construction finishes.
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        butA = new JRadioButton();
        butB = new JRadioButton();
        butC = new JRadioButton();
        butD = new JRadioButton();
        butE = new JRadioButton();
        butF = new JRadioButton();
        butG = new JRadioButton();
        butH = new JRadioButton();
        butI = new JRadioButton();
        butJ = new JRadioButton();

        // A grid with zero rows and one column gives one full-width cell per added component: the
        // title first, then the button row.
        setLayout(new GridLayout(0, 1));

        // Keeps the label's current font style and adds bold to it.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        // Mnemonics.setLocalizedText takes the text from the bundle and turns an ampersand marker,
        // if present, into the label's mnemonic.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(Diagnostic_Contacts.class, "Diagnostic_Contacts.jLabel1.text")); // NOI18N
        add(jLabel1);

        // One row with as many columns as buttons, so the ten buttons share the width equally.
        jPanel1.setLayout(new GridLayout(1, 0));

        Mnemonics.setLocalizedText(butA, NbBundle.getMessage(Diagnostic_Contacts.class, "Diagnostic_Contacts.butA.text")); // NOI18N
        // Disabled so the button works only as an indicator; it is the same for every button
        // below.
        butA.setEnabled(false);
        jPanel1.add(butA);

        Mnemonics.setLocalizedText(butB, NbBundle.getMessage(Diagnostic_Contacts.class, "Diagnostic_Contacts.butB.text")); // NOI18N
        butB.setEnabled(false);
        jPanel1.add(butB);

        Mnemonics.setLocalizedText(butC, NbBundle.getMessage(Diagnostic_Contacts.class, "Diagnostic_Contacts.butC.text")); // NOI18N
        butC.setEnabled(false);
        jPanel1.add(butC);

        Mnemonics.setLocalizedText(butD, NbBundle.getMessage(Diagnostic_Contacts.class, "Diagnostic_Contacts.butD.text")); // NOI18N
        butD.setEnabled(false);
        jPanel1.add(butD);

        Mnemonics.setLocalizedText(butE, NbBundle.getMessage(Diagnostic_Contacts.class, "Diagnostic_Contacts.butE.text")); // NOI18N
        butE.setEnabled(false);
        jPanel1.add(butE);

        Mnemonics.setLocalizedText(butF, NbBundle.getMessage(Diagnostic_Contacts.class, "Diagnostic_Contacts.butF.text")); // NOI18N
        butF.setEnabled(false);
        jPanel1.add(butF);

        Mnemonics.setLocalizedText(butG, NbBundle.getMessage(Diagnostic_Contacts.class, "Diagnostic_Contacts.butG.text")); // NOI18N
        butG.setEnabled(false);
        jPanel1.add(butG);

        Mnemonics.setLocalizedText(butH, NbBundle.getMessage(Diagnostic_Contacts.class, "Diagnostic_Contacts.butH.text")); // NOI18N
        butH.setEnabled(false);
        jPanel1.add(butH);

        Mnemonics.setLocalizedText(butI, NbBundle.getMessage(Diagnostic_Contacts.class, "Diagnostic_Contacts.butI.text")); // NOI18N
        butI.setEnabled(false);
        jPanel1.add(butI);

        Mnemonics.setLocalizedText(butJ, NbBundle.getMessage(Diagnostic_Contacts.class, "Diagnostic_Contacts.butJ.text")); // NOI18N
        butJ.setEnabled(false);
        jPanel1.add(butJ);

        add(jPanel1);
    }// </editor-fold>//GEN-END:initComponents

    
    private JRadioButton butA;
    private JRadioButton butB;
    private JRadioButton butC;
    private JRadioButton butD;
    private JRadioButton butE;
    private JRadioButton butF;
    private JRadioButton butG;
    private JRadioButton butH;
    private JRadioButton butI;
    private JRadioButton butJ;
    private JLabel jLabel1;
    private JPanel jPanel1;
    // End of variables declaration//GEN-END:variables

    public void updateStatus(CanReqStatusContacts statusContacts) {
        // Key index i drives the i-th button in order A to J. For example, getKey(3) returning
        // true selects butD. Keys beyond 9 are not shown.
        butA.setSelected(statusContacts.getKey(0));
        butB.setSelected(statusContacts.getKey(1));
        butC.setSelected(statusContacts.getKey(2));
        butD.setSelected(statusContacts.getKey(3));
        butE.setSelected(statusContacts.getKey(4));
        butF.setSelected(statusContacts.getKey(5));
        butG.setSelected(statusContacts.getKey(6));
        butH.setSelected(statusContacts.getKey(7));
        butI.setSelected(statusContacts.getKey(8));
        butJ.setSelected(statusContacts.getKey(9));
    }
}
