/*
 * Shows ten required-flag toggle buttons, lettered A to J, each in a grid row beside a multi-state
 * LED button, and converts between those widgets and plain arrays. The constructor builds the
 * grid, then gathers the buttons and LEDs into two parallel lists, so index x of each list refers
 * to the button and LED in the same row. setRequireds/getRequireds move boolean flags in and out
 * of the buttons. setLEDs/getLEDs move LED states as bytes that are LedMaskState ordinals.
 * setLedsVisible hides or shows the LED columns and their header labels together.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.LedMultiButton;
import com.dradelio.components.RToggleButton;
import com.dradelio.raapi.LedMaskState;

import java.util.ArrayList;
import java.util.List;

/**
 * A Swing panel whose layout code lives in initComponents; the rest of the class only talks to the
 * components through the two lists.
 */
public class WiredKeyPad extends javax.swing.JPanel {

    /**
     * Ordered so that entry x sits in the same grid row as mainbuttons entry x; setLEDs, getLEDs
     * and setLedsVisible all depend on this order.
     */
    private final List<LedMultiButton> leds = new ArrayList<LedMultiButton>();
    /**
     * Ordered A to J, so array index 0 of setRequireds/getRequireds is button A and index 9 is
     * button J.
     */
    private final List<RToggleButton> mainbuttons = new ArrayList<RToggleButton>();
    /**
     * Holds the last value passed to setLedsVisible; it starts true because the components are
     * created visible.
     */
    private boolean ledsVisible = true;

