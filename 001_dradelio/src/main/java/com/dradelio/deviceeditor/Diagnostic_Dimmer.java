/*
 * A diagnostic panel for a dimmer: one table row per channel showing On/Off test buttons, the
 * current level and an over-current flag. updateStatus rebuilds the rows when the reported channel
 * count changes, then fills in levels and flags. Pressing a test button first sets the shared
 * cancelledAction flag. It then sends a full-on or full-off command for that row's channel: as a
 * raw message through a CAN bus control device if one is connected, otherwise through sendLevel.
 * setDevice and setCancelledAction provide the target device and the flag that the button handler
 * uses.
 */
package com.dradelio.deviceeditor;

import com.dradelio.deviceeditor.components.ButtonEditor;
import com.dradelio.deviceeditor.components.ButtonRenderer;
import com.dradelio.raapi.ControlDevice;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceWired;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.LevelString;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.structures.CanReqStatusDimmer;
import com.dradelio.rmessages.RMessagePopup;
import com.dradelio.util.Raw;

import java.awt.Cursor;
import java.awt.Font;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class Diagnostic_Dimmer extends javax.swing.JPanel {

    /**
     * Target device; while it is null a button press only shows "Invalid channel".
     */
    private Device d;

    /**
     * Flag shared with the panel's owner; a button press sets it to true before sending anything.
     */
    private AtomicBoolean cancelledAction;

    /**
     * Creates new form Diagnostic_Dimmer
     */
    public Diagnostic_Dimmer() {
        initComponents();

        // Four placeholder rows so the table is not empty before the first status; updateStatus
        // replaces them if the device reports a different channel count.
        for (int i = 1; i <= 4; i++) {
            ((DefaultTableModel) jTable1.getModel()).addRow(new Object[]{"Channel " + (i), "On", "Off", "-", Boolean.FALSE});
        }

        // One renderer instance serves both button columns.
        ButtonRenderer buttonRenderer = new ButtonRenderer();
        TableColumn onColumn = jTable1.getColumnModel().getColumn(1);
        onColumn.setCellRenderer(buttonRenderer);
        JCheckBox jCheckBox = new JCheckBox();
        jCheckBox.setEnabled(false);
        // A disabled JCheckBox is passed to the editor's constructor. The editor forwards button
        // presses, with their row and column, to tableButtonPressed.
        onColumn.setCellEditor(new ButtonEditor(jCheckBox) {
            @Override
            public void buttonPressed(JButton button, int row, int column) {
                tableButtonPressed(button, row, column);
            }
        });

        TableColumn offColumn = jTable1.getColumnModel().getColumn(2);
        offColumn.setCellRenderer(buttonRenderer);
        // The Off column reuses the On column's editor instance, so one handler serves both
        // columns and tells them apart by column index.
        offColumn.setCellEditor(onColumn.getCellEditor());

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel22 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();

        jLabel22.setFont(jLabel22.getFont().deriveFont(jLabel22.getFont().getStyle() | Font.BOLD));
        Mnemonics.setLocalizedText(jLabel22, NbBundle.getMessage(Diagnostic_Dimmer.class, "Diagnostic_Dimmer.jLabel22.text")); // NOI18N

        jTable1.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Info", "Test On", "Test Off", "Current Level", "Over current"
            }
        ) {
            // Column 4 is typed Boolean, so JTable's default renderer draws the over-current value
            // as a check box.
            Class[] types = new Class [] {
                String.class, String.class, String.class, String.class, Boolean.class
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        jTable1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        jTable1.setRowSelectionAllowed(false);
        jTable1.setShowGrid(true);
        jTable1.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(jTable1);
        if (jTable1.getColumnModel().getColumnCount() > 0) {
            jTable1.getColumnModel().getColumn(0).setHeaderValue(NbBundle.getMessage(Diagnostic_Dimmer.class, "Diagnostic_Dimmer.jTable1.columnModel.title0")); // NOI18N
            jTable1.getColumnModel().getColumn(1).setHeaderValue(NbBundle.getMessage(Diagnostic_Dimmer.class, "Diagnostic_Dimmer.jTable1.columnModel.title1")); // NOI18N
            jTable1.getColumnModel().getColumn(2).setHeaderValue(NbBundle.getMessage(Diagnostic_Dimmer.class, "Diagnostic_Dimmer.jTable1.columnModel.title2")); // NOI18N
            jTable1.getColumnModel().getColumn(3).setHeaderValue(NbBundle.getMessage(Diagnostic_Dimmer.class, "Diagnostic_Dimmer.jTable1.columnModel.title3")); // NOI18N
            jTable1.getColumnModel().getColumn(4).setHeaderValue(NbBundle.getMessage(Diagnostic_Dimmer.class, "Diagnostic_Dimmer.jTable1.columnModel.title4")); // NOI18N
        }

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addComponent(jLabel22, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel22)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents

    private javax.swing.JLabel jLabel22;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;

    /**
     * The "-" placeholder in the level column marks the old reading as stale until the next status
     * update. The channel sent is row + channelUsableStart; for example, row 2 with a usable start
     * of 4 targets channel 6.
     */
    private void tableButtonPressed(JButton button, int row, int column) {
        cancelledAction.set(true);
        RacomInterface racom = RacomHelper.get();
        DefaultTableModel model = (DefaultTableModel) jTable1.getModel();

        model.setValueAt("-", row, 3);

        if (d != null) {
            Integer channelUsableStart = d.getChannelUsableStart();
            // A connected control device with CAN_BUS ability takes priority; sendLevel is used
            // only when none is found.
            ControlDevice capableConnectedDevice = racom.getCapableConnectedDevice(ControlDeviceAbility.CAN_BUS);
            if (capableConnectedDevice != null) {
                try {
                    ((ControlDeviceWired) capableConnectedDevice).sendMessage(
                            d.getRoom(),
                            row + channelUsableStart,
                            Raw.hexStringToByteArray("3400" + ((column == 1) ? "ff" : "00") + "000100")
                    );

                } catch (IOException ex) {
                    RMessagePopup.showMessageDialog(null, "Failed to send");
                }
            } else {
                // On maps to level 255 and Off to level 0.
                racom.sendLevel(d.getRoom(), row + channelUsableStart, (column == 1) ? 255 : 0, 1);
            }
        } else {
            RMessagePopup.showMessageDialog(null, "Invalid channel");
        }
    }

    /**
     * The rows are rebuilt only when the channel count changes, so repeated polls with the same
     * count just overwrite the cells in place.
     */
    public void updateStatus(CanReqStatusDimmer statusDimmer) {

        DefaultTableModel model = (DefaultTableModel) jTable1.getModel();

        int rowCount = model.getRowCount();
        if (rowCount != statusDimmer.getMaxChannels()) {
            for (int i = rowCount - 1; i >= 0; i--) {
                model.removeRow(i);
            }

            for (int i = 0; i < statusDimmer.getMaxChannels(); i++) {
                Object[] vals = new Object[5];
                vals[0] = "Channel " + (i + 1);
                vals[1] = "On";
                vals[2] = "Off";
                vals[3] = "";
                vals[4] = false;
                model.addRow(vals);
            }

        }

        for (int i = 0; i < statusDimmer.getMaxChannels(); i++) {
            // Only the first four channels get a reading. With six channels, for example, rows 4
            // and 5 show "NOT SUPPORTED" and an unticked over-current box.
            if (i > 3) {
                model.setValueAt("NOT SUPPORTED", i, 3);
                model.setValueAt(false, i, 4);
            } else {
                model.setValueAt(LevelString.intAsString(statusDimmer.getDimVal(i)), i, 3);
                model.setValueAt(statusDimmer.isOverCurrent(i), i, 4);
            }
        }

    }

    public void setDevice(Device d) {
        this.d = d;
    }

    /**
     * This must be set before any button press, since tableButtonPressed calls set on this flag
     * unconditionally.
     */
    public void setCancelledAction(AtomicBoolean cancelledAction) {
        this.cancelledAction = cancelledAction;
    }
}
