/*
 * Shows three address values (house, room and channel), each in a spinner limited to 0–255, and
 * two buttons that open the NFC wizard for the stored device. setData and getData pick the spinner
 * for a transfer location by finding the location's description in LOCATIONS and using the same
 * index into spinners(), then copy integer 0 of the structure. getCompatibleEeproms is built from
 * the same array, so LOCATIONS, spinners() and the label rows must stay in one order. The device
 * is only stored by setDevice and is read only when a button is pressed.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.components.RSpinner;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * The address of an NFC device: its house, room and channel; and its firmware upgrade and the copy of its data through the NFC reader.
 */
public class DP_NfcGeneral extends RPanel implements DPIStructured, DPIDeviceRequired {

    private static final long serialVersionUID = 1L;
    /** The locations of the address, in the order of the spinners. */
    private static final String[] LOCATIONS = {"House", "Room", "Channel"};
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private RSpinner houseSpinner;
    private RSpinner roomSpinner;
    private RSpinner channelSpinner;
    private JButton upgradeButton;
    private JButton copyButton;
    /**
     * Null until setDevice is called; upgrade passes it to the wizard as it stands.
     */
    private Device device;

    public DP_NfcGeneral() {
        // The components must exist before the shared panel style is applied to this panel.
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        houseSpinner = new RSpinner();
        roomSpinner = new RSpinner();
        channelSpinner = new RSpinner();
        upgradeButton = new JButton();
        copyButton = new JButton();

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DP_NfcGeneral.class, "DP_NfcGeneral.jLabel1.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DP_NfcGeneral.class, "DP_NfcGeneral.jLabel2.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(DP_NfcGeneral.class, "DP_NfcGeneral.jLabel3.text")); // NOI18N
        // The button captions are looked up in the bundle under these literal keys.
        Mnemonics.setLocalizedText(upgradeButton, NbBundle.getMessage(DP_NfcGeneral.class, "UPGRADE DEVICE")); // NOI18N
        // Both buttons go through upgrade and differ only in the wizard type they pass.
        upgradeButton.addActionListener(evt -> upgrade(UpgradeWizardType.NFC));
        Mnemonics.setLocalizedText(copyButton, NbBundle.getMessage(DP_NfcGeneral.class, "COPY DEVICE")); // NOI18N
        copyButton.addActionListener(evt -> upgrade(UpgradeWizardType.NFC_COPY));
        // Each spinner gets its own model (start 0, range 0 to 255, step 1), so the three never
        // share a value.
        for (RSpinner spinner : spinners()) {
            spinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));
        }

        // Labels form one column and spinners a second column beside it, with the two buttons
        // under the spinners; the flexible container gaps on both sides centre the block.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(houseSpinner, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addComponent(roomSpinner, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addComponent(channelSpinner, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(upgradeButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(copyButton)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Each label shares a baseline row with the spinner at the same position, so jLabel1
        // belongs to the house spinner, jLabel2 to room and jLabel3 to channel.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(houseSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(roomSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(channelSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(upgradeButton)
                    .addComponent(copyButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /** Opens the wizard of the NFC device (its firmware upgrade, or the copy of its data), which goes through the NFC reader. */
    private void upgrade(UpgradeWizardType type) {
        // Returns without opening anything when the helper reports no connection with the SEND_NFC
        // ability.
        if (RacomHelper.get().notConnected(ControlDeviceAbility.SEND_NFC)) {
            return;
        }
        UpgradeWizardWizardIterator.createWizard(device, type);
    }

    @Override
    public boolean setDevice(Device device) {
        this.device = device;
        // Every device is accepted.
        return true;
    }

    private RSpinner[] spinners() {
        // A new array on each call, indexed like LOCATIONS: 0 house, 1 room, 2 channel.
        return new RSpinner[]{houseSpinner, roomSpinner, channelSpinner};
    }

    @Override
    public boolean setData(RaStructure ras, TransferLocation loc) {
        // The first matching description wins; for a location described "Room", i is 1, so
        // roomSpinner takes ras.getInt(0). A location that is none of the three leaves the
        // spinners alone and gives false.
        for (int i = 0; i < LOCATIONS.length; i++) {
            if (loc.isDescription(LOCATIONS[i])) {
                spinners()[i].setValue(ras.getInt(0));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean getData(RaStructure ras, TransferLocation loc) {
        for (int i = 0; i < LOCATIONS.length; i++) {
            if (loc.isDescription(LOCATIONS[i])) {
                // The models hold Integer values, so the cast holds and the value written is
                // always within 0 to 255.
                ras.setInt(0, (Integer) spinners()[i].getValue());
                return true;
            }
        }
        return false;
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        // A new array is built on each call from the three descriptions.
        return CompatibleEeprom.requireds(LOCATIONS);
    }

    @Override
    public void valueChanged(DeviceDataChange data) {
    }
}
