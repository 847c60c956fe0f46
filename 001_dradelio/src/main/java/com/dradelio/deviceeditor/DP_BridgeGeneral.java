/*
 * Shows and edits a bridge's name through one text field bound to the Name location. setData
 * decodes the location's raw bytes into the field. getData encodes the field's text back with
 * Device.nameData, sized to the location's length. Both return false for any other location, so
 * other panels can take it. Nothing is checked before saving, and value changes are ignored.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.components.RTextField;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import java.nio.charset.Charset;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * The general settings of a bridge: its name, the text of its Name location (read as the
 * device import reads it: up to the first 0, none when it starts with 0xFF).
 */
public class DP_BridgeGeneral extends RPanel implements DPIStructured {

    private static final long serialVersionUID = 1L;
    /**
     * windows-1252 is a single-byte charset, so decoding i bytes gives i characters.
     */
    private static final Charset NAME_CHARSET = Charset.forName("windows-1252");
    private JLabel jLabel1;
    private RTextField nameTextField;

    public DP_BridgeGeneral() {
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        nameTextField = new RTextField();

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DP_BridgeGeneral.class, "DP_BridgeGeneral.jLabel1.text")); // NOI18N
        // Sixteen columns only sets the field's preferred width; it does not limit how much text
        // can be typed.
        nameTextField.setColumns(16);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The label and the field share one baseline-aligned row, centred by stretchable gaps on
        // both sides.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    @Override
    public boolean setData(RaStructure ras, TransferLocation loc) {
        if (loc.isDescription("Name")) {
            byte[] name = ras.getData();
            // i ends as the number of bytes before the first 0, or the full array length if there
            // is no 0. i stays 0 when the first byte is 0xFF, which gives an empty name. Example:
            // the bytes 'B', 'r', 0, 'x' give i = 2 and the text "Br".
            int i = 0;
            if (name[0] != (byte) 0xFF) {
                while (i < name.length && name[i] != 0x00) {
                    i++;
                }
            }
            nameTextField.setText(new String(name, 0, i, NAME_CHARSET));
            return true;
        }
        return false;
    }

    @Override
    public boolean getData(RaStructure ras, TransferLocation loc) {
        if (loc.isDescription("Name")) {
            // The location's length is passed to Device.nameData so that the encoded name is built
            // for exactly that many bytes.
            ras.setData(Device.nameData(nameTextField.getText(), loc.getLength()));
            return true;
        }
        return false;
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        // Name is the only location this panel asks for.
        return CompatibleEeprom.requireds("Name");
    }

    @Override
    public boolean preSave() {
        return true;
    }

    @Override
    public void valueChanged(DeviceDataChange data) {
    }
}
