/*
 * Edits one MB1Special record through a Swing panel of five mutually exclusive radio choices, each
 * with its own inputs. setData copies the record's command and sub-command into the widgets.
 * putData reads them back in two steps: it picks the command from the selected radio and its
 * checkbox, then packs the sub-command byte from that choice's combo boxes or spinner. The two
 * methods share nothing but the widgets, so edits reach the record only when putData is called.
 * Property-change handlers on each radio enable only the inputs that belong to that radio.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RComboBox;
import com.dradelio.components.RRadioButton;
import com.dradelio.components.RSpinner;
import com.dradelio.raapi.structures.MB1Special;
import com.dradelio.raapi.structures.MB1SpecialCommand;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class MB1SpecialForm extends JPanel {
    private RRadioButton beepRadio;
    /**
     * Keeps at most one of the five radios selected, which putData's if-else chain relies on.
     */
    private ButtonGroup buttonGroup1;
    private RRadioButton globalEventsRadio;
    private RRadioButton holidayRadio;
    /**
     * Checked maps to ENABLE_ALL_TIMED_EVENTS and unchecked to DISABLE_ALL_TIMED_EVENTS in both
     * directions.
     */
    private RCheckBox jCheckBox1;
    private RCheckBox jCheckBox2;
    private RCheckBox jCheckBox3;
    private RComboBox jComboBox4;
    /**
     * Beep length, stored in the low nibble of the sub-command; jComboBox6 holds the pitch for the
     * high nibble.
     */
    private RComboBox jComboBox5;
    private RComboBox jComboBox6;
    private JLabel jLabel3;
    /**
     * Room number, 0 to 255; jSpinner4 below holds the macro number, 1 to 64.
     */
    private RSpinner jSpinner3;
    private RSpinner jSpinner4;
    private RRadioButton macroRadio;
    private RRadioButton roomEventRadio;

    /**
     * All widgets exist only after initComponents returns, so setData and putData can be used as
     * soon as construction ends.
     */
    public MB1SpecialForm() {
        initComponents();
    }

    /**
     * Paired enable/disable commands share one radio and differ only in its checkbox. A command
     * with no case here leaves the widgets untouched, and inputs of other choices keep their
     * earlier values.
     */
    public void setData(MB1Special data) {
        switch (data.getSpecialCommand()) {
            case HOLIDAY_MODE:
                holidayRadio.setSelected(true);
                // The sub-command is used directly as the item index: 0 selects the first of the
                // two holiday items, 1 the second.
                jComboBox4.setSelectedIndex(data.getSpecialSubCommand());
                break;

            case BEEP:
                beepRadio.setSelected(true);
                // high nibble holds the pitch, low nibble the length
                jComboBox6.setSelectedIndex(data.getSpecialSubCommand() >> 4);
                // Example: sub-command 0x21 gives pitch index 2 (Low Pitch) and length index 1
                // (Medium Length).
                jComboBox5.setSelectedIndex(data.getSpecialSubCommand() & 0x0F);
                break;

            case DISABLE_ALL_TIMED_EVENTS:
            case ENABLE_ALL_TIMED_EVENTS:
                globalEventsRadio.setSelected(true);
                jCheckBox1.setSelected(data.getSpecialCommand() ==
                        MB1SpecialCommand.ENABLE_ALL_TIMED_EVENTS);
                break;

            case DISALBE_ROOM_EVENTS:
            case ENABLED_ROOM_EVENTS:
                roomEventRadio.setSelected(true);
                jCheckBox2.setSelected(data.getSpecialCommand() ==
                        MB1SpecialCommand.ENABLED_ROOM_EVENTS);
                // Masking with 0x00FF keeps only the low eight bits, so the spinner gets 0 to 255;
                // a value of -56 shows as 200.
                jSpinner3.setValue(data.getSpecialSubCommand() & 0x00FF);
                break;

            case DISABLE_MACRO:
            case ENABLED_MACRO:
                macroRadio.setSelected(true);
                jCheckBox3.setSelected(data.getSpecialCommand() == MB1SpecialCommand.ENABLED_MACRO);
                jSpinner4.setValue(data.getSpecialSubCommand() & 0x00FF);
                break;
        }
    }

    /**
     * If no radio is selected, the first step changes nothing and the second step works on the
     * command the record already had.
     */
    public void putData(MB1Special data) {
        if (holidayRadio.isSelected()) {
            data.setSpecialCommand(MB1SpecialCommand.HOLIDAY_MODE);
        } else if (beepRadio.isSelected()) {
            data.setSpecialCommand(MB1SpecialCommand.BEEP);
        } else if (globalEventsRadio.isSelected()) {
            // The checkbox chooses the enable or disable member of the pair.
            if (jCheckBox1.isSelected()) {
                data.setSpecialCommand(MB1SpecialCommand.ENABLE_ALL_TIMED_EVENTS);
            } else {
                data.setSpecialCommand(MB1SpecialCommand.DISABLE_ALL_TIMED_EVENTS);
            }
        } else if (roomEventRadio.isSelected()) {
            if (jCheckBox2.isSelected()) {
                data.setSpecialCommand(MB1SpecialCommand.ENABLED_ROOM_EVENTS);
            } else {
                data.setSpecialCommand(MB1SpecialCommand.DISALBE_ROOM_EVENTS);
            }
        } else if (macroRadio.isSelected()) {
            if (jCheckBox3.isSelected()) {
                data.setSpecialCommand(MB1SpecialCommand.ENABLED_MACRO);
            } else {
                data.setSpecialCommand(MB1SpecialCommand.DISABLE_MACRO);
            }
        }

        // The global timed-event commands have no case, so their sub-command byte stays as the
        // record already had it.
        switch (data.getSpecialCommand()) {
            case HOLIDAY_MODE:
                // Holiday item index 0 or 1 becomes the sub-command byte.
                data.setSpecialSubCommand((byte) (jComboBox4.getSelectedIndex() & 0xFF));
                break;

            case BEEP:
                // Length goes in the low nibble and pitch in the high nibble, mirroring setData.
                // With length index 1 and pitch index 2 the byte is 1 + 0x20 = 0x21. Each combo
                // has four items, so each index fits its nibble.
                data.setSpecialSubCommand((byte) (
                        (jComboBox5.getSelectedIndex() & 0x0F) + ((jComboBox6.getSelectedIndex() << 4)
                                & 0xF0)));
                break;

            case DISALBE_ROOM_EVENTS:
            case ENABLED_ROOM_EVENTS:
                // The model's number is cut to its low eight bits before the narrowing cast; the
                // spinner's 0 to 255 range keeps it whole.
                data.setSpecialSubCommand((byte) (((SpinnerNumberModel) jSpinner3.getModel()).getNumber()
                        .intValue() & 0xFF));
                // Writes the stored byte back into the spinner, read as unsigned, so the shown
                // value matches what was written.
                jSpinner3.setValue(data.getSpecialSubCommand() & 0x00FF);
                break;

            case ENABLED_MACRO:
            case DISABLE_MACRO:
                // The macro spinner allows only 1 to 64, so the byte holds the chosen number
                // unchanged.
                data.setSpecialSubCommand((byte) (((SpinnerNumberModel) jSpinner4.getModel()).getNumber()
                        .intValue() & 0xFF));
                break;
        }

    }

    /**
     * Builds every widget, sets their texts from the class's resource bundle through Mnemonics,
     * registers the radios' handlers and lays out the panel.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        holidayRadio = new RRadioButton();
        beepRadio = new RRadioButton();
        roomEventRadio = new RRadioButton();
        macroRadio = new RRadioButton();
        jComboBox4 = new RComboBox();
        jComboBox5 = new RComboBox();
        jComboBox6 = new RComboBox();
        jSpinner3 = new RSpinner();
        jCheckBox2 = new RCheckBox();
        jLabel3 = new JLabel();
        jSpinner4 = new RSpinner();
        jCheckBox3 = new RCheckBox();
        globalEventsRadio = new RRadioButton();
        jCheckBox1 = new RCheckBox();

        // Font style 1 is Font.BOLD; every radio gets the same bold font.
        this.buttonGroup1.add(this.holidayRadio);
        this.holidayRadio.setFont(new Font("Tahoma", 1, 11));
        Mnemonics.setLocalizedText(this.holidayRadio, NbBundle.getMessage(MB1SpecialForm.class, "MB1SpecialForm.holidayRadio.text"));
        this.holidayRadio.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                MB1SpecialForm.this.holidayRadioPropertyChange(evt);
            }
        });

        this.buttonGroup1.add(this.beepRadio);
        this.beepRadio.setFont(new Font("Tahoma", 1, 11));
        // Beep is the default choice, so putData on a fresh form with no setData call yields a
        // BEEP command.
        this.beepRadio.setSelected(true);
        Mnemonics.setLocalizedText(this.beepRadio, NbBundle.getMessage(MB1SpecialForm.class, "MB1SpecialForm.beepRadio.text"));
        this.beepRadio.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                MB1SpecialForm.this.beepRadioPropertyChange(evt);
            }
        });

        this.buttonGroup1.add(this.roomEventRadio);
        this.roomEventRadio.setFont(new Font("Tahoma", 1, 11));
        Mnemonics.setLocalizedText(this.roomEventRadio, NbBundle.getMessage(MB1SpecialForm.class, "MB1SpecialForm.roomEventRadio.text"));
        this.roomEventRadio.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                MB1SpecialForm.this.roomEventRadioPropertyChange(evt);
            }
        });

        this.buttonGroup1.add(this.macroRadio);
        this.macroRadio.setFont(new Font("Tahoma", 1, 11));
        Mnemonics.setLocalizedText(this.macroRadio, NbBundle.getMessage(MB1SpecialForm.class, "MB1SpecialForm.macroRadio.text"));
        this.macroRadio.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                MB1SpecialForm.this.macroRadioPropertyChange(evt);
            }
        });

        // The order of the combo items is the encoding: their indices are the values stored in the
        // sub-command.
        this.jComboBox4.setModel(new DefaultComboBoxModel(new String[]{"Start Playback", "Stop Playback"}));

        this.jComboBox5.setModel(new DefaultComboBoxModel(new String[]{"Short Length", "Medium Length", "Long Length", "Very Long Length"}));

        this.jComboBox6.setModel(new DefaultComboBoxModel(new String[]{"High Pitch", "Medium Pitch", "Low Pitch", "Very Low Pitch"}));

        // Room spinner: starts at 0, range 0 to 255, step 1, matching one unsigned byte.
        this.jSpinner3.setModel(new SpinnerNumberModel(0, 0, 255, 1));

        Mnemonics.setLocalizedText(this.jCheckBox2, NbBundle.getMessage(MB1SpecialForm.class, "MB1SpecialForm.jCheckBox2.text"));

        Mnemonics.setLocalizedText(this.jLabel3, NbBundle.getMessage(MB1SpecialForm.class, "MB1SpecialForm.jLabel3.text"));

        // Macro spinner: starts at 1, range 1 to 64, step 1.
        this.jSpinner4.setModel(new SpinnerNumberModel(1, 1, 64, 1));

        Mnemonics.setLocalizedText(this.jCheckBox3, NbBundle.getMessage(MB1SpecialForm.class, "MB1SpecialForm.jCheckBox3.text"));

        this.buttonGroup1.add(this.globalEventsRadio);
        this.globalEventsRadio.setFont(new Font("Tahoma", 1, 11));
        Mnemonics.setLocalizedText(this.globalEventsRadio, NbBundle.getMessage(MB1SpecialForm.class, "MB1SpecialForm.globalEventsRadio.text"));
        this.globalEventsRadio.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                MB1SpecialForm.this.globalEventsRadioPropertyChange(evt);
            }
        });

        Mnemonics.setLocalizedText(this.jCheckBox1, NbBundle.getMessage(MB1SpecialForm.class, "MB1SpecialForm.jCheckBox1.text"));

        // In the layout calls, -2 and -1 are GroupLayout.PREFERRED_SIZE and DEFAULT_SIZE, which
        // pin the combos and spinners to their preferred size.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // One left-aligned column with flexible side gaps of up to 26 pixels. Beep's two combos
        // sit side by side. The checkboxes, label and spinners sit in a sub-column indented 21
        // pixels.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap(26, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addComponent(this.jComboBox5, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jComboBox6, -2, -1, -2)).addComponent(
                this.macroRadio).addComponent(this.holidayRadio).addComponent(this.beepRadio).addComponent(this.roomEventRadio).addComponent(this.globalEventsRadio).addComponent(
                this.jComboBox4, -2, -1, -2).addGroup(layout.createSequentialGroup().addGap(21, 21, 21).addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jLabel3).addComponent(this.jCheckBox2).addComponent(
                this.jSpinner3, -2, -1, -2).addGroup(
                layout.createSequentialGroup().addComponent(this.jCheckBox3).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
                this.jSpinner4, -2, -1, -2)).addComponent(this.jCheckBox1)))).addContainerGap(26, Short.MAX_VALUE)));

        // Each radio sits directly above its inputs with a zero gap, and unrelated-size gaps
        // separate the groups. Flexible 0 to 26 pixel gaps at top and bottom take up spare height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(0, 26, Short.MAX_VALUE).addComponent(this.holidayRadio).addGap(
                0, 0, 0).addComponent(this.jComboBox4, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.beepRadio).addGap(0, 0, 0).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
                this.jComboBox5, -2, -1, -2).addComponent(this.jComboBox6, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.globalEventsRadio).addGap(0, 0, 0).addComponent(this.jCheckBox1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.roomEventRadio).addGap(0, 0, 0).addComponent(this.jCheckBox2).addGap(3, 3, 3).addComponent(this.jLabel3).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jSpinner3, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.macroRadio).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.jCheckBox3).addComponent(
                this.jSpinner4, -2, -1, -2)).addGap(0, 26, Short.MAX_VALUE)));
    }

    /**
     * Each handler reads its radio's selection on every property change that radio reports. It
     * enables that radio's inputs while the radio is selected and disables them otherwise.
     */
    private void holidayRadioPropertyChange(PropertyChangeEvent evt) {
        this.jComboBox4.setEnabled(this.holidayRadio.isSelected());
    }

    /**
     * Both beep combos follow the beep radio together.
     */
    private void beepRadioPropertyChange(PropertyChangeEvent evt) {
        this.jComboBox5.setEnabled(this.beepRadio.isSelected());
        this.jComboBox6.setEnabled(this.beepRadio.isSelected());
    }

    private void globalEventsRadioPropertyChange(PropertyChangeEvent evt) {
        this.jCheckBox1.setEnabled(this.globalEventsRadio.isSelected());
    }

    /**
     * The room checkbox and spinner follow the room radio.
     */
    private void roomEventRadioPropertyChange(PropertyChangeEvent evt) {
        this.jCheckBox2.setEnabled(this.roomEventRadio.isSelected());
        this.jSpinner3.setEnabled(this.roomEventRadio.isSelected());
    }

    /**
     * Both macro inputs follow the macro radio.
     */
    private void macroRadioPropertyChange(PropertyChangeEvent evt) {
        this.jSpinner4.setEnabled(this.macroRadio.isSelected());
        this.jCheckBox3.setEnabled(this.macroRadio.isSelected());
    }
}
