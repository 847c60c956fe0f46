/*
 * Polls a device's diagnostic readings while the toggle button is selected and draws them on a
 * WanexDiagram. Pressing the button starts a java.util.Timer whose task runs every 500 ms on the
 * timer's own thread and calls performUpdate. Each round reads seven values in a fixed order
 * through a ReadReqHelper found via Lookup, passes each to the diagram and lengthens the status
 * text by one dot. The AtomicBoolean notRunning guards against overlapping rounds and also signals
 * a stop. It is passed to each read and checked after each one. The timer cancels itself once the
 * panel is no longer showing.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.ReadReqHelper;
import com.dradelio.raapi.TransferFailException;
import com.dradelio.raapi.structures.CanReqAuxCanStatus;
import com.dradelio.raapi.structures.CanReqAuxVoltage;
import com.dradelio.raapi.structures.CanReqCan2Voltage;
import com.dradelio.raapi.structures.CanReqCanStatus;
import com.dradelio.raapi.structures.CanReqCanVoltage;
import com.dradelio.raapi.structures.CanReqTemperature;
import com.dradelio.raapi.structures.CanReqVoltage;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Device editor panel for the Wanex diagnostics
 */
public class DP_WanexDiagnostics extends RPanel implements DPIDeviceRequired {

    /**
     * Set by setDevice on the caller's thread and read by performUpdate on the timer thread.
     */
    private Device d;

    /**
     * Creates new form DP_WanexDiagnostics
     */
    public DP_WanexDiagnostics() {
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
        // jLabel1 is handed to the diagram and starts hidden; stop hides it again.
        wanexDiagram1.setExternalLabel(jLabel1);
        jLabel1.setVisible(false);
    }
        
