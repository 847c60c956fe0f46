/*
 * Polls a wired device over the CAN-based interface and shows the readings in a two-column
 * Name/Value table, with optional dimmer and contact panels and a red HTML warning label. The
 * toggle button runs one poll on the Swing thread and starts a java.util.Timer that repeats it
 * every four seconds. Each poll checks the connection and discovery status, then issues one read
 * per ability the device reports and feeds each result to updateValues. Table refreshes are a
 * mark-and-sweep over valuesToUpdate: clearInfo empties the set, every written name is added, and
 * clearValuesNotUpdated drops rows not written in that poll. The notRunning flag marks whether a
 * poll is in progress and is handed to the dimmer panel and to every read, and setDevice must run
 * before polling because pollData uses the device field directly.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.ColorTableModel;
import com.dradelio.radatatransfer.ColorTableRenderer;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceAuxVoltage;
import com.dradelio.raapi.DeviceStatus;
import com.dradelio.raapi.DeviceStatusType;
import com.dradelio.raapi.QueryReturnState;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.ReadReqHelper;
import com.dradelio.raapi.TransferFailException;
import com.dradelio.raapi.structures.CanReq;
import com.dradelio.raapi.structures.CanReqAuxCanStatus;
import com.dradelio.raapi.structures.CanReqAuxVoltage;
import com.dradelio.raapi.structures.CanReqCan2Voltage;
import com.dradelio.raapi.structures.CanReqCanStatus;
import com.dradelio.raapi.structures.CanReqCanVoltage;
import com.dradelio.raapi.structures.CanReqStatus;
import com.dradelio.raapi.structures.CanReqStatusContacts;
import com.dradelio.raapi.structures.CanReqStatusDimmer;
import com.dradelio.raapi.structures.CanReqTemperature;
import com.dradelio.raapi.structures.CanReqUptime;
import com.dradelio.raapi.structures.CanReqVoltage;
import com.dradelio.raapi.structures.DevState;
import com.dradelio.rasoft.deviceeditor.DPICleanup;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;
import com.dradelio.util.Versions;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Implements DPIDeviceRequired through setDevice and DPICleanup through cleanPanel, which stops
 * the polling timer.
 */
public class DP_WiredDiagnostics extends RPanel implements DPIDeviceRequired, DPICleanup {

    /**
     * Target of every read; null until setDevice runs, and pollData dereferences it without a
     * check.
     */
    private Device device;
    /**
     * Repeating poll timer, replaced by startTimer and cancelled by cleanPanel; switching the
     * button off does not cancel it, the task just returns while the button is unselected.
     */
    private Timer timer;
    /**
     * True when no poll is in progress. The button handler and the timer task set it false right
     * before calling pollData, and pollData's finally block sets it back to true; pollData does
     * nothing while it is true.
     */
    private final AtomicBoolean notRunning = new AtomicBoolean(true);

