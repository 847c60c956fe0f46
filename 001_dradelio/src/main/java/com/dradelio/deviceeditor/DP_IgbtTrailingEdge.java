/*
 * Shows four checkboxes that edit an IgbtOptions structure for the "IGBT_OPT" transfer location.
 * setData copies the structure's flags into the checkboxes, and getData writes the checkbox states
 * back into a structure the caller supplies. Both methods act only when the location matches that
 * description type; for any other location they return false and change nothing.
 * getCompatibleEeproms declares "IGBT_OPT" as required, and setDevice keeps a reference to the
 * current device.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RPanel;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.IgbtOptions;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIConflictable;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

public class DP_IgbtTrailingEdge extends RPanel implements DPIStructured, DPIDeviceRequired, DPIConflictable {

    private static final long serialVersionUID = 1L;

    /**
     * Creates new form DP_IgbtTrailingEdge
     */
    public DP_IgbtTrailingEdge() {
        // initComponents creates the checkbox fields that setData and getData read, so it has to
        // run here, before the panel can be handed any data.
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
    }
    /**
     * Holds the device most recently passed to setDevice.
     */
    private Device d;

    @Override
    public boolean setData(RaStructure ras, TransferLocation loc) {
        // The location check comes before the cast, so any other location is refused with false
        // and leaves the checkboxes as they were.
        if (loc.isDescriptionType("IGBT_OPT", IgbtOptions.class)) {
            // A location that matches while ras is not an IgbtOptions instance throws
            // ClassCastException here.
            IgbtOptions options = (IgbtOptions) ras;
            // Each checkbox maps to one flag: leading, reduce guardband, disable resolution (the
            // "10Bit" box) and disable zero cross.
            leadingChk.setSelected(options.isLeading());
            reduceGBChk.setSelected(options.isReduceGardband());
            disable10BitChk.setSelected(options.isDisableResolution());
            disableZeroChk.setSelected(options.isDisableZeroCross());
            return true;

        }
        return false;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Four checkboxes plus two labels, and jLabel3 serves as the bold heading.
        disableZeroChk = new RCheckBox();
        reduceGBChk = new RCheckBox();
        disable10BitChk = new RCheckBox();
        jLabel2 = new JLabel();
        leadingChk = new RCheckBox();
        jLabel3 = new JLabel();

        // disableZeroChk is the only control that also gets a tooltip and an action command from
        // the bundle. The others get only their text.
        org.openide.awt.Mnemonics.setLocalizedText(disableZeroChk, org.openide.util.NbBundle.getMessage(DP_IgbtTrailingEdge.class, "DP_IgbtTrailingEdge.disableZeroChk.text")); // NOI18N
        disableZeroChk.setToolTipText(org.openide.util.NbBundle.getMessage(DP_IgbtTrailingEdge.class, "DP_IgbtTrailingEdge.disableZeroChk.toolTipText")); // NOI18N
        disableZeroChk.setActionCommand(org.openide.util.NbBundle.getMessage(DP_IgbtTrailingEdge.class, "DP_IgbtTrailingEdge.disableZeroChk.actionCommand")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(reduceGBChk, org.openide.util.NbBundle.getMessage(DP_IgbtTrailingEdge.class, "DP_IgbtTrailingEdge.reduceGBChk.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(disable10BitChk, org.openide.util.NbBundle.getMessage(DP_IgbtTrailingEdge.class, "DP_IgbtTrailingEdge.disable10BitChk.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(DP_IgbtTrailingEdge.class, "DP_IgbtTrailingEdge.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(leadingChk, org.openide.util.NbBundle.getMessage(DP_IgbtTrailingEdge.class, "DP_IgbtTrailingEdge.leadingChk.text")); // NOI18N

        // Sets the heading to bold by adding the BOLD bit to the label's current font style.
        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | java.awt.Font.BOLD));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(DP_IgbtTrailingEdge.class, "DP_IgbtTrailingEdge.jLabel3.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The flexible container gaps on both sides centre the single column. jLabel2 is indented
        // 29 px under leadingChk, the widths 267 and 217 are fixed, and a 37 px gap follows the
        // column.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(disableZeroChk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(leadingChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 267, GroupLayout.PREFERRED_SIZE))
                .addComponent(disable10BitChk, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
                .addComponent(reduceGBChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3))
                .addGap(37, 37, 37))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The top-to-bottom order is heading, leading, a 34 px high note, resolution, guardband
        // and zero cross. Flexible gaps above and below centre the stack vertically.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(leadingChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(disable10BitChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(reduceGBChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(disableZeroChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public boolean getData(RaStructure ras, TransferLocation loc) {
        if (loc.isDescriptionType("IGBT_OPT", IgbtOptions.class)) {
            IgbtOptions options = (IgbtOptions) ras;
            options.setLeading(leadingChk.isSelected());
            // No checkbox exists for the adaptive flag, so each getData call sets it to false and
            // overwrites whatever value the structure held before.
            options.setAdaptive(false);
            options.setReduceGardband(reduceGBChk.isSelected());
            options.setDisableResolution(disable10BitChk.isSelected());
            options.setDisableZeroCross(disableZeroChk.isSelected());
            return true;
        }
        return false;
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        // Declares the "IGBT_OPT" description as a required EEPROM entry for this panel.
        return CompatibleEeprom.requireds(new String[]{"IGBT_OPT"});
    }

    @Override
    public boolean preSave() {
        // Places no conditions on saving, so this method always returns true.
        return true;
    }

    @Override
    public void valueChanged(DeviceDataChange data) {
        // Do nothing!
    }

    /**
     * Stores the device without reading it and always returns true.
     */
    public boolean setDevice(Device d) {
        this.d = d;
        return true;
    }
    // Variables declaration//GEN-BEGIN:variables
    private RCheckBox disable10BitChk;
    private RCheckBox disableZeroChk;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private RCheckBox leadingChk;
    private RCheckBox reduceGBChk;
    // End of variables declaration//GEN-END:variables
}
