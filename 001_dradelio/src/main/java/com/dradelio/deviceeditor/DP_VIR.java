/*
 * Edits a device's RC5 infrared settings in a Swing panel: a seven-byte command map read and
 * written under the "RC5MAPS" location and an RC5Address structure under "RC5ADD", both exchanged
 * through setData and getData. Every combo change funnels into updateProntoCodes, which passes the
 * current selections and the room taken from setDevice to ProntoCodes. It shows the result in a
 * text area that the checkbox reveals. Choosing a mode enables the command combos only in single
 * room mode and, outside setData, loads default selections. The settingData flag set by setData
 * suppresses those defaults, so loaded values survive.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RComboBox;
import com.dradelio.components.RPanel;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RC5Address;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIDeviceOptional;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import java.awt.Font;

import javax.swing.DefaultComboBoxModel;

/**
 * RC5 in and out of device
 *
 */
public class DP_VIR extends RPanel implements DPIStructured, DPIDeviceOptional {

    private static final long serialVersionUID = 1L;
    /**
     * Room of the device last given to setDevice; null when there is none, in which case
     * updateProntoCodes starts at room 1.
     */
    private Integer referenceRoom = null;
    /**
     * True only while setData runs; modeComboActionPerformed checks it so that selections driven
     * by loaded data do not reset the other combos to defaults. It is cleared in a finally block.
     */
    private boolean settingData;
    /**
     * Names for the 32 RC5 system addresses; the selected index, not the text, is what getData
     * stores as the address, so the entries must stay in order 0 to 31.
     */
    private static final String[] RC5BaseNames = {"0 (TV1)", "1 (TV2)", "2 (Teletext)", "3 (Video)", "4 (LV1)", "5 (VCR1)",
        "6 (VCR2)", "7 (Experimental)", "8 (Sat1)", "9 (Camera)", "10 (Sat2)", "11 ()", "12 (CDV)", "13 (Camcorder)",
        "14 ()", "15 ()", "16 (Pre-amp)", "17 (Tuner)", "18 (Recorder1)", "19 (Pre-amp)", "20 (CD Player)", "21 (Phono)", "22 (SatA)",
        "23 (Recorder2)", "24 ()", "25 ()", "26 (CDR)", "27 (Rako Multiroom)", "28 ()", "29 (Lighting1)", "30 (Lighting2)", "31 (Phone)"};
    /**
     * Names for the 64 RC5 commands shared by all seven command combos; a combo's index is the
     * command number written into RC5MAPS, and setAction treats stored values from 0x40 upward as
     * out of range.
     */
    private static final String[] RC5Action = {"0   (NUMERIC KEY 0)", "1   (NUMERIC KEY 1)", "2   (NUMERIC KEY 2)", "3   (NUMERIC KEY 3)",
        "4   (NUMERIC KEY 4)", "5   (NUMERIC KEY 5)", "6   (NUMERIC KEY 6)", "7   (NUMERIC KEY 7)", "8   (NUMERIC KEY 8)",
        "9  (NUMERIC KEY 9)", "10  ", "11  ", "12  (STANDBY)", "13  (MUTE)", "14  (PRESETS)",
        "15  ", "16  (VOLUME UP)", "17  (VOLUME DOWN)", "18  (BRIGHTNESS\u00a0 +\u00a0)", "19  (BRIGHTNESS -)",
        "20  (COLOR SATURATION +)", "21  (COLOR SATURATION -)", "22  (BASS UP\u00a0)", "23  (BASS DOWN)",
        "24  (TREBLE\u00a0 +\u00a0)", "25  (TREBLE -)", "26  (BALANCE RIGHT)", "27  (BALANCE LEFT)",
        "28  ", "29  ", "30  ", "31  ",
        "32  (CHANNEL +)", "33  (CHANNEL -)", "34  ", "35  ",
        "36  ", "37  ", "38  ", "39  ",
        "40  ", "41  ", "42  ", "43  ",
        "44  ", "45  ", "46  ", "47  ",
        "48  (PAUSE\u00a0)", "49  ", "50  (FAST REVERSE)", "51  ",
        "52  (FAST FORWARD-)", "53  (PLAY)", "54  (STOP & Lighting Off)", "55  (RECORD\u00a0)",
        "56  ", "57  (Lighting Scene 1)", "58  (Lighting Scene 2)", "59  ",
        "60  (Lighting Scene 3)", "61  (Lighting Scene 4)", "62  ", "63  (SYSTEM SELECT)"};