    public DP_WiredDiagnostics() {
        initComponents();

        DeviceEditorTopComponent.setupPanelStyle(this);

        DeviceEditorTopComponent.setupPanelStyle(diagnostic_Contacts1);
        DeviceEditorTopComponent.setupPanelStyle(diagnostic_Dimmer1);

        // The warning label stays hidden until a poll produces at least one warning text.
        errorText.setVisible(false);
        // The dimmer panel gets the same flag object, so it sees the same in-progress state as the
        // reads.
        diagnostic_Dimmer1.setCancelledAction(notRunning);

        // Both detail panels start hidden; pollData or setDevice show them only for devices with
        // matching abilities.
        diagnostic_Dimmer1.setVisible(false);
        diagnostic_Contacts1.setVisible(false);
        // Both table columns report String.class through getColumnClass below, so this renderer
        // draws every cell.
        final ColorTableRenderer colorTableRenderer = new ColorTableRenderer();
        jTable2.setDefaultRenderer(String.class, colorTableRenderer);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents

        jToggleButton1 = new JToggleButton();
        status = new JLabel();
        errorText = new JLabel();
        jLabel32 = new JLabel();
        diagnostic_Dimmer1 = new Diagnostic_Dimmer();
        diagnostic_Contacts1 = new Diagnostic_Contacts();
        jScrollPane2 = new JScrollPane();
        jTable2 = new JTable();

        org.openide.awt.Mnemonics.setLocalizedText(jToggleButton1, org.openide.util.NbBundle.getMessage(DP_WiredDiagnostics.class, "DP_WiredDiagnostics.jToggleButton1.text")); // NOI18N
        jToggleButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(status, org.openide.util.NbBundle.getMessage(DP_WiredDiagnostics.class, "DP_WiredDiagnostics.status.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(errorText, ""); // NOI18N
        errorText.setVerticalAlignment(SwingConstants.TOP);

        jLabel32.setFont(jLabel32.getFont().deriveFont(jLabel32.getFont().getStyle() | java.awt.Font.BOLD));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel32, org.openide.util.NbBundle.getMessage(DP_WiredDiagnostics.class, "DP_WiredDiagnostics.jLabel32.text")); // NOI18N

        // The model starts empty; rows are added, updated and removed by the name in the first
        // column, and each row can carry a background color set by updateValues.
        jTable2.setModel(new ColorTableModel(
            new Object [][] {

            },
            new String [] {
                "Name", "Value"
            }
        ) {
            Class[] types = new Class [] {
                String.class, String.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        jTable2.setRowSelectionAllowed(false);
        jScrollPane2.setViewportView(jTable2);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(diagnostic_Contacts1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jToggleButton1, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(status, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(diagnostic_Dimmer1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel32, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(errorText, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(diagnostic_Contacts1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(diagnostic_Dimmer1, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel32)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(status)
                            .addComponent(jToggleButton1))
                        .addGap(19, 19, 19))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(errorText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Selecting runs one poll at once on the Swing thread, then starts the repeating timer.
     * Deselecting only changes the status text: if notRunning is still false a poll is mid-way, so
     * the recorded names are also cleared while that poll goes on to its remaining reads and its
     * final sweep.
     */
    private void jToggleButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButton1ActionPerformed
        if (jToggleButton1.isSelected()) {
            notRunning.set(false);
            pollData();
            startTimer();
        } else {
            if (!notRunning.get()) {
                status.setText("Stopping");
                clearInfo();
            } else {
                status.setText("Stopped");
            }
        }
    }//GEN-LAST:event_jToggleButton1ActionPerformed

    /**
     * Runs one full diagnostic pass, either on the Swing thread from the button or on the timer
     * thread. Table changes go through updateValues, clearInfo and clearValuesNotUpdated, which
     * queue themselves with invokeLater when off the Swing thread, so they are applied in the
     * order they were called.
     */
    private void pollData(){
        // No poll was requested, so the button is deselected to match.
        if (notRunning.get()) {
            if (jToggleButton1.isSelected()) {
                jToggleButton1.setSelected(false);
            }
            return;
        }
        
        // Every successful read is collected here so the warning label can be built after the try
        // block.
        final List<CanReq> requests = new ArrayList<CanReq>();
        
        try {
            final RacomInterface rk = RacomHelper.get();
            // These early returns still run the finally block, which resets notRunning and sweeps
            // the table; because clearInfo has not run yet, that sweep keeps the rows of the
            // previous poll, and the warning label is left unchanged because the code after the
            // finally is skipped.
            if (rk == null || rk.notConnected(ControlDeviceAbility.CAN_BUS)) {
                status.setText("Not connected");
                jToggleButton1.setSelected(false);
                return;
            }

            final ReadReqHelper readReq = Lookup.getDefault().lookup(ReadReqHelper.class);
            if (null == readReq) {
                status.setText("ReadReqHelper not loaded");
                jToggleButton1.setSelected(false);
                return;
            }
            // Starts the mark phase; from here each updateValues call records its name, and the
            // sweep in finally removes every other row.
            clearInfo();

            try {
                DeviceStatus ds = rk.getDeviceOnline(device);
                DeviceStatusType st = ds.getStatus();
                CanType ct = ds.getType();
                updateValues("Discovery", st != null ? st.name() : "null");
                // A missing CanType means discovery failed: notFound writes only the Discovery
                // row, so the sweep removes all other rows.
                if (ct == null || ct.name() == null) {
                    notFound();
                    return;
                }
                updateValues("Wired Type", ct.name());
                if(ds.getVersion() != null) {
                    updateValues("Version", Versions.stringFormat(ds.getVersion()));
                }
            } catch (final IOException ex) {
                // After a status read error this row is the only new name recorded, so the sweep
                // clears the rest of the table.
                updateValues("Status read error", ex.getMessage());
                return;
            }

            
            // The dimmer status goes to the dimmer panel and into the warning list, but writes no
            // table row.
            if (device.isCapable(Ability.DIMMER_DIAGNOSTICS)) {
                diagnostic_Dimmer1.setVisible(true);
                diagnostic_Dimmer1.setDevice(device);
                status.setText("Checking");
                
                final CanReqStatus s1 = readReq.getStatus(device, notRunning);
                CanReqStatusDimmer s2 = null;
                // getStatus returns the general CanReqStatus type; only a dimmer-specific result
                // is used here and anything else is ignored.
                if (s1 != null && s1 instanceof CanReqStatusDimmer) {
                    s2 = (CanReqStatusDimmer) s1;
                }
                if (s1 != null && s2 != null) {
                    diagnostic_Dimmer1.updateStatus(s2);
                    requests.add(s2);
                }
            } else {
                diagnostic_Dimmer1.setVisible(false);
            }
            
            // Contact and partition devices also need CAN_RD_STATUS. The same getStatus call is
            // made again here, so a device with both dimmer and contact abilities is queried twice
            // per poll.
            if ((device.isCapable(Ability.CONTACT_MAPPING) || device.isCapable(Ability.PARTITION_CONTROL))
                    && device.isCapable(Ability.CAN_RD_STATUS)) {
                diagnostic_Contacts1.setVisible(true);
                status.setText("Checking");
                
                final CanReqStatus s1 = readReq.getStatus(device, notRunning);
                CanReqStatusContacts s2 = null;
                if (s1 != null && s1 instanceof CanReqStatusContacts) {
                    s2 = (CanReqStatusContacts) s1;
                }
                if (s1 != null && s2 != null) {
                    diagnostic_Contacts1.updateStatus(s2);
                    
                    DevState state = s2.getDeviceState();
                    if(state != null){
                        updateValues("Device State", state.getDescription());
                    }
                    // This Uptime row may be overwritten later by the CAN_UPTIME read, since
                    // updateValues finds rows by name.
                    Long uptime = s2.getUptime();
                    if(uptime != null){
                        updateValues("Uptime", String.valueOf(uptime));
                    }
                    
                    requests.add(s2);
                }
            } else {
                diagnostic_Contacts1.setVisible(false);
            }
            
            final boolean basicPicVoltage = device.isCapable(Ability.RD_VOLTAGE_QUERY);
            final boolean canVoltages = device.isCapable(Ability.CAN_VOLTAGE_QUERY);
            final boolean vdd3V = device.isCapable(Ability.VDD_3V);
            final boolean supply24V = device.isCapable(Ability.VSUPPLY_24V);
            final boolean din = device.isCapable(Ability.DIN);

            // Labels follow the DIN ability: a DIN device shows 'DIN-BUS Voltage' and 'DIN-BUS H
            // Voltage', any other 'Supply Voltage' and 'Data H Voltage'; aux rows use 'RWN' or
            // 'Aux'.
            final String mainText = din ? "DIN-BUS" : "Supply";
            final String mainData = din ? "DIN-BUS" : "Data";
            final String auxText = device.isCapable(Ability.DIN) ? "RWN" : "Aux";
            
            // CAN voltages, CAN status and temperature are read only when the device supports at
            // least one voltage query, so a device with CAN_RD_CANSTATUS but neither voltage
            // ability gets no CAN status rows.
            if (basicPicVoltage || canVoltages) {
                status.setText("Checking Voltages.");
                CanReqVoltage vol = readReq.getVoltage(device, notRunning);
                if(vol != null){
                    // The 3 V and 24 V flags are set on the result before any of its string
                    // getters below are called.
                    vol.setVdd3V(vdd3V);
                    vol.setSupply24V(supply24V);
                    updateValues("Vdd Voltage", vol.getVddString(), vol);
                    updateValues(mainText + " Voltage", vol.getSupplyString(), vol);
                    // A 24 V supply device shows a supply current row; otherwise a VCore voltage
                    // row takes its place.
                    if(supply24V){
                        updateValues(mainText + " Current", vol.getISupplyString(), vol);
                    } else {
                        updateValues("VCore Voltage", vol.getVCoreString(), vol);
                    }
                    requests.add(vol);
                }
                if (canVoltages) {
                    status.setText("Checking Voltages..");
                    CanReqCanVoltage canVol = readReq.getCanVoltage(device, notRunning);
                    if(canVol != null){
                        canVol.setVdd3V(vdd3V);
                        updateValues(mainData + " H Voltage", canVol.getCanHString(), canVol);
                        updateValues(mainData + " L Voltage", canVol.getCanLString(), canVol);
                        requests.add(canVol);
                    }
                }
                if (device.isCapable(Ability.CAN_RD_CANSTATUS)) {
                    status.setText("Checking.");
                    CanReqCanStatus canStatus = readReq.getCanStatus(device, notRunning);
                    if(canStatus != null){
                        updateValues(mainData + " Tx Status", canStatus.getTxMessage(), canStatus);
                        updateValues(mainData + " Rx Status", canStatus.getRxMessage(), canStatus);
                        requests.add(canStatus);
                    }
                }

                status.setText("Checking Voltages...");
                final CanReqTemperature temp = readReq.getTemperature(device, notRunning);
                if(temp != null){
                    updateValues("Temperature", temp.getTempString(), temp);
                    updateValues("External Temperature", temp.getExTempString(), temp);
                    requests.add(temp);
                }
            } 

            // The aux reads run whether or not the voltage abilities above are present.
            if (device.isCapable(Ability.CAN_RD_AUXCANVOLTS)) {
                status.setText("Checking Aux.");
                CanReqCan2Voltage canVol = readReq.getCan2Voltage(device, notRunning);
                if(canVol != null){
                    canVol.setVdd3V(vdd3V);
                    updateValues(auxText + " Data H voltage", canVol.getCanHString(), canVol);
                    updateValues(auxText + " Data L voltage", canVol.getCanLString(), canVol);
                    requests.add(canVol);
                }
            }

            if (device.isCapable(Ability.CAN_RD_AUXCANSTATUS)) {
                status.setText("Checking Aux..");
                CanReqAuxCanStatus auxCanStatus = readReq.getAuxCanStatus(device, notRunning);
                if(auxCanStatus != null){
                    updateValues("Tx " + auxText + " Status", auxCanStatus.getTxMessage(), auxCanStatus);
                    updateValues("Rx " + auxText + " Status", auxCanStatus.getRxMessage(), auxCanStatus);
                    requests.add(auxCanStatus);
                }
            }

            if (device.isCapable(Ability.CAN_RD_AUXVOLTAGES)) {
                status.setText("Checking Aux...");
                CanReqAuxVoltage auxVoltage = readReq.getAuxVoltage(device, notRunning);
                if(auxVoltage != null){
                    auxVoltage.setSupply24V(supply24V);
                    updateValues(auxText + " Supply", auxVoltage.getVAuxString(), auxVoltage);
                    updateValues(auxText + " Vdd Voltage", auxVoltage.getVddString(), auxVoltage);
                    updateValues(auxText + " Supply Current", auxVoltage.getISupplyString(), auxVoltage);
                    requests.add(auxVoltage);
                }
            }
            
            if(device.isCapable(Ability.CAN_UPTIME)){
                status.setText("Checking Uptime...");
                final CanReqUptime uptime = readReq.getUptime(device, notRunning);
                if(uptime != null){
                    updateValues("Uptime", uptime.getStringValue(), uptime);
                    requests.add(uptime);
                }
            }
            
            // The serial number is written with no request, so its row is never colored and it
            // adds nothing to the warning label.
            if(device.isCapable(Ability.CAN_DIA_READ)) {
                status.setText("Checking Uptime...");
                final String serialNumber = readReq.getCanSerial(device, notRunning);
                if (serialNumber != null) {
                    updateValues("Serial number", serialNumber, null);
                }
            }
            
            // Reached only if no step returned early or threw.
            status.setText("Waiting...");
        } catch (final TransferFailException tfe) {
            updateValues("Communication Error", "");
            status.setText("Failed to read");
        } finally {
            // Marks the poll finished on every exit path, including the early returns, so the next
            // button press or timer tick can start another.
            notRunning.lazySet(true);
            // Off the Swing thread this is queued after every update of this poll, so the sweep
            // sees all names recorded in it.
            clearValuesNotUpdated();
        }
        
        // Builds one paragraph per request whose warning state has non-empty HTML text; when there
        // are none the label is hidden and its old text is left in place.
        final StringBuilder sb = new StringBuilder();
        sb.append("<html><font size=\"4\" color=\"red\">");
        boolean containsAnything = false;
        for (final CanReq canReq : requests) {
            if(canReq == null) {
                continue;
            }
            QueryReturnState warnState;
            // Aux voltage warnings on a DeviceAuxVoltage are judged against that device's
            // configured aux voltage, range and optional flag; every other request uses its own
            // getWarnState.
            if (canReq instanceof CanReqAuxVoltage && device instanceof DeviceAuxVoltage) {
                final DeviceAuxVoltage d = (DeviceAuxVoltage) device;
                warnState = ((CanReqAuxVoltage) canReq).getWarnState(d.isAuxInputOptional(), d.getAuxVoltage(), d.getAuxVoltageRange());
            } else {
                warnState = canReq.getWarnState();
            }
            if (warnState != null && warnState.getHtmlText() != null && !warnState.getHtmlText().isEmpty()) {
                // CAN voltage warnings get a side prefix: a CanReqCan2Voltage reading is labeled
                // Remote, any other CanReqCanVoltage Master.
                if(canReq instanceof CanReqCanVoltage) { // add prefix
                    if(canReq instanceof CanReqCan2Voltage) {
                        sb.append("<p>Remote ");
                    } else {
                        sb.append("<p>Master ");
                    }
                } else {
                    sb.append("<p>");
                }
                sb.append(warnState.getHtmlText());
                sb.append("</p>");
                sb.append("<br />");
                containsAnything = true;
            }
        }
        errorText.setVisible(containsAnything);
        if(containsAnything){
            errorText.setText(sb.toString());
        }
    }

    private void updateValues(final String index, final String value) {
        // Plain rows carry no request, so they get no background color.
        updateValues(index, value, null);
    }
    
    /**
     * Writes one Name/Value row and records its name for the sweep; off the Swing thread it
     * re-queues itself with the same arguments.
     */
    private void updateValues(final String index, final String value, final CanReq req) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> updateValues(index, value, req));
            return;
        }
        final ColorTableModel model = (ColorTableModel) jTable2.getModel();
        // A null name is dropped before it can be recorded in the name list.
        if(index == null) {
            return;
        } else {
            valuesToUpdate.add(index);
        }
        int row = -1;
        // check if anything is available at first column
        boolean found = false;
        // Names act as keys: the first row whose first column equals the name is updated in place,
        // otherwise a row is appended and row points at it for coloring. With rows Discovery and
        // Version, writing Version changes row 1, while a new Uptime becomes row 2.
        for (int i = 0; i < model.getRowCount(); i++) {
            if (index.equals(model.getValueAt(i, 0))) {
                model.setValueAt(value, i, 1);
                found = true;
                row = i;
                break;
            }
        }
        if(!found){
            row = model.getRowCount();
            model.insertRow(model.getRowCount(), new Object[]{index, value});
        }
        
        // The color follows the request's own getWarnState, not the aux-specific state used for
        // the warning label: GOOD clears it, WARN, ERROR and EXCEPTION each get a fixed tint. A
        // missing request or state also clears it, so a row that stops warning loses its old
        // color.
        if(req != null && req.getWarnState() != null && req.getWarnState().getType() != null) {
            switch(req.getWarnState().getType()){
                case GOOD:
                    model.setRowColor(row, null);
                    break;
                case WARN:
                    model.setRowColor(row, new Color(0xFF, 0xCC, 0x99));
                    break;
                case ERROR:
                    model.setRowColor(row, new Color(0xFF, 0x99, 0x99));
                    break;
                case EXCEPTION:
                    model.setRowColor(row, new Color(0xFF, 0xCC, 0xFF));
                    break;
            }
        } else {
            model.setRowColor(row, null);
        }
    }

    /**
     * Replaces any existing timer so repeated toggling does not leave two timers polling. The
     * first run comes 4000 ms after the button press, which has already polled once, then every
     * 4000 ms on the timer's own background thread.
     */
    private void startTimer() {
        if(timer != null){
            try {
                timer.cancel();
            } catch (Exception e) { }
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // A deselected button stops polling without cancelling the timer; the task keeps
                // firing and returning until startTimer or cleanPanel replaces or cancels it.
                if (!jToggleButton1.isSelected()) {
                    return;
                }
                // Once the button is no longer on screen, polling is switched off and the recorded
                // names are cleared.
                if (!jToggleButton1.isShowing()) {
                    jToggleButton1.setSelected(false);
                    clearInfo();
                    return;
                }
                // Set here rather than inside pollData, because pollData treats a true flag as a
                // request to stop.
                notRunning.set(false);
                pollData();
            }
        }, 4000L, 4000L);
    }

    @Override
    public boolean setDevice(final Device device) {
        this.device = device;
        diagnostic_Dimmer1.setVisible(device.isCapable(Ability.DIMMER_DIAGNOSTICS));
        diagnostic_Dimmer1.setDevice(device);
        return true;
    }
    
    /**
     * deletes all rows in the table
     */
    private void deleteAllRows() {
        final DefaultTableModel model = (DefaultTableModel) jTable2.getModel();
        final int rowCount = model.getRowCount();
        // Remove rows one by one from the end of the table
        for (int i = rowCount - 1; i >= 0; i--) {
            model.removeRow(i);
        }
    }
    
    /**
     * Names written during the current poll; used only on the Swing thread by updateValues,
     * clearInfo and clearValuesNotUpdated, and searched with List.contains, so each sweep costs
     * rows times names.
     */
    private final List<String> valuesToUpdate = new ArrayList<String>();
    
    /**
     * Forgets the recorded names to start a new mark phase; the rows themselves stay on screen
     * until the sweep.
     */
    private void clearInfo() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::clearInfo);
            return;
        }
        valuesToUpdate.clear();
    }
    
