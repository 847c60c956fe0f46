/*
 * Shows two checkbox options of a dual relay options structure for the motor and copies them both
 * ways between the panel and that structure. The editor calls setData to load the checkboxes from
 * a DualRelay_Opts record and getData to write them back. Each call acts only when the transfer
 * location is of the DUALRELAY_OPT description, and returns false otherwise. getCompatibleEeproms
 * names DUALRELAY_OPT as its data, preSave never blocks saving and change notices are ignored; the
 * momentary mode box and its caption are built but hidden, so the user sees only the latching stop
 * changeover choice.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RPanel;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.DualRelay_Opts;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

/**
 * The RaaM Motor configuration panel. The motor uses the dual relay options.
 */
public class DP_RaamMotor extends RPanel implements DPIStructured {

    /**
     * The components are built first so that setupPanelStyle and the visibility changes below act
     * on fields that already exist; run before initComponents, these calls would find the fields
     * still null.
     */
    public DP_RaamMotor() {
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
        
        // hide the momentary mode option and its label
        momentryMode.setVisible(false);
        // The hidden momentary box still takes part in setData and getData, so the value it was
        // loaded with is written back unchanged, because the user cannot toggle it.
        jLabel1.setVisible(false);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        latchingStopChangeover = new RCheckBox();
        momentryMode = new RCheckBox();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();

        // The captions and the tooltip come from the class's resource bundle, and
        // Mnemonics.setLocalizedText turns an ampersand in the text into the keyboard mnemonic.
        org.openide.awt.Mnemonics.setLocalizedText(latchingStopChangeover, org.openide.util.NbBundle.getMessage(DP_RaamMotor.class, "DP_RaamMotor.latchingStopChangeover.text")); // NOI18N
        latchingStopChangeover.setToolTipText(org.openide.util.NbBundle.getMessage(DP_RaamMotor.class, "DP_RaamMotor.latchingStopChangeover.toolTipText")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(momentryMode, org.openide.util.NbBundle.getMessage(DP_RaamMotor.class, "DP_RaamMotor.momentryMode.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(DP_RaamMotor.class, "DP_RaamMotor.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(DP_RaamMotor.class, "DP_RaamMotor.jLabel2.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the first caption is fixed at 176 pixels, while the two checkboxes share a
        // left edge and the second caption is indented 29 pixels under them; flexible container
        // gaps take up the spare width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(latchingStopChangeover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(momentryMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(29, 29, 29)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically the order is momentary box, its caption, latching box, then its caption, with
        // stretchable gaps above and below that keep the stack centred in the panel height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(momentryMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(latchingStopChangeover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public boolean setData(RaStructure ras, TransferLocation loc) {
        // The cast below happens only after this check on the description name and class passes;
        // for any other location nothing is read and false is returned, so the caller can tell the
        // panel did not handle it.
        if (loc.isDescriptionType("DUALRELAY_OPT", DualRelay_Opts.class)) {
            DualRelay_Opts opts = (DualRelay_Opts) ras;
            
            momentryMode.setSelected(opts.isMomEn()); 
            
            latchingStopChangeover.setSelected(opts.isStop());

            return true;
        }

        return false;
    }

    @Override
    public boolean getData(RaStructure ras, TransferLocation loc) {
        // Container.validate only lays the panel out again; it leaves the checkbox states read
        // below as they are.
        validate();

        if (loc.isDescriptionType("DUALRELAY_OPT", DualRelay_Opts.class)) {
            DualRelay_Opts opts = (DualRelay_Opts) ras;
            // Both flags are overwritten on the passed structure, so it must be the DualRelay_Opts
            // instance that belongs to this location.
            opts.setMomEn(momentryMode.isSelected());
            opts.setStop(latchingStopChangeover.isSelected());
            return true;
        }
        return false;
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        // Lists DUALRELAY_OPT, through CompatibleEeprom.requireds, as the single EEPROM
        // description this panel works with.
        return CompatibleEeprom.requireds(new String[]{"DUALRELAY_OPT"});
    }
    
    @Override
    public boolean preSave() {
        return true;
    }

    @Override
    public void valueChanged(DeviceDataChange data) {
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JLabel jLabel2;
    private RCheckBox latchingStopChangeover;
    private RCheckBox momentryMode;
    // End of variables declaration//GEN-END:variables
}
