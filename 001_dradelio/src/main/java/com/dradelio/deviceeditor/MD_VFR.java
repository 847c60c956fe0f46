/*
 * A Swing panel that edits one VFR structure: setData copies the structure's flags, input length
 * and ten tri-state input states into the form, and getData writes them back into a structure.
 * setDevice hides the input buttons beyond a variable-input device's input count, and getData
 * saves hidden buttons as IGNORE. jSpinner1 and the inputLength slider mirror each other through
 * their change listeners. comboLessActionPerformed refreshes the red warnShort0 label from the
 * comboLess listener, the slider listener, getData and setData. Two extra checkboxes are shown and
 * read only when the structure is a WAVFRStructure2.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RComboBox;
import com.dradelio.components.RMultiButton;
import com.dradelio.deviceeditor.components.FloatJSlider;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.TriStatePin;
import com.dradelio.raapi.VariableInputDevice;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.VFRStructure;
import com.dradelio.raapi.structures.WAVFRStructure2;
import com.dradelio.rasoft.deviceeditor.MDData;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The model data panel for the VFR template
 *
 */
public class MD_VFR extends javax.swing.JPanel implements MDData {

    /**
     * Supplies the localized texts for the two combo box models built in the constructor.
     */
    private static final ResourceBundle BUNDLE;

    static {
        BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle");
    }
    private static final long serialVersionUID = 1L;
    /**
     * Last device passed to setDevice.
     */
    private Device d;

    /**
     * Ten input buttons in letter order, so index i matches entry i of the TriStatePin arrays read
     * and written by getData and setData.
     */
    private final List<RMultiButton> requireds;

    /**
     * Creates new form MD_VFR
     */
    public MD_VFR() {
        // Created before initComponents and the button loop, because the loop fills this list.
        this.requireds = new ArrayList<>();
        // Builds every widget, including the combo boxes and inputPanel, so it must run before the
        // models are replaced and before the buttons are added.
        initComponents();

        // Localize all of the combo boxes initial values
        comboRelease.setModel(new DefaultComboBoxModel<>(new String[]{BUNDLE.getString("TRIGGER ON MAKE"), BUNDLE.getString("TRIGGER ON BREAK")}));
        // Entry order matters: getData and setData treat index 1 as shorter-than in comboLess and
        // as trigger-on-release in comboRelease, and index 0 as the other choice.
        comboLess.setModel(new DefaultComboBoxModel<>(new String[]{BUNDLE.getString("INPUT LONGER THAN"), BUNDLE.getString("INPUT SHORTER THAN")}));

        // One button per possible input
        char current = 'A';
        // Exactly ten buttons; setDevice, getData and setData all loop over indices 0 to 9 of this
        // list.
        for (int i = 0; i < 10; i++) {

            // Add a tristate pin that has no default level ie A,B,C etc
            JToggleButton jButtond = new JToggleButton();
            jButtond.setFocusPainted(false);
            jButtond.setFocusable(false);
            jButtond.setText(String.valueOf(current++));
            // current was already advanced on the line above, so current - 1 is this pass's
            // letter; on the first pass current goes from 'A' to 'B' and the button is labelled
            // 'A'. Each button starts in the IGNORE state.
            RMultiButton jButton = new RMultiButton(String.valueOf((char) (current - 1)), TriStatePin.IGNORE);
            this.requireds.add(jButton);
            // inputPanel uses a one-column GridLayout, so the buttons stack A to J from top to
            // bottom.
            this.inputPanel.add(jButton);
        }
        // Stays hidden until setDevice sees a device with exactly nine inputs.
        warnJ.setVisible(false);
    }

    /**
     * Stores the device and hides the input buttons beyond the number of inputs the device has.
     *
     * @param d
     * @return true
     */
    @Override
    public boolean setDevice(Device d) {
        this.d = d;

        // Any other device leaves all ten buttons visible and warnJ as it was.
        if (d instanceof VariableInputDevice) {
            final int inputs = ((VariableInputDevice) d).getNumberOfIntputs();
            // The warning is tied only to a count of nine; every other count, including ten, hides
            // it.
            warnJ.setVisible(inputs == 9);
            for (int i = 0; i < 10; i++) {
                RMultiButton butt = this.requireds.get(i);
                // For example, six inputs shows A to F and hides G to J; a count above ten leaves
                // all ten visible.
                butt.setVisible(i < inputs);
            }
        }
        return true;
    }