    private void initComponents() {

        wanexDiagram1 = new WanexDiagram();
        jToggleButton1 = new JToggleButton();
        status = new JLabel();
        jLabel1 = new JLabel();

        // The diagram has no children here; its size comes from the gaps: 349 by 438 preferred,
        // with a minimum of 0 and no upper limit in either direction.
        GroupLayout wanexDiagram1Layout = new GroupLayout(wanexDiagram1);
        wanexDiagram1.setLayout(wanexDiagram1Layout);
        wanexDiagram1Layout.setHorizontalGroup(
            wanexDiagram1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 349, Short.MAX_VALUE)
        );
        wanexDiagram1Layout.setVerticalGroup(
            wanexDiagram1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 438, Short.MAX_VALUE)
        );

        Mnemonics.setLocalizedText(jToggleButton1, NbBundle.getMessage(DP_WanexDiagnostics.class, "DP_WanexDiagnostics.jToggleButton1.text")); // NOI18N
        jToggleButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });

        // Status messages are shown in red.
        status.setForeground(new Color(255, 0, 0));
        Mnemonics.setLocalizedText(status, NbBundle.getMessage(DP_WanexDiagnostics.class, "DP_WanexDiagnostics.status.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, ""); // NOI18N
        jLabel1.setVerticalAlignment(SwingConstants.TOP);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The diagram and jLabel1 sit side by side 18 pixels apart, below the toggle button and
        // the status text. The whole block is held between flexible margins of at least 74 and 63
        // pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(74, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addComponent(wanexDiagram1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)
                        .addGap(0, 0, 0))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jToggleButton1, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(status, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(63, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(36, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(status, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jToggleButton1, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 438, GroupLayout.PREFERRED_SIZE)
                    .addComponent(wanexDiagram1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(45, Short.MAX_VALUE))
        );
    }

    /**
     * True means no round is running or a stop was requested. performUpdate sets it false at the
     * start of a round and its finally block sets it back to true. stop and each button press also
     * set it true, and a round in progress sees this at its next check and ends.
     */
    private final AtomicBoolean notRunning = new AtomicBoolean(true);
    private void jToggleButton1ActionPerformed(ActionEvent evt) {
        final DP_WanexDiagnostics self = this;
        // Deselecting the button stops polling and resets the display.
        if(!jToggleButton1.isSelected()) {
            stop();
            return;
        }
        // Setting the flag true makes a round that is still in progress end at its next check, and
        // lets the next tick start a new round.
        notRunning.set(true);
        // Only one timer exists at a time. A timer whose ticks were being skipped, for example
        // after "Not connected" deselected the button, is reused and resumes polling.
        if(timer!=null) {
            return;
        }
        timer = new Timer();
        // Starts at once and repeats every 500 ms on the timer thread, not the event thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // While the button is deselected the timer keeps running but each tick does
                // nothing.
                if(!jToggleButton1.isSelected()) {
                    return;
                }
                // Once the panel leaves the screen, polling stops and the timer is discarded, so
                // the next press creates a new one.
                if(!self.isShowing()) {
                    self.stop();
                    cancel();
                    timer.cancel();
                    timer = null;
                    return;
                }
                performUpdate();
            }
        }, 0, 500);
    }
    private Timer timer;

    private void performUpdate() {
        // A tick that arrives while a round is still running returns at once; only one round runs
        // at a time.
        if(!notRunning.get()) {
            return;
        }
        notRunning.set(false);
        try {
            // Deselecting the button makes later ticks skip until the user presses it again.
            if(RacomHelper.get().notConnected(ControlDeviceAbility.CAN_BUS)) {
                status.setText("Not connected");
                jToggleButton1.setSelected(false);
                return ;
            }
            // Looked up each round; if no helper is registered, polling stops the same way.
            ReadReqHelper readReq = Lookup.getDefault().lookup(ReadReqHelper.class);
            if(readReq==null) {
                status.setText("ReadReqHelper not loaded");
                jToggleButton1.setSelected(false);
                return;
            }

            status.setText("Checking");
            // The flag is passed so the read can see a stop. If the flag is true after the read,
            // the result is dropped and the diagram is left untouched.
            CanReqVoltage voltage = readReq.getVoltage(d, notRunning);//wanex
            if(notRunning.get()) {
                return;
            }
            // A missing reading clears the diagram and ends the round; the finally block still
            // frees the guard.
            if(voltage==null) {
                notFound();
                return;
            }

            wanexDiagram1.updateVoltage(voltage);
            // Each completed step adds a dot: "Checking" before the first read and
            // "Checking......" (six dots) before the seventh.
            status.setText("Checking.");
            CanReqCanVoltage canVoltage = readReq.getCanVoltage(d, notRunning);//master
            if(notRunning.get()) {
                return;
            }
            if(canVoltage==null) {
                notFound();
                return;
            }
            wanexDiagram1.updateMasterVoltage(canVoltage);

            status.setText("Checking..");
            CanReqCan2Voltage can2Voltage = readReq.getCan2Voltage(d, notRunning);//remote
            if(notRunning.get()) {
                return;
            }
            if(can2Voltage==null) {
                notFound();
                return;
            }
            wanexDiagram1.updateRemoteVoltage(can2Voltage);

            status.setText("Checking...");
            CanReqTemperature temperature = readReq.getTemperature(d, notRunning);
            if(notRunning.get()) {
                return;
            }
            if(temperature==null) {
                notFound();
                return;
            }
            wanexDiagram1.updateTemperature(temperature);

            status.setText("Checking....");
            CanReqAuxVoltage auxVoltage = readReq.getAuxVoltage(d, notRunning);
            if(notRunning.get()) {
                return;
            }
            if(auxVoltage==null) {
                notFound();
                return;
            }
            wanexDiagram1.updateAuxVoltage(auxVoltage);


            status.setText("Checking.....");
            CanReqCanStatus canStatus = readReq.getCanStatus(d, notRunning);//master connections
            if(notRunning.get()) {
                return;
            }
            if(canStatus==null) {
                notFound();
                return;
            }
            wanexDiagram1.updateCanStatus(canStatus);

            status.setText("Checking......");
            CanReqAuxCanStatus auxCanStatus = readReq.getAuxCanStatus(d, notRunning);
            if(notRunning.get()) {
                return;
            }
            // Same effect as notFound, written out inline.
            if(auxCanStatus==null) {
                status.setText("Not found");
                wanexDiagram1.clearInfo();
                return;
            }
            wanexDiagram1.updateAuxCanStatus(auxCanStatus);

            // The flag stays false during this 2-second pause, so the roughly four ticks that
            // arrive meanwhile return early. Successful rounds therefore start at least 2 seconds
            // apart. An interrupt just ends the pause early.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
                
            }
        } catch (TransferFailException ex) {
            status.setText("Failed to read");
            wanexDiagram1.clearInfo();
            return;
        } finally {
            // Runs on every exit, including the early returns, so the next tick can always start a
            // round.
            notRunning.lazySet(true);
        }
    }

    /**
     * Called from the button handler and from the timer thread when the panel is hidden. Setting
     * the flag makes a round in progress end at its next check.
     */
    private void stop() {
        notRunning.set(true);
        status.setText("Stopped");
        jToggleButton1.setSelected(false);
        wanexDiagram1.clearInfo();
        jLabel1.setVisible(false);
    }
        
    private JLabel jLabel1;
    private JToggleButton jToggleButton1;
    private JLabel status;
    private WanexDiagram wanexDiagram1;

    /**
     * Shows "Not found" and clears the diagram when a reading is missing.
     */
    public void notFound() {
        status.setText("Not found");
        wanexDiagram1.clearInfo();
    }

    @Override
    public boolean setDevice(Device d) {
        // Switching devices clears the diagram and status but does not stop a running timer; the
        // next round reads the new device. Always returns true.
        this.d = d;
        wanexDiagram1.clearInfo();
        status.setText("");
        return true;
    }
}
