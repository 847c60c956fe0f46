/*
 * A Devices menu popup that writes the basic and extended ignore settings to the room and channel
 * picked in a room selector, which also offers all rooms. The static run factory makes the menu
 * listener, which builds a fresh popup and displays it. initComponentsCore builds the widgets,
 * then seeds the selector and the ignore options panel with defaults. Pressing the button reads
 * the panel back, packs its settings into two byte arrays, one per EEPROM location, and hands them
 * to WriteToDevices.write.
 */
package com.dradelio.menuactions;

import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.IgnoreType;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.IgnoreBlock;
import com.dradelio.raapi.structures.IgnoreStructure;
import com.dradelio.raapi.structures.IgnoreStructureExtended;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

public class Ignores extends BaseMenuPopup {

    /**
     * Registered under Menu/Devices/Other at position 30. Each menu activation goes through a
     * listener that creates a new Ignores, so no popup state carries over between uses.
     */
    @ActionID(category = "Devices", id = "com.dradelio.menuactions.Ignores")
    @ActionRegistration(displayName = "#MANUAL_IGNORES")
    @ActionReference(path = "Menu/Devices/Other", position = 30)
    public static ActionListener run() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Ignores ig = new Ignores();
                ig.display(true);
            }
        };
    }
    /** Creates new form Ignores */
    public Ignores() {
    }

    /** Initializes the form components; called from initComponentsCore.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton1 = new javax.swing.JButton();
        roomSelector1 = new com.dradelio.components.RRoomSelector();
        dP_AdvancedIgnoreOptions1 = new com.dradelio.deviceeditor.DP_AdvancedIgnoreOptions();

        org.openide.awt.Mnemonics.setLocalizedText(jButton1, org.openide.util.NbBundle.getMessage(Ignores.class, "Ignores.jButton1.text")); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        dP_AdvancedIgnoreOptions1.setBasicIgnoreWarn(false);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(roomSelector1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(dP_AdvancedIgnoreOptions1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(roomSelector1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dP_AdvancedIgnoreOptions1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Both are read as Integer objects and passed unchanged to WriteToDevices.write. The
        // selector starts with no room or channel set and with the all-rooms choice enabled.
        Integer roomNumber = roomSelector1.getRoomNumber();
        Integer channelNumber = roomSelector1.getChannelNumber();
        // Each location pairs an address and a description with the structure class that lays out
        // its bytes. write receives this array and values side by side, so the index of each entry
        // here must match the index of its bytes in values below.
        TransferLocation[] eeps = new TransferLocation[] {
            new EEPROMloc(0x15, "Ignores", IgnoreStructure.class, 1),
            new EEPROMloc(0xF7, "ExtendedIgnores", IgnoreStructureExtended.class, 1)};

        // Each structure is allocated before the panel fills it. It is then filled together with
        // the location at the same index in eeps.
        IgnoreStructure is = new IgnoreStructure();is.allocate();
        IgnoreStructureExtended ise = new IgnoreStructureExtended();ise.allocate();
        dP_AdvancedIgnoreOptions1.getData(is,eeps[0]);
        dP_AdvancedIgnoreOptions1.getData(ise,eeps[1]);
        // values[0] holds the basic structure's bytes and values[1] the extended ones, in the same
        // order as eeps.
        byte[][] values = new byte[][]{is.getData(),ise.getData()};

        WriteToDevices.write(this, roomNumber, channelNumber, eeps, values);
    }//GEN-LAST:event_jButton1ActionPerformed

    @Override
    protected void initComponentsCore() {
        // initComponents must run first, because it creates roomSelector1 and the options panel
        // used in the next lines.
        initComponents();
        roomSelector1.setRoomAll(true);
        roomSelector1.setRoomChannel(null, null);

        // The panel starts from a fresh block with every group set, shown as the GROUP ignore
        // type. The popup therefore opens on this default rather than on any device's data.
        IgnoreBlock block = new IgnoreBlock();
        block.allocate();
        block.setAllGroup(true);
        dP_AdvancedIgnoreOptions1.setDataFromBlock(IgnoreType.GROUP, block);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.dradelio.deviceeditor.DP_AdvancedIgnoreOptions dP_AdvancedIgnoreOptions1;
    private javax.swing.JButton jButton1;
    private com.dradelio.components.RRoomSelector roomSelector1;
    // End of variables declaration//GEN-END:variables
}
