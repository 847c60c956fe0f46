/*
 * A Swing editor panel ties three named device structures to on-screen controls. DUALRELAY_OPT
 * drives a group of mode radio buttons and a stop checkbox, DUALRELAY_LATCH drives a latch-time
 * combo box through the latchValues table, and RACUB485_OPTIONS drives five checkboxes, a louvre
 * checkbox and two tilt spinners. setData copies a structure into the controls and getData copies
 * the controls back; both pick the branch by the location's description and return false when none
 * matches. setDevice stores the device that the panel's button later addresses, through the
 * connected interface, and getCompatibleEeproms lists the same three descriptions as required.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RComboBox;
import com.dradelio.components.RPanel;
import com.dradelio.components.RRadioButton;
import com.dradelio.components.RSpinner;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceCommands;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.DualRelay_Opts;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.RacubSmOpts;
import com.dradelio.rasoft.TransferService;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIDeviceOptional;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class DP_BlindsSmart extends RPanel implements DPIStructured, DPIDeviceOptional {
    private static final long serialVersionUID = 1L;
    /**
     * Index-aligned with the nine entries of jComboBox1's model, so entry i of the combo is stored
     * as latchValues[i] (index 0, "Don't Latch", is 0; index 3, "1s", is 50). Both lists must keep
     * the same length and order, or getData writes the wrong number or indexes past the end.
     */
    private final int[] latchValues = new int[] { 0, 10, 25, 50, 75, 100, 150, 200, 250 };
    /**
     * Device whose room and channel sendCommand addresses; it stays null until setDevice runs, so
     * setDevice must be called before the button is pressed.
     */
    private Device d;

    /**
     * Builds and lays out every control first, then applies the shared editor styling to this
     * panel; no device or data is loaded here, so the controls show their built-in defaults until
     * setData runs.
     */
    public DP_BlindsSmart() {
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
    }

    /**
     * Creates the controls, gives them localized texts and tooltips from the bundle, wires the
     * three listeners and builds three titled sub-panels: jPanel6 (mode) and jPanel11 (five
     * checkboxes) side by side, with jPanel10 (louvre and tilt) below them.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel10 = new JPanel();
        jCheckBox1 = new RCheckBox();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jSpinner1 = new RSpinner();
        jSpinner2 = new RSpinner();
        jButton1 = new JButton();
        jPanel6 = new JPanel();
        jCheckBox8 = new RCheckBox();
        // Starts hidden because jRadioButton1, not jRadioButton4, is the initial selection;
        // jRadioButton4StateChanged shows it while that button is selected.
        jCheckBox8.setVisible(false);
        jLabel8 = new JLabel();
        jComboBox1 = new RComboBox<String>();
        // The latch combo and its label start visible to match jRadioButton1 being selected
        // initially; jRadioButton1StateChanged then keeps them in step with that button.
        jComboBox1.setVisible(true);
        jLabel9 = new JLabel();
        jLabel9.setVisible(true);
        jRadioButton2 = new RRadioButton();
        jRadioButton3 = new RRadioButton();
        // Hidden from the start and never shown, yet still in buttonGroup1 and still read and
        // written by setData and getData as the fade flag, so a device with fade enabled ends up
        // with an invisible button selected.
        jRadioButton3.setVisible(false);
        jRadioButton1 = new RRadioButton();
        jRadioButton4 = new RRadioButton();
        jPanel11 = new JPanel();
        jCheckBox2 = new RCheckBox();
        jCheckBox3 = new RCheckBox();
        jCheckBox4 = new RCheckBox();
        jCheckBox5 = new RCheckBox();
        jCheckBox6 = new RCheckBox();

        jPanel10.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jPanel10.border.title")));
        jPanel10.setPreferredSize(new Dimension(161, 190));

        Mnemonics.setLocalizedText(jCheckBox1, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jCheckBox1.text"));
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jLabel1.text"));
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jLabel2.text"));

        // Both spinners accept whole numbers 0 to 255 in steps of 1; the defaults 75 and 10 stay
        // until setData loads RACUB485_OPTIONS.
        jSpinner1.setModel(new SpinnerNumberModel(75, 0, 255, 1));

        jSpinner2.setModel(new SpinnerNumberModel(10, 0, 255, 1));

        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jButton1.text"));
        // The button's only action is the fixed sub-command sent through sendCommand.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel10Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel10Layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(jPanel10Layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel10Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSpinner2, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 90, Short.MAX_VALUE))
                    .addGroup(jPanel10Layout.createSequentialGroup()
                        .addComponent(jCheckBox1)
                        .addGap(57, 57, 57)))
                )
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBox1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel10Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel10Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jSpinner2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jButton1)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        jPanel6.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jPanel6.border.title")));
        jPanel6.setMinimumSize(new Dimension(0, 227));
        jPanel6.setPreferredSize(new Dimension(229, 227));

        Mnemonics.setLocalizedText(jCheckBox8, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jCheckBox8.text"));
        jCheckBox8.setToolTipText(NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jCheckBox8.toolTipText"));

        Mnemonics.setLocalizedText(jLabel8, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jLabel8.text"));
        jLabel8.setToolTipText(NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jLabel8.toolTipText"));

        // These nine labels line up one to one with latchValues; setData and getData convert
        // through the selected index, not through the text.
        jComboBox1.setModel(new DefaultComboBoxModel<String>(new String[] { "Don't Latch", "0.02s", "0.5s", "1s", "1.5s", "2s", "3s", "4s", "5s" }));
        jComboBox1.setToolTipText(NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jComboBox1.toolTipText"));

        Mnemonics.setLocalizedText(jLabel9, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jLabel9.text"));
        jLabel9.setToolTipText(NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jLabel9.toolTipText"));

        // Putting the four radio buttons in one ButtonGroup means selecting any one clears the
        // others, so at most one mode is active at a time.
        buttonGroup1.add(jRadioButton2);
        Mnemonics.setLocalizedText(jRadioButton2, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jRadioButton2.text"));

        buttonGroup1.add(jRadioButton3);
        Mnemonics.setLocalizedText(jRadioButton3, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jRadioButton3.text"));
        jRadioButton3.setToolTipText(NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jRadioButton3.toolTipText"));

        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setSelected(true);
        Mnemonics.setLocalizedText(jRadioButton1, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jRadioButton1.text"));
        jRadioButton1.setToolTipText(NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jRadioButton1.toolTipText"));
        // A ChangeListener fires on every model change (armed, pressed, rollover as well as
        // selection), so the handler re-reads isSelected each time; it also runs when setData
        // calls setSelected, so loading data updates the combo's visibility too.
        jRadioButton1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jRadioButton1StateChanged(evt);
            }
        });

        buttonGroup1.add(jRadioButton4);
        Mnemonics.setLocalizedText(jRadioButton4, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jRadioButton4.text"));
        jRadioButton4.setToolTipText(NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jRadioButton4.toolTipText"));
        // Same pattern as jRadioButton1: visibility of jCheckBox8 follows this button's selection,
        // including changes made by setData.
        jRadioButton4.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jRadioButton4StateChanged(evt);
            }
        });

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addGroup(jPanel6Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel8, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel6Layout.createSequentialGroup()
                                .addGroup(jPanel6Layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(jRadioButton3)
                                    .addComponent(jRadioButton1))
                                .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addComponent(jRadioButton2)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addGroup(jPanel6Layout.createParallelGroup(Alignment.TRAILING)
                            .addGroup(jPanel6Layout.createSequentialGroup()
                                .addComponent(jLabel9)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel6Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jCheckBox8)
                                .addComponent(jRadioButton4)))
                        .addGap(0, 6, Short.MAX_VALUE)))
            )
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel8)
                .addGap(0, 0, 0)
                .addComponent(jRadioButton2)
                .addGap(0, 0, 0)
                .addComponent(jRadioButton3)
                .addGap(0, 0, 0)
                .addComponent(jRadioButton1)
                .addGap(0, 0, 0)
                .addGroup(jPanel6Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jRadioButton4)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jCheckBox8)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel11.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jPanel11.border.title")));
        jPanel11.setPreferredSize(new Dimension(161, 190));

        // All five options default to checked until setData loads RACUB485_OPTIONS.
        jCheckBox2.setSelected(true);
        Mnemonics.setLocalizedText(jCheckBox2, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jCheckBox2.text"));

        jCheckBox3.setSelected(true);
        Mnemonics.setLocalizedText(jCheckBox3, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jCheckBox3.text"));

        jCheckBox4.setSelected(true);
        Mnemonics.setLocalizedText(jCheckBox4, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jCheckBox4.text"));

        jCheckBox5.setSelected(true);
        Mnemonics.setLocalizedText(jCheckBox5, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jCheckBox5.text"));

        jCheckBox6.setSelected(true);
        Mnemonics.setLocalizedText(jCheckBox6, NbBundle.getMessage(DP_BlindsSmart.class, "DP_BlindsSmart.jCheckBox6.text"));

        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jCheckBox2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jCheckBox3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jCheckBox4, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jCheckBox5, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jCheckBox6, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jCheckBox2)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jCheckBox3)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jCheckBox4)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jCheckBox5)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jCheckBox6)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Outer layout: flexible container gaps on both sides of each axis keep the content
        // centred, jPanel6 and jPanel11 share one row at height 200, and jPanel10 sits below at a
        // fixed 452 by 192.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jPanel10, GroupLayout.PREFERRED_SIZE, 452, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
                        ))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jPanel10, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                )
        );
    }

    /**
     * Shows the latch combo and its label only while jRadioButton1 is selected, so the latch time
     * is visible just for that mode; getData still writes DUALRELAY_LATCH from the combo whatever
     * mode is chosen.
     */
    private void jRadioButton1StateChanged(ChangeEvent evt) {
        jComboBox1.setVisible(jRadioButton1.isSelected());
        jLabel9.setVisible(jRadioButton1.isSelected());
    }

    /**
     * Shows the stop checkbox only while jRadioButton4 is selected; getData still writes the stop
     * flag from it even when it is hidden.
     */
    private void jRadioButton4StateChanged(ChangeEvent evt) {
        jCheckBox8.setVisible(jRadioButton4.isSelected());
    }

    /**
     * Sends sub-command 80 with value 0x80 to the current device; no panel data is involved.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        sendCommand(80, 0x80);
    }

    @Override
    public boolean setData(RaStructure ras, TransferLocation loc) {
        if (loc.isDescriptionType("DUALRELAY_OPT", DualRelay_Opts.class)) {
            DualRelay_Opts dualRelayOpts = (DualRelay_Opts) ras;
            // Inside a ButtonGroup, setSelected(false) does not clear a selected toggle button, so
            // of these four lines only those with true take effect and the last true one wins; for
            // example, momEn and latch both true leaves jRadioButton4 selected.
            jRadioButton1.setSelected(dualRelayOpts.isMomEn());
            // jRadioButton2 stands for none of the three flags, which is how getData encodes it:
            // all of fade, momentary and latch written as false.
            jRadioButton2.setSelected(!dualRelayOpts.isMomEn() && !dualRelayOpts.isFadeEn() && !dualRelayOpts.isLatch());
            jRadioButton3.setSelected(dualRelayOpts.isFadeEn());
            jRadioButton4.setSelected(dualRelayOpts.isLatch());
            jCheckBox8.setSelected(dualRelayOpts.isStop());
            return true;
        }
        if (loc.isDescription("DUALRELAY_LATCH")) {
            // The latch time is the first int of the structure, read as a raw stored value and
            // then matched against the table.
            int latchVal = ras.getInt(0);
            // Pick the entry whose stored value is within 5 below the read value
            for (int i = 0; i < this.latchValues.length; i++) {
                // A read value v matches entry i when latchValues[i] <= v < latchValues[i] + 5;
                // for example 52 selects index 3 ("1s"). Table entries are at least 10 apart, so
                // at most one matches, and a value such as 60 matches none and leaves the combo's
                // earlier selection unchanged.
                if (latchVal >= this.latchValues[i] && latchVal < this.latchValues[i] + 5) {
                    jComboBox1.setSelectedIndex(i);
                    break;
                }
            }
            return true;
        }
        if (loc.isDescriptionType("RACUB485_OPTIONS", RacubSmOpts.class)) {
            RacubSmOpts sData = (RacubSmOpts) ras;
            // Each of the five option bits maps straight to one checkbox in jPanel11, in the same
            // order as the setters in getData.
            jCheckBox2.setSelected(sData.isS0Stop());
            jCheckBox3.setSelected(sData.isS1Open());
            jCheckBox4.setSelected(sData.isS2Open());
            jCheckBox5.setSelected(sData.isS3Stop());
            jCheckBox6.setSelected(sData.isS4Close());

            // The louvre flag and the two tilt values fill jPanel10; the spinners receive the
            // stored numbers as they are.
            jCheckBox1.setSelected(sData.isLouvre());
            jSpinner1.setValue(sData.getTiltOffset());
            jSpinner2.setValue(sData.getTiltFSD());
            return true;
        }
        // No handled description matched, so the caller learns this panel does not own the
        // location.
        return false;
    }

    @Override
    public boolean getData(RaStructure ras, TransferLocation loc) {
        this.validate();
        if (loc.isDescriptionType("DUALRELAY_OPT", DualRelay_Opts.class)) {
            DualRelay_Opts dualRelayOpts = (DualRelay_Opts) ras;
            // The three flags come from three of the four radio buttons; because the group allows
            // one selection, at most one of fade, momentary and latch is written true, and
            // jRadioButton2 produces all three false.
            dualRelayOpts.setFadeEn(jRadioButton3.isSelected());
            dualRelayOpts.setMomEn(jRadioButton1.isSelected());
            dualRelayOpts.setLatch(jRadioButton4.isSelected());
            dualRelayOpts.setStop(jCheckBox8.isSelected());
            return true;
        }
        if (loc.isDescription("DUALRELAY_LATCH")) {
            // Turns the combo's index back into its stored value, for example index 3 writes 50,
            // which setData reads back as index 3, so a load followed by a save keeps the value
            // stable.
            int latchVal = this.latchValues[jComboBox1.getSelectedIndex()];
            ras.setInt(0, latchVal);
            return true;
        }
        if (loc.isDescriptionType("RACUB485_OPTIONS", RacubSmOpts.class)) {
            RacubSmOpts sData = (RacubSmOpts) ras;
            // Order and mapping mirror setData, so the checkbox for each option bit is the same in
            // both directions.
            sData.setS0Stop(jCheckBox2.isSelected());
            sData.setS1Open(jCheckBox3.isSelected());
            sData.setS2Open(jCheckBox4.isSelected());
            sData.setS3Stop(jCheckBox5.isSelected());
            sData.setS4Close(jCheckBox6.isSelected());

            sData.setLouvre(jCheckBox1.isSelected());
            // The cast holds because both spinner models were built from int arguments, so
            // SpinnerNumberModel hands back Integer values.
            sData.setTiltOffset((Integer) jSpinner1.getValue());
            sData.setTiltFSD((Integer) jSpinner2.getValue());
            return true;
        }
        return false;
    }

    @Override
    public void valueChanged(DeviceDataChange data) {
    }

    /**
     * Sends one sub-command to the stored device over the connected interface. It gives up
     * silently, with no return value, when the transfer service's alertInvalid check on d returns
     * true or when the interface reports it is not connected for sending commands; an IOException
     * from the send is shown to the user in a popup.
     */
    private void sendCommand(int command, int val) {
        // The transfer service comes from the global Lookup on every call rather than being held
        // in a field.
        TransferService ts = Lookup.getDefault().lookup(TransferService.class);
        if (ts.alertInvalid(d)) {
            return;
        }

        RacomInterface racom = RacomHelper.get();
        if (racom.notConnected(ControlDeviceAbility.SEND_COMMAND)) {
            return;
        }
        ControlDeviceCommands sendDevice = racom.getConnectedCommandsDevice();
        try {
            // The target is the device's room and channel; val & 0xFF keeps only the low eight
            // bits before the byte cast, so 0x80 is sent as the byte -128, whose bit pattern is
            // 0x80, and the last argument is always 0.
            sendDevice.sendSubCommand(d.getRoom(), d.getChannel(), command, (byte) (val & 0xFF), 0);
        } catch (IOException ex) {
            // A null parent is passed to the popup, so the dialog has no owner window; the command
            // is not retried.
            RMessagePopup.showMessageDialog(null, ex.getMessage());
        }
    }

    @Override
    public boolean setDevice(Device d) {
        this.d = d;
        return true;
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        return new CompatibleEeprom[] {
                new CompatibleEeprom("DUALRELAY_OPT").setRequired(true),
                new CompatibleEeprom("DUALRELAY_LATCH").setRequired(true),
                new CompatibleEeprom("RACUB485_OPTIONS").setRequired(true)
            };
    }

    /**
     * Component fields assigned only in initComponents; jRadioButton1 to jRadioButton4 share
     * buttonGroup1, and jCheckBox8, jComboBox1 and jLabel9 have their visibility driven by the two
     * radio listeners.
     */
    private ButtonGroup buttonGroup1;
    private JButton jButton1;
    private RCheckBox jCheckBox1;
    private RCheckBox jCheckBox2;
    private RCheckBox jCheckBox3;
    private RCheckBox jCheckBox4;
    private RCheckBox jCheckBox5;
    private RCheckBox jCheckBox6;
    private RCheckBox jCheckBox8;
    private RComboBox<String> jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel6;
    private RRadioButton jRadioButton1;
    private RRadioButton jRadioButton2;
    private RRadioButton jRadioButton3;
    private RRadioButton jRadioButton4;
    private RSpinner jSpinner1;
    private RSpinner jSpinner2;
}
