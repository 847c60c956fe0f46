/*
 * A Devices menu popup that sets the StartMode byte, the power up behaviour, from one choice in a
 * combo box. choices gives the translated option texts in a fixed order, and startMode turns an
 * index in that order into the byte that is written, so the two static methods must be kept in
 * step. Pressing the button converts the selected index, wraps it as a one-byte array and passes
 * it to WriteToDevices.write for room 0, channel 0.
 */
package com.dradelio.menuactions;

import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.TransferLocation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

public class PowerUpMenu extends BaseMenuPopup {
   /**
    * Loaded once when the class is initialised. choices looks up every option key in it, and
    * ResourceBundle.getString throws MissingResourceException for any key the bundle lacks.
    */
   private final static ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/menuactions/Bundle");
   
    /**
     * Registered under Menu/Devices/Other at position 10. The listener builds a new popup on each
     * activation.
     */
    @ActionID(category = "Devices", id = "com.dradelio.menuactions.PowerUpMenu")
    @ActionRegistration(displayName = "#GLOBAL_POWER_UP")
    @ActionReference(path = "Menu/Devices/Other", position = 10)
    public static ActionListener run() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PowerUpMenu ig = new PowerUpMenu();
                ig.display(true);
            }
        };
    }

    /** Creates new form PowerUpMenu */
    public PowerUpMenu() {

    }

    /** Initializes the form components; called from initComponentsCore.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jComboBox2 = new com.dradelio.components.RComboBox();
        jLabel2 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(PowerUpMenu.class, "PowerUpMenu.jLabel1.text")); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(PowerUpMenu.class, "PowerUpMenu.jLabel2.text")); // NOI18N
        jLabel2.setToolTipText(org.openide.util.NbBundle.getMessage(PowerUpMenu.class, "PowerUpMenu.jLabel2.toolTipText")); // NOI18N
        jLabel2.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        org.openide.awt.Mnemonics.setLocalizedText(jButton1, org.openide.util.NbBundle.getMessage(PowerUpMenu.class, "PowerUpMenu.jButton1.text")); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jComboBox2, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jButton1)
                .addContainerGap(32, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        
        // The combo box index is the position in choices(), and startMode maps it to the stored
        // value. For example, 50P at index 7 becomes 0x7F.
        int val = startMode(jComboBox2.getSelectedIndex());
        // Only the low eight bits are kept so the value fits the one-byte location. Every value
        // startMode returns for indexes 0 to 9 already lies between 0 and 0xFF.
        byte[] rData = new byte[] { (byte) (val&0xFF)};
        TransferLocation eproMloc = new EEPROMloc(0x09, "StartMode", 1,1);
        // There is no room selector here: room 0 and channel 0 are always passed, with one
        // location and one matching data row.
        WriteToDevices.write(this, 0, 0, new TransferLocation[]{eproMloc}, new byte[][] { rData});
    }//GEN-LAST:event_jButton1ActionPerformed

    /** The StartMode byte (0x09) of a power up choice, its index in choices(). */
    @SuppressWarnings("fallthrough")
    public static int startMode(int val) {
        // Indexes 1 to 4, the four scene choices, match no case and are returned unchanged, so
        // SCENE_1 stores 1 and SCENE_4 stores 4. Indexes 0 and 5 to 9 are replaced by the listed
        // bytes, and any other value passes through as given.
        switch (val) {
           case 0: val = 0x05; //last scene
                   break;
           case 5: val = 0xFF; //100%
              break;
           case 6: val = 0xBF; //75%
              break;
           case 7: val = 0x7F; //50%
              break;
           case 8: val = 0x40; //25%
              break;
           case 9: val = 0x00; //00%
               break;    
        }
        return val;
    }

    @Override
    protected void initComponentsCore() {
        initComponents();
        // Runs after initComponents so that jComboBox2 exists. The model's indexes follow
        // choices(), which is the order startMode expects.
        jComboBox2.setModel(new DefaultComboBoxModel<String>(choices()));

    }

    /** The texts of the power up choices, in the order of startMode. */
    public static String[] choices() {
        // These keys, in this order, define the indexes used by startMode. Inserting or reordering
        // a key changes which byte each existing index writes.
        String[] values = new String[]{"LAST_SCENE", "SCENE_1", "SCENE_2","SCENE_3","SCENE_4","100P", "75P", "50P", "25P", "OFF"};
        for (int i = 0; i < values.length; i++){
            // Each key is replaced in place by its bundle text, so the returned array keeps the
            // same order.
            values[i] = BUNDLE.getString(values[i]);
        }
        return values;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private com.dradelio.components.RComboBox jComboBox2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    // End of variables declaration//GEN-END:variables
}