    /**
     * Sweep step: removes every row whose name is not a String recorded since the last clearInfo.
     * With rows Discovery, Version and Uptime and only Discovery and Version recorded, two rows
     * remain.
     */
    private void clearValuesNotUpdated() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::clearValuesNotUpdated);
            return;
        }
        final DefaultTableModel model = (DefaultTableModel) jTable2.getModel();
        final int rowCount = model.getRowCount();
        // Remove rows one by one from the end of the table
        for (int i = rowCount - 1; i >= 0; i--) {
            final Object valueAt = model.getValueAt(i, 0);
            if(!(valueAt instanceof String) || !valuesToUpdate.contains((String)valueAt)) {
                model.removeRow(i);
            }
        }
    }
    
    private void notFound() {
        // The button stays selected, so the timer keeps retrying discovery every four seconds.
        status.setText("Not Found");
        // discovery does not find so have to reset all
        updateValues("Discovery", "Not Found");
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Variables">//GEN-BEGIN:variables
    private Diagnostic_Contacts diagnostic_Contacts1;
    /**
     * Shown only for devices with DIMMER_DIAGNOSTICS; it receives each dimmer status read.
     */
    private Diagnostic_Dimmer diagnostic_Dimmer1;
    private JLabel errorText;
    private JLabel jLabel32;
    private JScrollPane jScrollPane2;
    private JTable jTable2;
    private JToggleButton jToggleButton1;
    private JLabel status;
    // End of variables declaration//GEN-END:variables

    @Override
    public void cleanPanel() {
        // Stops further timer runs; a poll already running completes, and the button state is left
        // as it is.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