    /** Creates new form DP_VIR */
    public DP_VIR() {
        // Components must exist before the style and visibility calls below act on them.
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
        // The code pane starts hidden and the checkbox unticked, so the two agree until the user
        // toggles the checkbox.
        jCheckBox1.setSelected(false);
        jScrollPane2.setVisible(false);        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton1 = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        modeCombo = new com.dradelio.components.RComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        roomIncrementCombo = new com.dradelio.components.RComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        rc5BaseCombo = new com.dradelio.components.RComboBox<>();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel4 = new javax.swing.JLabel();
        commandOff = new com.dradelio.components.RComboBox<>();
        jLabel5 = new javax.swing.JLabel();
        commandSc1 = new com.dradelio.components.RComboBox<>();
        jLabel6 = new javax.swing.JLabel();
        commandSc2 = new com.dradelio.components.RComboBox<>();
        jLabel7 = new javax.swing.JLabel();
        commandSc3 = new com.dradelio.components.RComboBox<>();
        jLabel8 = new javax.swing.JLabel();
        commandSc4 = new com.dradelio.components.RComboBox<>();
        jLabel9 = new javax.swing.JLabel();
        commandFadeUp = new com.dradelio.components.RComboBox<>();
        jLabel10 = new javax.swing.JLabel();
        commandFadeDown = new com.dradelio.components.RComboBox<>();
        jCheckBox1 = new com.dradelio.components.RCheckBox();
        jScrollPane2 = new com.dradelio.deviceeditor.components.RScrollPane();
        jTextArea1 = new javax.swing.JTextArea();

        org.openide.awt.Mnemonics.setLocalizedText(jButton1, org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jButton1.text")); // NOI18N

        // Single-column grid: each label sits directly above its combo, in the order they are
        // added below.
        jPanel1.setLayout(new java.awt.GridLayout(0, 1));

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jLabel1.text")); // NOI18N
        jPanel1.add(jLabel1);

        // Mode indices 0, 1 and 2 are what getData, setData and ProntoCodes interpret; index 0 is
        // single room, the only mode in which the command combos are editable.
        modeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Single Room Mode", "2 Room Mode", "4 Room Mode"}));
        modeCombo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modeComboActionPerformed(evt);
            }
        });
        jPanel1.add(modeCombo);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jLabel2.text")); // NOI18N
        jPanel1.add(jLabel2);

        // Indices 0, 1 and 2 map onto the two RC5Address increment flags in getData; the third
        // entry sets both flags.
        roomIncrementCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1", "4", "32/30 (Deprecated)"}));
        roomIncrementCombo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                roomIncrementComboActionPerformed(evt);
            }
        });
        jPanel1.add(roomIncrementCombo);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jLabel3.text")); // NOI18N
        jPanel1.add(jLabel3);

        // The base combo lists all 32 addresses; its selected index is written unchanged as the
        // RC5 address.
        rc5BaseCombo.setModel(new DefaultComboBoxModel<>(RC5BaseNames));
        rc5BaseCombo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rc5BaseComboActionPerformed(evt);
            }
        });
        jPanel1.add(rc5BaseCombo);
        jPanel1.add(jSeparator1);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jLabel4.text_1")); // NOI18N
        jPanel1.add(jLabel4);

        // Each command combo gets its own model instance over the shared RC5Action array, so each
        // combo keeps its own independent selection.
        commandOff.setModel(new DefaultComboBoxModel<>(RC5Action));
        commandOff.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commandOffActionPerformed(evt);
            }
        });
        jPanel1.add(commandOff);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel5, org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jLabel5.text_1")); // NOI18N
        jPanel1.add(jLabel5);

        commandSc1.setModel(new DefaultComboBoxModel<>(RC5Action));
        commandSc1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commandSc1ActionPerformed(evt);
            }
        });
        jPanel1.add(commandSc1);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jLabel6.text_1")); // NOI18N
        jPanel1.add(jLabel6);

        commandSc2.setModel(new DefaultComboBoxModel<>(RC5Action));
        commandSc2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commandSc2ActionPerformed(evt);
            }
        });
        jPanel1.add(commandSc2);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel7, org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jLabel7.text_1")); // NOI18N
        jLabel7.setToolTipText(org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jLabel7.toolTipText")); // NOI18N
        jPanel1.add(jLabel7);

        commandSc3.setModel(new DefaultComboBoxModel<>(RC5Action));
        commandSc3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commandSc3ActionPerformed(evt);
            }
        });
        jPanel1.add(commandSc3);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel8, org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jLabel8.text_1")); // NOI18N
        jPanel1.add(jLabel8);

        commandSc4.setModel(new DefaultComboBoxModel<>(RC5Action));
        commandSc4.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commandSc4ActionPerformed(evt);
            }
        });
        jPanel1.add(commandSc4);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel9, org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jLabel9.text_1")); // NOI18N
        jPanel1.add(jLabel9);

        commandFadeUp.setModel(new DefaultComboBoxModel<>(RC5Action));
        commandFadeUp.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commandFadeUpActionPerformed(evt);
            }
        });
        jPanel1.add(commandFadeUp);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel10, org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jLabel10.text_1")); // NOI18N
        jPanel1.add(jLabel10);

        commandFadeDown.setModel(new DefaultComboBoxModel<>(RC5Action));
        commandFadeDown.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commandFadeDownActionPerformed(evt);
            }
        });
        jPanel1.add(commandFadeDown);

        org.openide.awt.Mnemonics.setLocalizedText(jCheckBox1, org.openide.util.NbBundle.getMessage(DP_VIR.class, "DP_VIR.jCheckBox1.text")); // NOI18N
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        jPanel1.add(jCheckBox1);

        // The generated codes are shown here, inside jScrollPane2, which stays hidden until the
        // checkbox is ticked.
        jTextArea1.setColumns(2);
        jTextArea1.setRows(2);
        jTextArea1.setTabSize(4);
        jScrollPane2.setViewportView(jTextArea1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The form panel has a fixed width of 236 pixels and the code pane 338; the flexible gaps
        // on both sides centre the pair horizontally.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 236, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 338, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically the code pane stretches to the available height, while the form panel prefers
        // 404 pixels but may grow.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 404, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jComboBox1PropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_jComboBox1PropertyChange
        roomIncrementCombo.setEnabled(modeCombo.getSelectedIndex() != 0);
    }//GEN-LAST:event_jComboBox1PropertyChange

    /**
     * Runs on user and programmatic mode changes alike. Index 0 (single room) enables the seven
     * command combos and disables the increment combo; the 2 and 4 room modes do the reverse. The
     * base combo stays enabled in every mode.
     */
    private void modeComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modeComboActionPerformed
        int index = modeCombo.getSelectedIndex();
        setRC5FunctionsEnabled(index == 0);
        jLabel2.setEnabled(index != 0);
        roomIncrementCombo.setEnabled(index != 0);
        jLabel3.setEnabled(true);
        rc5BaseCombo.setEnabled(true);
        // setData sets settingData, so values being loaded are not replaced by these defaults;
        // outside setData, any change of mode resets them.
        if (!settingData) {
            if (index == 0) {
                // Single room defaults: base address 5, commands 0x20 (32) and 0x21 (33) for fade
                // up and fade down, 0 for off, and 1 to 4 for the four scenes. JComboBox fires an
                // action event on each setSelectedIndex, so each combo's own handler also
                // regenerates the codes.
                rc5BaseCombo.setSelectedIndex(5); // set base to 5
                commandFadeDown.setSelectedIndex(0x21);
                commandFadeUp.setSelectedIndex(0x20); // set Fades
                commandOff.setSelectedIndex(0); // set Off Key
                commandSc1.setSelectedIndex(1);
                commandSc2.setSelectedIndex(2);
                commandSc3.setSelectedIndex(3);
                commandSc4.setSelectedIndex(4); // Set presets to 1-4
            } else {
                // Multi room modes only move the base to index 27 and leave the command selections
                // as they were.
                rc5BaseCombo.setSelectedIndex(27); // set base to 27
            }
        }
        // Regenerates once more after all selections above are in place, so the text reflects the
        // final state even when no other combo handler ran.
        updateProntoCodes();
    }//GEN-LAST:event_modeComboActionPerformed

    /**
     * Toggles the code pane and re-lays out the panel so that the hidden pane stops taking space;
     * the codes are regenerated only when the pane is being shown.
     */
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed
        boolean showCodes = jCheckBox1.isSelected();
        jScrollPane2.setVisible(showCodes);
        doLayout();
        if (!showCodes) {
            return;
        }
        updateProntoCodes();
    }//GEN-LAST:event_jCheckBox1ActionPerformed

    /**
     * Every selection handler below just regenerates the codes; the text area is updated even
     * while it is hidden.
     */
    private void roomIncrementComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_roomIncrementComboActionPerformed
        updateProntoCodes();
    }//GEN-LAST:event_roomIncrementComboActionPerformed

    private void rc5BaseComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rc5BaseComboActionPerformed
        updateProntoCodes();
    }//GEN-LAST:event_rc5BaseComboActionPerformed

    private void commandOffActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commandOffActionPerformed
        updateProntoCodes();
    }//GEN-LAST:event_commandOffActionPerformed

    private void commandSc1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commandSc1ActionPerformed
        updateProntoCodes();
    }//GEN-LAST:event_commandSc1ActionPerformed

    private void commandSc2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commandSc2ActionPerformed
        updateProntoCodes();
    }//GEN-LAST:event_commandSc2ActionPerformed

    private void commandSc3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commandSc3ActionPerformed
        updateProntoCodes();
    }//GEN-LAST:event_commandSc3ActionPerformed

    private void commandSc4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commandSc4ActionPerformed
        updateProntoCodes();
    }//GEN-LAST:event_commandSc4ActionPerformed

    private void commandFadeUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commandFadeUpActionPerformed
        updateProntoCodes();
    }//GEN-LAST:event_commandFadeUpActionPerformed

    private void commandFadeDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commandFadeDownActionPerformed
        updateProntoCodes();
    }//GEN-LAST:event_commandFadeDownActionPerformed

    /**
     * Collects the seven command indices in the same order getData writes RC5MAPS (off, scenes 1
     * to 4, fade up, fade down), plus the mode, increment and base indices. It hands them to
     * ProntoCodes together with the starting room. setDevice does not call this, so the text keeps
     * the old room until the next call.
     */
    public void updateProntoCodes() {
        int startRoom;
        // A missing device, or a device without a room, falls back to room 1.
        if (referenceRoom != null) {
            startRoom = referenceRoom;
        } else {
            startRoom = 1;
        }
        String pCodes = ProntoCodes.generateProntoCodes(
                new int[]{
                    commandOff.getSelectedIndex(),
                    commandSc1.getSelectedIndex(),
                    commandSc2.getSelectedIndex(),
                    commandSc3.getSelectedIndex(),
                    commandSc4.getSelectedIndex(),
                    commandFadeUp.getSelectedIndex(),
                    commandFadeDown.getSelectedIndex()},
                modeCombo.getSelectedIndex(),
                roomIncrementCombo.getSelectedIndex(),
                rc5BaseCombo.getSelectedIndex(),
                startRoom);
        jTextArea1.setText(pCodes);
        // The fixed-width font is reapplied on every refresh, so every generated line renders with
        // equal character widths.
        jTextArea1.setFont(new java.awt.Font("monospaced", Font.PLAIN, 12));
    }

    /**
     * Enables or greys out all seven command combos together with their labels, jLabel4 to
     * jLabel10; the mode, increment and base controls are handled in modeComboActionPerformed.
     */
    private void setRC5FunctionsEnabled(boolean enabled) {
        commandFadeDown.setEnabled(enabled);
        commandFadeUp.setEnabled(enabled);
        commandOff.setEnabled(enabled);
        commandSc1.setEnabled(enabled);
        commandSc2.setEnabled(enabled);
        commandSc3.setEnabled(enabled);
        commandSc4.setEnabled(enabled);
        jLabel4.setEnabled(enabled);
        jLabel5.setEnabled(enabled);
        jLabel6.setEnabled(enabled);
        jLabel7.setEnabled(enabled);
        jLabel8.setEnabled(enabled);
        jLabel9.setEnabled(enabled);
        jLabel10.setEnabled(enabled);
    }

    /**
     * Selects the stored RC5 command; values outside the 64 commands fall back to 0.
     */
    private void setAction(RComboBox combo, byte data) {
        // Masking turns the signed byte into an unsigned value first: a stored 0xFF arrives as -1,
        // becomes 255 and falls back to index 0 instead of yielding a negative index.
        int action = (data & 0xff);
        if (action >= 0x40) {
            combo.setSelectedIndex(0);
        } else {
            combo.setSelectedIndex(action);
        }
    }

    private javax.swing.JButton jButton1;
    private com.dradelio.components.RCheckBox jCheckBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private com.dradelio.deviceeditor.components.RScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JTextArea jTextArea1;
    private com.dradelio.components.RComboBox<String> commandFadeDown;
    private com.dradelio.components.RComboBox<String> commandFadeUp;
    private com.dradelio.components.RComboBox<String> commandOff;
    private com.dradelio.components.RComboBox<String> commandSc1;
    private com.dradelio.components.RComboBox<String> commandSc2;
    private com.dradelio.components.RComboBox<String> commandSc3;
    private com.dradelio.components.RComboBox<String> commandSc4;
    private com.dradelio.components.RComboBox<String> modeCombo;
    private com.dradelio.components.RComboBox<String> rc5BaseCombo;
    private com.dradelio.components.RComboBox<String> roomIncrementCombo;
    // End of variables declaration//GEN-END:variables

    @Override
    public boolean getData(RaStructure ras, TransferLocation loc) {
        // Writes the seven command indices as bytes in the order off, scenes 1 to 4, fade up, fade
        // down; setData reads them back at the same positions, so the two orders must match.
        // Indices 0 to 63 fit in a byte unchanged.
        if (loc.isDescription("RC5MAPS")) {
            ras.setData(new byte[]{
                        (byte) (commandOff.getSelectedIndex() & 0xff),
                        (byte) (commandSc1.getSelectedIndex() & 0xff),
                        (byte) (commandSc2.getSelectedIndex() & 0xff),
                        (byte) (commandSc3.getSelectedIndex() & 0xff),
                        (byte) (commandSc4.getSelectedIndex() & 0xff),
                        (byte) (commandFadeUp.getSelectedIndex() & 0xff),
                        (byte) (commandFadeDown.getSelectedIndex() & 0xff)
                    });
            return true;
        }
        // Stores the base index as the address and encodes mode and increment into three flags. It
        // starts from all flags cleared, so single room mode writes none.
        if (loc.isDescriptionType("RC5ADD", RC5Address.class)) {
            RC5Address data = (RC5Address) ras;
            data.setRc5Address(rc5BaseCombo.getSelectedIndex());
            data.setRoommode24(false); // reset Address Type Flags
            data.setRoomIncrement14(false);
            data.setRoomIncrement18(false);
            // Worked cases: 2 room with increment 1 gives roommode24 false, flag 14 false and flag
            // 18 true. 4 room with increment 1 sets only roommode24. Increment 4 adds flag 14, and
            // the deprecated entry sets both 14 and 18. setData decodes these same patterns back
            // into the combos.
            if (modeCombo.getSelectedIndex() != 0) {
                data.setRoommode24(modeCombo.getSelectedIndex() == 2);
                if (roomIncrementCombo.getSelectedIndex()
                        == 2) {
                    data.setRoomIncrement14(true);
                    data.setRoomIncrement18(true);
                } else if (roomIncrementCombo.getSelectedIndex()
                        == 1) {
                    data.setRoomIncrement14(true);
                    data.setRoomIncrement18(false);
                } else {
                    data.setRoomIncrement14(false);
                    // In 2 room mode with increment 1, flag 18 is the only flag set; without it
                    // all three flags would be false and setData would read the data back as
                    // single room.
                    data.setRoomIncrement18(!data.isRoommode24());
                }
            }
            return true;
        }
        // Any other location is not handled by this panel; false tells the caller nothing was
        // written.
        return false;
    }

    @Override
    public boolean setData(RaStructure ras, TransferLocation loc) {
        // settingData stays true for the whole load, and the finally block clears it on every
        // return or exception.
        try {
            settingData = true;
            if (loc.isDescription("RC5MAPS")) {
                // The array must hold at least seven bytes; each entry goes through setAction,
                // which range-checks it before selecting.
                byte[] maps = ras.getData();
                setAction(commandOff, maps[0]);
                setAction(commandSc1, maps[1]);
                setAction(commandSc2, maps[2]);
                setAction(commandSc3, maps[3]);
                setAction(commandSc4, maps[4]);
                setAction(commandFadeUp, maps[5]);
                setAction(commandFadeDown, maps[6]);
                return true;
            }
            if (loc.isDescriptionType("RC5ADD", RC5Address.class)) {
                RC5Address data = (RC5Address) ras;
                // Any set flag means a multi room mode: roommode24 selects 4 room, otherwise 2
                // room. Selecting the mode fires modeComboActionPerformed, which updates the
                // enabled states but skips the defaults because settingData is true.
                if (data.isRoomIncrement14() || data.isRoomIncrement18() || data.isRoommode24()) {
                    if (data.isRoommode24()) {
                        modeCombo.setSelectedIndex(2);
                    } else {
                        modeCombo.setSelectedIndex(1);
                    }
                    // Inverse of getData: both increment flags select the deprecated entry, flag
                    // 14 alone selects 4, and anything else selects 1.
                    if (data.isRoomIncrement14() && data.isRoomIncrement18()) {
                        roomIncrementCombo.setSelectedIndex(2);
                    } else if (data.isRoomIncrement14() && !data.isRoomIncrement18()) {
                        roomIncrementCombo.setSelectedIndex(1);
                    } else {
                        roomIncrementCombo.setSelectedIndex(0);
                    }
                } else {
                    roomIncrementCombo.setSelectedIndex(0);
                    modeCombo.setSelectedIndex(0);
                }
                // The stored address is used directly as an index into the 32 base names;
                // JComboBox throws IllegalArgumentException for an index outside 0 to 31.
                rc5BaseCombo.setSelectedIndex(data.getRc5Address());
                return true;
            }
            return false;
        } finally {
            settingData = false;
        }
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        // Declares both locations as required, matching the two descriptions that getData and
        // setData handle.
        return CompatibleEeprom.requireds(new String[]{"RC5MAPS", "RC5ADD"});
    }

    @Override
    public void valueChanged(DeviceDataChange data) {
        //no required
    }

    @Override
    public boolean setDevice(Device d) {
        // Only the room is kept here; the codes are not regenerated, so the shown text picks up
        // the new room on the next updateProntoCodes call. The method always reports success.
        if (d != null && d.getRoom() != null) {
            referenceRoom = d.getRoom();
        } else {
            referenceRoom = null;
        }
        return true;
    }
}