    /**
     * Casts the structure down to a VFR structure and copies the settings from the form into it.
     *
     * @param fData
     * @return true
     */
    @Override
    public boolean getData(RaStructure fData) {

        // Refreshes only the warning label before saving; it changes nothing in the structure.
        comboLessActionPerformed(null);
        // Throws ClassCastException if the caller passes a structure that is not a VFRStructure.
        VFRStructure fd = (VFRStructure) fData;

        TriStatePin[] mask = new TriStatePin[10];

        for (int i = 0; i < 10; i++) {
            RMultiButton butt = this.requireds.get(i);
            // A hidden button may still hold a state loaded by setData, so hidden inputs are
            // written as IGNORE instead of their button state.
            if (butt.isVisible()) {
                mask[i] = butt.getState();
            } else {
                mask[i] = TriStatePin.IGNORE;
            }
        }

        fd.setOutputs(mask);
        // Set to true on every save, whatever the button states are.
        fd.setMaskEnabled(true);
        fd.setActive(chkEnabled.isSelected());
        // Enabling clears the deleted flag, but unchecking the box leaves the deleted flag
        // unchanged.
        if (fd.isActive()) {
            fd.setDeleted(false);
        }
        fd.setSendStopOnRelease(chkSendStop.isSelected());
        // Index 1 is the "TRIGGER ON BREAK" entry set up in the constructor.
        fd.setTriggerOnRelease(comboRelease.getSelectedIndex() == 1);
        fd.setInputShorterThan(comboLess.getSelectedIndex() == 1);
        // Read from the slider, not the spinner; the two are kept in step by their change
        // listeners.
        fd.setInputLength(inputLength.getFloatValue());
        fd.setNoPrev(updatePreviousCheck.isSelected());

        // Only this subclass receives the two extra flags; for a plain VFRStructure the checkbox
        // states are ignored.
        if (fd instanceof WAVFRStructure2) {
            WAVFRStructure2 w2 = (WAVFRStructure2) fd;
            w2.setOrMode(orModeCheck.isSelected());
            w2.setOnlyOnIfOff(onIfOffCheck.isSelected());
        }

        return true;
    }

    /**
     * Loads the settings of the VFR structure into the form.
     *
     * @param fData
     * @return true
     *
     */
    @Override
    public boolean setData(RaStructure fData) {

        // Throws ClassCastException for a structure that is not a VFRStructure.
        VFRStructure fd = (VFRStructure) fData;

        // Clear these two flag bits in the structure before loading the form
        fd.setBit(0, 6, false);
        fd.setBit(3, 0, false);

        chkEnabled.setSelected(fd.isActive());
        chkSendStop.setSelected(fd.isSendStopOnRelease());
        comboRelease.setSelectedIndex(fd.isTriggerOnRelease() ? 1 : 0);
        comboLess.setSelectedIndex(fd.isInputShorterThan() ? 1 : 0);
        // The spinner's listener copies this value into the slider, and the next line sets the
        // slider directly as well.
        jSpinner1.setValue(fd.getInputLength());
        // The slider's listener writes the value back to the spinner and refreshes the short-input
        // warning.
        inputLength.setFloatValue(fd.getInputLength());
        updatePreviousCheck.setSelected(fd.isNoPrev());

        TriStatePin[] outputs = fd.getOutputs();

        // The outputs array must hold at least ten entries. Hidden buttons also take their stored
        // state here; getData replaces those with IGNORE.
        for (int i = 0; i <= 9; i++) {
            this.requireds.get(i).setState(outputs[i]);
        }

        // Runs after comboLess and the slider are both loaded, so the warning matches the loaded
        // values.
        comboLessActionPerformed(null);
        
        // Visibility is reset on every load, so switching between structure types shows or hides
        // the two extra checkboxes each time.
        if (fData instanceof WAVFRStructure2) {
            this.orModeCheck.setVisible(true);
            this.onIfOffCheck.setVisible(true);
            WAVFRStructure2 w2 = (WAVFRStructure2) fData;
            this.orModeCheck.setSelected(w2.isOrMode());
            this.onIfOffCheck.setSelected(w2.isOnlyOnIfOff());
        }else{
            this.orModeCheck.setVisible(false);
            this.onIfOffCheck.setVisible(false);
        }
        return true;
    }

    @Override
    public Template_Type getTemplateType() {
        // Reports WAVFR even when the loaded structure is a plain VFRStructure.
        return Template_Type.WAVFR;
    }

    @Override
    public String getQuickText(RaStructure ras, int rowIndex, boolean html) {
        // Gives no quick text for any row or format.
        return null;
    }

    /**
     * Ignores every device property change.
     */
    public void devicePropertyChange(Device d, PropertyChangeEvent pe) {
        // We dont draw anything from the main object
    }

