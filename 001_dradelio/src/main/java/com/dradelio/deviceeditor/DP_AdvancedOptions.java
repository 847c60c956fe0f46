/*
 * Edits a device's start mode with a combo box whose items are the PowerUpMenu choices.
 * PowerUpMenu.startMode turns a list index into the stored start mode value. setData turns the
 * StartMode location's first int into a selection, and getData writes the selected item's value
 * back into the same slot. Both return false for any other location, which tells the caller this
 * panel did not handle it. The panel declares only StartMode, has nothing to check before saving,
 * and ignores value changes.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RComboBox;
import com.dradelio.components.RPanel;
import com.dradelio.menuactions.PowerUpMenu;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * What a device does at power up: its start mode, one of the choices of the Global Power Up menu.
 */
public class DP_AdvancedOptions extends RPanel implements DPIStructured {

    private static final long serialVersionUID = 1L;
    private JLabel jLabel1;
    private RComboBox<String> startModeComboBox;

    public DP_AdvancedOptions() {
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        // Item i of this model is the index that PowerUpMenu.startMode(i) translates, so the two
        // must stay in the same order.
        startModeComboBox = new RComboBox<>(new DefaultComboBoxModel<>(PowerUpMenu.choices()));

        // The label text comes from PowerUpMenu's bundle, not from this class's bundle.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(PowerUpMenu.class, "PowerUpMenu.jLabel1.text")); // NOI18N

        // The label sits above the combo box, and stretchable container gaps on every side keep
        // the pair centred in the panel.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(startModeComboBox, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(startModeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    @Override
    public boolean setData(RaStructure ras, TransferLocation loc) {
        if (loc.isDescription("StartMode")) {
            // choice stays -1 when no item's start mode equals the stored int.
            // setSelectedIndex(-1) then leaves the combo box with no selection.
            int choice = -1;
            for (int i = 0; i < startModeComboBox.getItemCount(); i++) {
                // The loop does not stop at a match, so if two indexes give the same start mode,
                // the later index is selected. Example: a stored value equal to startMode(2)
                // selects item 2.
                if (PowerUpMenu.startMode(i) == ras.getInt(0)) {
                    choice = i;
                }
            }
            startModeComboBox.setSelectedIndex(choice);
            return true;
        }
        return false;
    }

    @Override
    public boolean getData(RaStructure ras, TransferLocation loc) {
        if (loc.isDescription("StartMode")) {
            // With no selection, getSelectedIndex returns -1, and that value is what
            // PowerUpMenu.startMode receives.
            ras.setInt(0, PowerUpMenu.startMode(startModeComboBox.getSelectedIndex()));
            return true;
        }
        return false;
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        // StartMode is the only location this panel asks the editor for.
        return CompatibleEeprom.requireds("StartMode");
    }

    @Override
    public boolean preSave() {
        return true;
    }

    @Override
    public void valueChanged(DeviceDataChange data) {
    }
}
