/*
 * Presents the retrigger and double timeout flags of a Racub2Options structure as two checkboxes
 * and moves them between the panel and that structure. setData fills the boxes from the structure
 * and getData writes their states back. Each does so only when the transfer location is of the
 * RACUB2_OPTIONS description, and otherwise returns false without touching anything.
 * getCompatibleEeproms declares RACUB2_OPTIONS as the data needed, preSave always allows saving
 * and value change notices are ignored.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RPanel;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.Racub2Options;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class DP_Racub2Options extends RPanel implements DPIStructured {

    private static final long serialVersionUID = 1L;

    /**
     * initComponents must run first so that the style setup finds the checkboxes already created
     * and added to the layout.
     */
    public DP_Racub2Options() {
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        doubleTimeoutCheckBox = new RCheckBox();
        retriggerCheckBox = new RCheckBox();

        // The panel asks for 394 by 303 pixels when it is placed; each checkbox asks for 297 by
        // 37, but the vertical layout below fixes their heights at 80.
        setPreferredSize(new java.awt.Dimension(394, 303));

        org.openide.awt.Mnemonics.setLocalizedText(doubleTimeoutCheckBox, org.openide.util.NbBundle.getMessage(DP_Racub2Options.class, "DP_Racub2Options.doubleTimeoutCheckBox.text")); // NOI18N
        doubleTimeoutCheckBox.setPreferredSize(new java.awt.Dimension(297, 37));
        // Clicks are forwarded to doubleTimeoutCheckBoxActionPerformed, which has an empty body,
        // so a click only changes the box state that getData reads later.
        doubleTimeoutCheckBox.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doubleTimeoutCheckBoxActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(retriggerCheckBox, org.openide.util.NbBundle.getMessage(DP_Racub2Options.class, "DP_Racub2Options.retriggerCheckBox.text")); // NOI18N
        retriggerCheckBox.setPreferredSize(new java.awt.Dimension(297, 37));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The parallel group is created non-resizable, so both boxes are stretched to its
        // preferred width, which is at least the 333 pixels the double timeout box asks for;
        // flexible gaps on each side take the spare width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(doubleTimeoutCheckBox, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)
                    .addComponent(retriggerCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically the retrigger box sits above the double timeout box, each fixed at 80 pixels
        // tall, with stretchable gaps above and below that keep the pair centred.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(retriggerCheckBox, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(doubleTimeoutCheckBox, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void doubleTimeoutCheckBoxActionPerformed(ActionEvent evt) {
    }

    @Override
    public boolean setData(RaStructure ras, TransferLocation loc) {
        // The cast is done only after the description name and class check passes; false tells the
        // caller that this panel did not handle the location.
        if (loc.isDescriptionType("RACUB2_OPTIONS", Racub2Options.class)) {
            Racub2Options opts = (Racub2Options) ras;
            
            retriggerCheckBox.setSelected(opts.isRetrigger());
            doubleTimeoutCheckBox.setSelected(opts.isDoubleTimeout());
            
            return true;
        }

        return false;
    }

    @Override
    public boolean getData(RaStructure ras, TransferLocation loc) {
        if (loc.isDescriptionType("RACUB2_OPTIONS", Racub2Options.class)) {
            Racub2Options opts = (Racub2Options) ras;

            // Each setter receives the current state of its box, whether or not the user changed
            // it since setData loaded it.
            opts.setRetrigger(retriggerCheckBox.isSelected());
            opts.setDoubleTimeout(doubleTimeoutCheckBox.isSelected());
            
            return true;
        }
        return false;
    }

    @Override
    public boolean preSave() {
        return true;
    }
    
    @Override
    public void valueChanged(DeviceDataChange data) {
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        return CompatibleEeprom.requireds(new String[]{"RACUB2_OPTIONS"});
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private RCheckBox doubleTimeoutCheckBox;
    private RCheckBox retriggerCheckBox;
    // End of variables declaration//GEN-END:variables
}