    public WiredKeyPad() {
        // Must run before the lists are filled, because the component fields stay null until
        // initComponents creates them.
        initComponents();

        // List of LED multi buttons - setState(byte)
        // List of required toggle buttons - setSelected(boolean)
        leds.add(ledMultiButton1);
        leds.add(ledMultiButton3);
        leds.add(ledMultiButton4);
        leds.add(ledMultiButton5);
        leds.add(ledMultiButton6);
        // Entries 0 to 4 are the left-column LEDs beside A to E; from here, entries 5 to 9 are the
        // right-column LEDs beside F to J.
        leds.add(ledMultiButton7);
        leds.add(ledMultiButton8);
        leds.add(ledMultiButton9);
        leds.add(ledMultiButton10);
        leds.add(ledMultiButton11);

        mainbuttons.add(AButton);
        mainbuttons.add(BButton);
        mainbuttons.add(CButton);
        mainbuttons.add(DButton);
        mainbuttons.add(EButton);
        mainbuttons.add(FButton);
        mainbuttons.add(GButton);
        mainbuttons.add(HButton);
        mainbuttons.add(IButton);
        mainbuttons.add(JButton);

        // Toggle buttons take no keyboard focus and draw no focus ring, so clicking them only
        // changes their selected state.
        for (RToggleButton jb : mainbuttons) {
            jb.setFocusPainted(false);
            jb.setFocusable(false);
        }


    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        ledMultiButton1 = new com.dradelio.components.LedMultiButton();
        AButton = new com.dradelio.components.RToggleButton();
        FButton = new com.dradelio.components.RToggleButton();
        ledMultiButton7 = new com.dradelio.components.LedMultiButton();
        ledMultiButton3 = new com.dradelio.components.LedMultiButton();
        BButton = new com.dradelio.components.RToggleButton();
        GButton = new com.dradelio.components.RToggleButton();
        ledMultiButton8 = new com.dradelio.components.LedMultiButton();
        ledMultiButton4 = new com.dradelio.components.LedMultiButton();
        CButton = new com.dradelio.components.RToggleButton();
        HButton = new com.dradelio.components.RToggleButton();
        ledMultiButton9 = new com.dradelio.components.LedMultiButton();
        ledMultiButton5 = new com.dradelio.components.LedMultiButton();
        DButton = new com.dradelio.components.RToggleButton();
        IButton = new com.dradelio.components.RToggleButton();
        ledMultiButton10 = new com.dradelio.components.LedMultiButton();
        ledMultiButton6 = new com.dradelio.components.LedMultiButton();
        EButton = new com.dradelio.components.RToggleButton();
        JButton = new com.dradelio.components.RToggleButton();
        ledMultiButton11 = new com.dradelio.components.LedMultiButton();

        // Six rows by four columns give 24 cells, filled left to right in add order, with 2 pixels
        // between rows. The four labels form the header, then each row is LED, button, button,
        // LED. Reordering the add calls moves widgets between cells.
        setLayout(new java.awt.GridLayout(6, 4, 0, 2));

        // jLabel2 and jLabel5 sit over the two LED columns, which is why setLedsVisible hides them
        // with the LEDs.
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.jLabel2.text")); // NOI18N
        add(jLabel2);

        jLabel3.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.jLabel3.text")); // NOI18N
        add(jLabel3);

        jLabel4.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.jLabel4.text")); // NOI18N
        add(jLabel4);

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel5, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.jLabel5.text")); // NOI18N
        add(jLabel5);
        // First body row: LED 1, button A, button F, LED 7. The rows below follow the same pattern
        // down to LED 6, E, J, LED 11.
        add(ledMultiButton1);

        org.openide.awt.Mnemonics.setLocalizedText(AButton, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.AButton.text")); // NOI18N
        add(AButton);

        org.openide.awt.Mnemonics.setLocalizedText(FButton, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.FButton.text")); // NOI18N
        add(FButton);
        add(ledMultiButton7);
        add(ledMultiButton3);

        org.openide.awt.Mnemonics.setLocalizedText(BButton, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.BButton.text")); // NOI18N
        add(BButton);

        org.openide.awt.Mnemonics.setLocalizedText(GButton, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.GButton.text")); // NOI18N
        add(GButton);
        add(ledMultiButton8);
        add(ledMultiButton4);

        org.openide.awt.Mnemonics.setLocalizedText(CButton, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.CButton.text")); // NOI18N
        add(CButton);

        org.openide.awt.Mnemonics.setLocalizedText(HButton, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.HButton.text")); // NOI18N
        add(HButton);
        add(ledMultiButton9);
        add(ledMultiButton5);

        org.openide.awt.Mnemonics.setLocalizedText(DButton, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.DButton.text")); // NOI18N
        add(DButton);

        org.openide.awt.Mnemonics.setLocalizedText(IButton, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.IButton.text")); // NOI18N
        add(IButton);
        add(ledMultiButton10);
        add(ledMultiButton6);

        org.openide.awt.Mnemonics.setLocalizedText(EButton, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.EButton.text")); // NOI18N
        add(EButton);

        org.openide.awt.Mnemonics.setLocalizedText(JButton, org.openide.util.NbBundle.getMessage(WiredKeyPad.class, "WiredKeyPad.JButton.text")); // NOI18N
        add(JButton);
        add(ledMultiButton11);
    }
    // </editor-fold>
    private com.dradelio.components.RToggleButton AButton;
    private com.dradelio.components.RToggleButton BButton;
    private com.dradelio.components.RToggleButton CButton;
    private com.dradelio.components.RToggleButton DButton;
    private com.dradelio.components.RToggleButton EButton;
    private com.dradelio.components.RToggleButton FButton;
    private com.dradelio.components.RToggleButton GButton;
    private com.dradelio.components.RToggleButton HButton;
    private com.dradelio.components.RToggleButton IButton;
    private com.dradelio.components.RToggleButton JButton;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private com.dradelio.components.LedMultiButton ledMultiButton1;
    private com.dradelio.components.LedMultiButton ledMultiButton10;
    private com.dradelio.components.LedMultiButton ledMultiButton11;
    private com.dradelio.components.LedMultiButton ledMultiButton3;
    private com.dradelio.components.LedMultiButton ledMultiButton4;
    private com.dradelio.components.LedMultiButton ledMultiButton5;
    private com.dradelio.components.LedMultiButton ledMultiButton6;
    private com.dradelio.components.LedMultiButton ledMultiButton7;
    private com.dradelio.components.LedMultiButton ledMultiButton8;
    private com.dradelio.components.LedMultiButton ledMultiButton9;

    /**
     * Sets current selected statuses of required components.
     */
    public void setRequireds(boolean[] vals) {
        // Reads exactly vals[0] to vals[9]; a shorter array throws ArrayIndexOutOfBoundsException
        // partway through, after the earlier buttons are already set, and any extra entries are
        // ignored.
        for (int x = 0; x <= 9; x++) {
            mainbuttons.get(x).setSelected(vals[x]);
        }
    }

    /**
     * Get Required states
     */
    public boolean[] getRequireds() {
        // Returns a new array each call, so changing it does not affect the buttons.
        boolean[] flags = new boolean[10];
        for (int i = 0; i <= 9; i++) {
            flags[i] = mainbuttons.get(i).isSelected();
        }
        return flags;
    }

    /**
     * Sets current states of LED components.
     */
    public void setLEDs(byte[] vals) {
        // Each byte is used as an index into LedMaskState.values(); for example, vals[2] = 1 gives
        // the LED beside button C the second constant. A negative value or one past the last
        // constant throws ArrayIndexOutOfBoundsException, leaving the earlier LEDs already
        // changed.
        for (int x = 0; x <= 9; x++) {
            leds.get(x).setState(LedMaskState.values()[vals[x]]);
        }
    }

    /**
     * Gets current states of LED components.
     */
    public byte[] getLEDs() {
        byte[] states = new byte[10];
        for (int i = 0; i <= 9; i++) {
            // Stores the enum ordinal cast to byte, which is the same encoding setLEDs reads back,
            // so getLEDs followed by setLEDs restores the same states.
            states[i] = (byte) leds.get(i).getState().ordinal();
        }
        return states;
    }

    public boolean isLedsVisible() {
        return ledsVisible;
    }

    /**
     * Only changes visibility. The LED states are kept, so getLEDs still reports them while the
     * LEDs are hidden.
     */
    public void setLedsVisible(boolean ledsVisible) {
        this.ledsVisible = ledsVisible;
        jLabel2.setVisible(ledsVisible);
        jLabel5.setVisible(ledsVisible);
        for(LedMultiButton led : this.leds) {
            led.setVisible(ledsVisible);
        }
    }
}