    @Override
    public boolean isIndexed() {
        // Does not use index in this way
        return false;
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        chkEnabled = new RCheckBox();
        comboRelease = new RComboBox<>();
        comboLess = new RComboBox<>();
        jLabel1 = new JLabel();
        chkSendStop = new RCheckBox();
        jSpinner1 = new JSpinner();
        inputLength = new FloatJSlider();
        updatePreviousCheck = new RCheckBox();
        warnShort0 = new JLabel();
        orModeCheck = new RCheckBox();
        onIfOffCheck = new RCheckBox();
        inputPanel = new JPanel();
        warnJ = new JLabel();

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.jLabel2.text")); // NOI18N

        jPanel2.setBorder(BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.jPanel2.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(chkEnabled, org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.chkEnabled.text")); // NOI18N

        comboLess.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                comboLessActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(chkSendStop, org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.chkSendStop.text")); // NOI18N

        // The spinner runs from 0.0 to 10.0 in steps of 0.1, starting at 0.0.
        jSpinner1.setModel(new SpinnerNumberModel(0.0, 0.0, 10.0, 0.1));
        jSpinner1.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                jSpinner1StateChanged(evt);
            }
        });

        inputLength.setMajorTickSpacing(100);
        inputLength.setMinorTickSpacing(50);
        inputLength.setPaintTicks(true);
        inputLength.setToolTipText(org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.inputLength.toolTipText")); // NOI18N
        // Initial slider position before setData loads a stored length.
        inputLength.setValue(5);
        inputLength.setExtent(1);
        // Float ceiling set just above the spinner's 10.0 maximum.
        inputLength.setFloatMaximum(10.01F);
        inputLength.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                inputLengthStateChanged(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(updatePreviousCheck, org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.updatePreviousCheck.text")); // NOI18N

        warnShort0.setForeground(new Color(255, 0, 0));
        org.openide.awt.Mnemonics.setLocalizedText(warnShort0, org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.warnShort0.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(orModeCheck, org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.orModeCheck.text")); // NOI18N
        orModeCheck.setToolTipText(org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.orModeCheck.toolTipText")); // NOI18N

        // Selected by default; setData overwrites it only for a WAVFRStructure2.
        onIfOffCheck.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(onIfOffCheck, org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.onIfOffCheck.text")); // NOI18N
        onIfOffCheck.setToolTipText(org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.onIfOffCheck.toolTipText")); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(chkSendStop, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(comboRelease, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(comboLess, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(inputLength, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(updatePreviousCheck, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(warnShort0, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(chkEnabled, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1)))
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(orModeCheck, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
                    .addComponent(onIfOffCheck, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(chkEnabled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(19, 19, 19)
                .addComponent(chkSendStop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(comboRelease, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(comboLess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(warnShort0, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(inputLength, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(updatePreviousCheck, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(orModeCheck, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(onIfOffCheck, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        inputPanel.setBorder(BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.inputPanel.border.title"))); // NOI18N
        // Zero rows means any number of rows in a single column, which holds the ten input
        // buttons.
        inputPanel.setLayout(new GridLayout(0, 1));

        warnJ.setForeground(new Color(255, 0, 0));
        org.openide.awt.Mnemonics.setLocalizedText(warnJ, org.openide.util.NbBundle.getMessage(MD_VFR.class, "MD_VFR.warnJ.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(warnJ, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(inputPanel, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(inputPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(warnJ)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jSpinner1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSpinner1StateChanged
        // Spinner to slider half of the mirroring; the spinner's Number is converted to float for
        // the slider.
        inputLength.setFloatValue(((SpinnerNumberModel) jSpinner1.getModel()).getNumber().floatValue());
    }//GEN-LAST:event_jSpinner1StateChanged

    private void inputLengthStateChanged(ChangeEvent evt) {//GEN-FIRST:event_inputLengthStateChanged
        // Slider to spinner half of the mirroring, followed by a warning refresh because the
        // length may now be zero.
        jSpinner1.setValue(inputLength.getFloatValue());
        comboLessActionPerformed(null);
    }//GEN-LAST:event_inputLengthStateChanged

    private void comboLessActionPerformed(ActionEvent evt) {
        // Show a warning when "shorter than" is selected with a zero input length
        this.warnShort0.setVisible(comboLess.getSelectedIndex() == 1 && inputLength.getValue() == 0);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private RCheckBox chkEnabled;
    private RCheckBox chkSendStop;
    /**
     * Index 0 means longer-than and index 1 means shorter-than; read by getData and the warning
     * check.
     */
    private RComboBox comboLess;
    private RComboBox comboRelease;
    /**
     * Source of the input length saved by getData; mirrored by jSpinner1.
     */
    private FloatJSlider inputLength;
    /**
     * Holds the ten input buttons added in the constructor.
     */
    private JPanel inputPanel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel2;
    /**
     * Numeric twin of inputLength, kept in step by both change listeners.
     */
    private JSpinner jSpinner1;
    private RCheckBox onIfOffCheck;
    private RCheckBox orModeCheck;
    private RCheckBox updatePreviousCheck;
    /**
     * Red label shown by setDevice only for a device with exactly nine inputs.
     */
    private JLabel warnJ;
    /**
     * Red label shown only for shorter-than with a zero slider value.
     */
    private JLabel warnShort0;
    // End of variables declaration//GEN-END:variables

    @Override
    public boolean saveRequirements(RaStructure data) {
        // Returns false for every structure, unlike the other data methods here, which return
        // true.
        return false;
    }
}
