/*
 * Edits a wired PIR motion sensor's stored settings in a tabbed Swing form. The form covers a
 * timeout held as hours, minutes and seconds, an options byte, and entries 0 to 2 of a multi-entry
 * mapping table: a movement action, an extra action with an offset, and an automatic off action.
 * setData and setDataMulti copy each incoming structure into the widgets and then re-run the
 * checkbox handlers so the enabled states match. getData and getDataMulti write the widgets back
 * into the structures. The default actions and the live status requests read the device stored by
 * setDevice, which is null until that call. A Timer created in the constructor requests sensor
 * status every 500 ms while the toggle button is selected, and cleanPanel stops it.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RPanel;
import com.dradelio.components.RSlider;
import com.dradelio.components.RSpinner;
import com.dradelio.components.WiredAction;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.ShortHHMMSS;
import com.dradelio.raapi.structures.WAPIRStructure;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPICleanup;
import com.dradelio.rasoft.deviceeditor.DPIDeviceOptional;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DPIStructuredMulti;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;
import com.dradelio.rmessages.RMessagePopup;
import com.dradelio.util.Versions;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Overrides the single-structure and per-item exchange methods, setDevice and cleanPanel below,
 * all working on the same set of form widgets.
 */
public class DP_EasyPir_Wired extends RPanel
        implements DPIStructuredMulti, DPIStructured, DPIDeviceOptional, DPICleanup {

    /**
     * Polling timer owned by this panel, created once in the constructor and cancelled in
     * cleanPanel.
     */
    private final Timer timer;

    /**
     * Creates new form DP_EasyPir_Wired
     */
    DP_EasyPir_Wired() {
        // initComponents must run first, because the style calls and the timer task below use the
        // components it creates.
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
        DeviceEditorTopComponent.setupPanelStyle(jPanel4);
        DeviceEditorTopComponent.setupPanelStyle(jPanel5);
        // new Timer() starts a non-daemon thread, and that thread keeps running until cleanPanel
        // cancels it.
        timer = new Timer();
        // With delay 0 and period 500 ms the first check happens at once, then twice a second. The
        // task does nothing unless the toggle button is selected, so polling is switched on and
        // off from the button rather than by rescheduling.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (jToggleButton1.isSelected()) {
                    // When the panel is no longer on screen the toggle is cleared, but one more
                    // status request still follows below. After that the isSelected test stops
                    // further requests until the button is selected again.
                    if (!jToggleButton1.isShowing()) {
                        jToggleButton1.setSelected(false);
                    }
                    // A null event is passed; the handler never reads its argument and only
                    // forwards to MD_WIRED_PIR.getPirStatus.
                    jToggleButton1ActionPerformed(null);
                }
            }
        }, 0, 500);
    }

    /**
     * Loads one non-multi structure into the form. The cast to ShortHHMMSS is reached only after
     * isDescriptionType has matched both name and type. Any location other than PIR_TIMEOUT and
     * PIR_OPTIONS2 returns false and leaves the widgets untouched.
     */
    @Override
    public boolean setData(final RaStructure ras, final TransferLocation loc) {
        if (loc.isDescriptionType("PIR_TIMEOUT", ShortHHMMSS.class)) {
            ShortHHMMSS short1 = (ShortHHMMSS) ras;
            hhSpinner.setValue(short1.getHour());
            mmSpinner.setValue(short1.getMin());
            ssSpinner.setValue(short1.getSec());
        } else if (loc.isDescription("PIR_OPTIONS2")) {
            // Only bit 0 is read on load. getData always adds bit 1 on save, so a load followed by
            // a save sets bit 1 whatever the device held.
            disableRoomControllerChk.setSelected(ras.getBit(0, 0));
            // setSelected fires no ActionListener, so all three handlers are called by hand to
            // bring every section's enabled state in line with its checkbox. Calling all three
            // here also refreshes sections whose mapping entries were loaded earlier.
            absenceChkActionPerformed(null);
            extraMapChkActionPerformed(null);
            autoOffChkActionPerformed(null);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean isSetItemMulti(int ItemNumber) {
        // True for items 0, 1 and 2; item 3 gives false. Any negative number also passes this
        // test.
        return ItemNumber < 3;
    }

    @Override
    public boolean isGetItemMulti(int ItemNumber) {
        // Mirrors isSetItemMulti, so reading and writing cover the same entries.
        return ItemNumber < 3;
    }

    /**
     * Loads one entry of the Mappings table. Only WAPIRStructure entries 0, 1 and 2 are handled,
     * and anything else returns false. An inactive entry is replaced in the form by a default
     * action rather than left empty, so a later getDataMulti has an action to write.
     */
    @Override
    public boolean setDataMulti(final RaStructure ras, final int item, final EEPROMloc loc) {
        if (loc.isDescriptionType("Mappings", WAPIRStructure.class)) {
            WAPIRStructure wps = (WAPIRStructure) ras;
            if (item == 0) {
                // An action value of 0xFF (255) marks absence mode. getDataMulti writes 255 for
                // the same case, so the checkbox state survives a save and reload.
                absenceChk.setSelected(wps.getAction() == 0xFF);
                onlyIfOffChk.setSelected(wps.isOnlyIfOff());
                sec30Chk.setSelected(wps.isExitDelay());
                // For an unused entry the movement tab shows the default action 1023, 0, 49, 1
                // with the slider at 1024, the same values the reset button uses.
                if (!wps.isActive()) {
                    moveAction.setDevice(device);
                    moveAction.setAction(1023, 0, 49, 1);
                    jSlider1.setValue(1024);
                } else {
                    // An active entry fills the action editor from the structure, and the slider
                    // takes the stored light level.
                    moveAction.setData(wps, device, loc);
                    jSlider1.setValue(wps.getLightLev());
                }
                // Called explicitly because setValue fires a change event only when the value
                // actually changes. This refreshes the light-level text even when the slider
                // already held the loaded value, and the absence handler then sets the movement
                // section's enabled state.
                jSlider1StateChanged(null);
                absenceChkActionPerformed(null);
            } else if (item == 1) {
                // The checkbox mirrors the entry's active flag, so an inactive entry 1 loads with
                // the extra mapping switched off.
                extraMapChk.setSelected(wps.isActive());

                if (!wps.isActive()) {
                    moveAction.setDevice(device);
                    // Default for an unused entry: action 1023, 0, 49, 4 and an offset of 15 in
                    // the spinner, whose model allows 0 to 65535.
                    preAction.setAction(1023, 0, 49, 4);
                    spinnerAutoOffset.setValue(15);
                } else {
                    preAction.setData(wps, device, loc);
                    spinnerAutoOffset.setValue(wps.getOffsetTime());
                }
                extraMapChkActionPerformed(null);
            } else if (item == 2) {
                // Auto-off is shown as on exactly when entry 2 is active.
                autoOffChk.setSelected(wps.isActive());

                if (!wps.isActive()) {
                    moveAction.setDevice(device);
                    offAction.setAction(1023, 0, 49, 0);
                    // The spinners are copied into a temporary ShortHHMMSS only to test for a zero
                    // timeout. They hold the device's value only if PIR_TIMEOUT was loaded before
                    // this entry.
                    ShortHHMMSS ssx = new ShortHHMMSS();
                    ssx.setHour((int) hhSpinner.getValue());
                    ssx.setMin((int) mmSpinner.getValue());
                    ssx.setSec((int) ssSpinner.getValue());
                    // Example: 0 h 0 min 0 s gives 0 raw seconds, so the minutes become 5 and the
                    // form shows 0:05:00. A non-zero time such as 0:00:30 is kept as it is.
                    if (ssx.getRawSeconds() == 0) {
                        mmSpinner.setValueNoConflict(5);
                    }
                } else {
                    offAction.setData(wps, device, loc);
                }
                autoOffChkActionPerformed(null);
            } else {
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jPanel5 = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        jPanel3 = new JPanel();
        moveAction = new WiredAction();
        jLabel5 = new JLabel();
        sec30Chk = new RCheckBox();
        absenceChk = new RCheckBox();
        jLabel9 = new JLabel();
        jSlider1 = new RSlider();
        jLabel12 = new JLabel();
        onlyIfOffChk = new RCheckBox();
        jPanel2 = new JPanel();
        extraMapChk = new RCheckBox();
        preAction = new WiredAction();
        spinnerAutoOffset = new RSpinner();
        jLabel2 = new JLabel();
        jLabel8 = new JLabel();
        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        hhSpinner = new RSpinner();
        jLabel4 = new JLabel();
        ssSpinner = new RSpinner();
        autoOffChk = new RCheckBox();
        mmSpinner = new RSpinner();
        jLabel1 = new JLabel();
        offAction = new WiredAction();
        disableRoomControllerChk = new RCheckBox();
        jLabel6 = new JLabel();
        jPanel4 = new JPanel();
        jProgressBar1 = new JProgressBar();
        jLabel7 = new JLabel();
        jToggleButton1 = new JToggleButton();
        timeout = new JLabel();
        jButton1 = new JButton();

        jScrollPane1.setBorder(null);

        jTabbedPane1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jTabbedPane1.border.title"))); // NOI18N

        moveAction.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.moveAction.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jLabel5.text")); // NOI18N

        Mnemonics.setLocalizedText(sec30Chk, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.sec30Chk.text")); // NOI18N
        sec30Chk.setToolTipText(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.sec30Chk.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(absenceChk, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.absenceChk.text")); // NOI18N
        absenceChk.setToolTipText(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.absenceChk.toolTipText")); // NOI18N
        absenceChk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                absenceChkActionPerformed(evt);
            }
        });

        jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
        Mnemonics.setLocalizedText(jLabel9, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jLabel9.text")); // NOI18N

        // Vertical light-level slider with a maximum of 1024, lowered to 255 by setDevice for
        // LIGHT_LEVEL_LUX devices. Major ticks fall at 0, 48, 96 and so on up to 1008, with minor
        // ticks every 24.
        jSlider1.setMajorTickSpacing(48);
        jSlider1.setMaximum(1024);
        jSlider1.setMinorTickSpacing(24);
        jSlider1.setOrientation(SwingConstants.VERTICAL);
        jSlider1.setPaintTicks(true);
        jSlider1.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                jSlider1StateChanged(evt);
            }
        });

        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder text only. jSlider1StateChanged passes this label to MD_WIRED_PIR.pirMessage
        // on every slider change and after every programmatic load or reset.
        Mnemonics.setLocalizedText(jLabel12, "Light Level Info"); // NOI18N

        Mnemonics.setLocalizedText(onlyIfOffChk, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.onlyIfOffChk.text")); // NOI18N

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel9))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(absenceChk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(Alignment.TRAILING)
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(sec30Chk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(onlyIfOffChk, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE))
                            .addComponent(moveAction, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(sec30Chk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(onlyIfOffChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(moveAction, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                    .addComponent(jSlider1, GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE))
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .addComponent(absenceChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                )
        );

        jTabbedPane1.addTab(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jPanel3.TabConstraints.tabTitle"), jPanel3); // NOI18N

        Mnemonics.setLocalizedText(extraMapChk, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.extraMapChk.text_1")); // NOI18N
        extraMapChk.setToolTipText(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.extraMapChk.toolTipText")); // NOI18N
        extraMapChk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                extraMapChkActionPerformed(evt);
            }
        });

        preAction.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.preAction.border.title"))); // NOI18N

        // Offset spinner, range 0 to 65535. getDataMulti copies its value into both entry 0 and
        // entry 1.
        spinnerAutoOffset.setModel(new SpinnerNumberModel(0, 0, 65535, 1));

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel8, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jLabel8.text")); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(preAction, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                    .addComponent(extraMapChk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(29, 29, 29)
                        .addComponent(spinnerAutoOffset, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(extraMapChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(spinnerAutoOffset, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(preAction, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel8)
                .addContainerGap())
        );

        jTabbedPane1.addTab(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jPanel2.TabConstraints.tabTitle"), jPanel2); // NOI18N

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jLabel3.text")); // NOI18N

        // Hours are limited to 0 to 17 here, and minutes and seconds to 0 to 59 below. The longest
        // timeout the form can enter is therefore 17:59:59.
        hhSpinner.setModel(new SpinnerNumberModel(0, 0, 17, 1));

        jLabel4.setFont(jLabel4.getFont().deriveFont(jLabel4.getFont().getStyle() | Font.BOLD));
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jLabel4.text")); // NOI18N

        ssSpinner.setModel(new SpinnerNumberModel(0, 0, 59, 1));

        Mnemonics.setLocalizedText(autoOffChk, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.autoOffChk.text")); // NOI18N
        autoOffChk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                autoOffChkActionPerformed(evt);
            }
        });

        // Minutes start at 10, so a form that has not yet loaded data shows 0:10:00.
        mmSpinner.setModel(new SpinnerNumberModel(10, 0, 59, 1));

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jLabel1.text")); // NOI18N

        offAction.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.offAction.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(disableRoomControllerChk, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.disableRoomControllerChk.text")); // NOI18N
        disableRoomControllerChk.setToolTipText(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.disableRoomControllerChk.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jLabel6.text")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(hhSpinner, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(mmSpinner, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(ssSpinner, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(offAction, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
                            .addComponent(jLabel6, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(8, 8, 8))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(autoOffChk, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(disableRoomControllerChk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()))
            )
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(autoOffChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(hhSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mmSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(ssSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(13, 13, 13)
                .addComponent(disableRoomControllerChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(offAction, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel6)
                .addContainerGap())
        );

        jTabbedPane1.addTab(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jPanel1.TabConstraints.tabTitle"), jPanel1); // NOI18N

        jPanel4.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jPanel4.border.title"))); // NOI18N
        jPanel4.setToolTipText(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jPanel4.toolTipText")); // NOI18N

        // The progress bar's maximum matches the slider's 1024, and setDevice changes both
        // together.
        jProgressBar1.setMaximum(1024);
        jProgressBar1.setOrientation(SwingConstants.VERTICAL);
        jProgressBar1.setToolTipText(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jProgressBar1.toolTipText")); // NOI18N

        jLabel7.setFont(jLabel7.getFont().deriveFont(jLabel7.getFont().getStyle() | Font.BOLD));
        jLabel7.setForeground(new Color(0, 204, 51));
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel7, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jLabel7.text")); // NOI18N

        Mnemonics.setLocalizedText(jToggleButton1, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jToggleButton1.text")); // NOI18N
        // The toggle never takes focus, so clicking it does not pull focus away from other fields.
        jToggleButton1.setFocusPainted(false);
        jToggleButton1.setFocusable(false);
        // Focus loss goes to jToggleButton1FocusLost, which disables the toggle and requests
        // status once more.
        jToggleButton1.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                jToggleButton1FocusLost(evt);
            }
        });
        jToggleButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });

        // The status text is drawn 2 points smaller than the label's default font.
        timeout.setFont(timeout.getFont().deriveFont(timeout.getFont().getSize()-2f));
        timeout.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(timeout, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.timeout.text")); // NOI18N

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jToggleButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(timeout, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(timeout, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jToggleButton1)
                .addContainerGap())
        );

        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jButton1.text")); // NOI18N
        jButton1.setToolTipText(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jButton1.toolTipText")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 221, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 464, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jTabbedPane1)
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, 0)
                .addComponent(jButton1)
                .addGap(0, 0, 0))
        );

        jTabbedPane1.getAccessibleContext().setAccessibleName(NbBundle.getMessage(DP_EasyPir_Wired.class, "DP_EasyPir_Wired.jTabbedPane1.AccessibleContext.accessibleName")); // NOI18N

        // The whole form sits in a scroll pane, so it can be scrolled when the editor area is
        // smaller than the form.
        jScrollPane1.setViewportView(jPanel5);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Flexible container gaps on both sides centre the scroll pane horizontally, and the
        // vertical group does the same.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPane1)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPane1)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reached from a button click and from the timer task. Focus loss and setDevice call the same
     * MD_WIRED_PIR.getPirStatus directly, with the same device and four status widgets.
     */
    private void jToggleButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButton1ActionPerformed
        MD_WIRED_PIR.getPirStatus(device, jToggleButton1, jProgressBar1, jLabel7, timeout);
    }//GEN-LAST:event_jToggleButton1ActionPerformed

    private void jSlider1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSlider1StateChanged
        // Hands the slider and its label to MD_WIRED_PIR.pirMessage. It runs on every slider
        // change and is also called explicitly after programmatic loads.
        MD_WIRED_PIR.pirMessage(jSlider1, jLabel12);
    }//GEN-LAST:event_jSlider1StateChanged

    private void absenceChkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_absenceChkActionPerformed
        // The value is inverted, so selecting absence disables the whole movement section. This
        // matches getDataMulti, which ignores the exit delay, slider and only-if-off values in
        // absence mode.
        boolean sel = !absenceChk.isSelected();
        sec30Chk.setEnabled(sel);
        moveAction.setEnabled(sel);
        jSlider1.setEnabled(sel);
        jLabel12.setEnabled(sel);
        jLabel9.setEnabled(sel);
        onlyIfOffChk.setEnabled(sel);
    }//GEN-LAST:event_absenceChkActionPerformed

    private void extraMapChkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_extraMapChkActionPerformed
        // Enables the extra action editor, the offset spinner and their labels only while the
        // extra mapping is chosen. The spinner is disabled otherwise, yet getDataMulti still
        // copies its value into entry 0.
        boolean sel = extraMapChk.isSelected();
        preAction.setEnabled(sel);
        spinnerAutoOffset.setEnabled(sel);
        jLabel2.setEnabled(sel);
        jLabel8.setEnabled(sel);
    }//GEN-LAST:event_extraMapChkActionPerformed

    private void autoOffChkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_autoOffChkActionPerformed
        // Enables the timeout spinners, the room controller option and the off action only while
        // auto-off is chosen. getData still writes PIR_TIMEOUT and PIR_OPTIONS2 from these widgets
        // whether or not they are enabled.
        boolean sel = autoOffChk.isSelected();
        hhSpinner.setEnabled(sel);
        mmSpinner.setEnabled(sel);
        ssSpinner.setEnabled(sel);
        jLabel1.setEnabled(sel);
        jLabel3.setEnabled(sel);
        jLabel4.setEnabled(sel);
        disableRoomControllerChk.setEnabled(sel);
        offAction.setEnabled(sel);
        jLabel6.setEnabled(sel);
    }//GEN-LAST:event_autoOffChkActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Nothing changes unless the user answers yes.
        int showConfirmDialog = RMessagePopup.showConfirmDialog(this, "This will reset the configuration to a standard Sc1/Off with 5 min delay");
        if (showConfirmDialog != RMessagePopup.YES_OPTION) {
            return;
        }
        // The reset uses the same defaults that setDataMulti shows for unused entries. It turns
        // movement on with the exit delay, turns the extra mapping off, sets auto-off to 0:05:00
        // and clears the room controller option.
        onlyIfOffChk.setSelected(false);
        absenceChk.setSelected(false);
        sec30Chk.setSelected(true);
        jSlider1.setValue(1024);
        // Called by hand so the label refreshes even if the slider was already at 1024 and fired
        // no change.
        jSlider1StateChanged(null);
        // The movement editor gets the device before its action is set. The device is whatever
        // setDevice stored, or null if setDevice has not run.
        moveAction.setDevice(device);
        moveAction.setAction(1023, 0, 49, 1);

        preAction.setAction(1023, 0, 49, 4);

        offAction.setAction(1023, 0, 49, 0);

        extraMapChk.setSelected(false);

        autoOffChk.setSelected(true);
        hhSpinner.setValue(0);
        mmSpinner.setValue(5);
        ssSpinner.setValue(0);
        disableRoomControllerChk.setSelected(false);
        // A programmatic setSelected fires no ActionListener, so the three handlers are called
        // here to update which controls are enabled.
        absenceChkActionPerformed(null);
        extraMapChkActionPerformed(null);
        autoOffChkActionPerformed(null);
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jToggleButton1FocusLost(FocusEvent evt) {//GEN-FIRST:event_jToggleButton1FocusLost
        // Disables the toggle, then requests status once with the same widgets a click would pass.
        jToggleButton1.setEnabled(false);
        MD_WIRED_PIR.getPirStatus(device, jToggleButton1, jProgressBar1, jLabel7, timeout);
    }//GEN-LAST:event_jToggleButton1FocusLost


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private RCheckBox absenceChk;
    private RCheckBox autoOffChk;
    private RCheckBox disableRoomControllerChk;
    private RCheckBox extraMapChk;
    private RSpinner hhSpinner;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JProgressBar jProgressBar1;
    private JScrollPane jScrollPane1;
    private RSlider jSlider1;
    private JTabbedPane jTabbedPane1;
    private JToggleButton jToggleButton1;
    private RSpinner mmSpinner;
    /**
     * The three action editors each serve one mapping entry: moveAction entry 0, preAction entry 1
     * and offAction entry 2.
     */
    private WiredAction moveAction;
    private WiredAction offAction;
    private RCheckBox onlyIfOffChk;
    private WiredAction preAction;
    private RCheckBox sec30Chk;
    private RSpinner spinnerAutoOffset;
    private RSpinner ssSpinner;
    private JLabel timeout;
    // End of variables declaration//GEN-END:variables

    @Override
    public boolean getData(final RaStructure ras, final TransferLocation loc) {
        // Writes the form back into a non-multi structure and returns true only for the two
        // locations setData also handles. The timeout is copied from the spinners as they stand,
        // so it stays within the model limits of 17 h, 59 min and 59 s.
        if (loc.isDescriptionType("PIR_TIMEOUT", ShortHHMMSS.class)) {
            ShortHHMMSS short1 = (ShortHHMMSS) ras;
            short1.setHour((int) hhSpinner.getValue());
            short1.setMin((int) mmSpinner.getValue());
            short1.setSec((int) ssSpinner.getValue());
            return true;
        }
        if (loc.isDescription("PIR_OPTIONS2")) {
            // The value starts at zero and only bits 0 and 1 can be set, so the result is 2 or 3.
            int val = 0;
            val = val + 2; //bit1 is always set
            if (disableRoomControllerChk.isSelected()) {
                val = val + 1; //bit0 is set when the room controller is disabled
            }
            // Example: with the option checked the value is 2 + 1 = 3, and unchecked it is 2.
            // setDevice may hide the checkbox, but hiding does not clear it, so its state is still
            // written.
            ras.setInt(0, val);
            return true;
        }
        return false;

    }

    /**
     * Mirror of setDataMulti. Each handled item sets the active, deleted, setTO, timeOut and
     * offset fields and the action of the WAPIRStructure, then returns true. Unhandled items
     * return false.
     */
    @Override
    public boolean getDataMulti(final RaStructure ras, final int item, final EEPROMloc loc) {
        if (loc.isDescriptionType("Mappings", WAPIRStructure.class)) {
            WAPIRStructure wps = (WAPIRStructure) ras;
            if (item == 0) {
                // Entry 0 is always written as active and not deleted, whatever the checkboxes
                // say. It is the only entry with setTO set and timeOut cleared, and its offset
                // comes from the extra-mapping spinner, the same value entry 1 gets.
                wps.setActive(true);
                wps.setDeleted(false);
                wps.setSetTO(true);
                wps.setTimeOut(false);
                wps.setOffsetTime((int) spinnerAutoOffset.getValue());
                // pullData receives the structure's data array and its action start offset, and
                // runs before the absence branch below.
                moveAction.pullData(wps.getData(), wps.getActionStart());
                // In absence mode the action is set to 255 after pullData, which is the value
                // setDataMulti tests as 0xFF. The light level is not written here, so the
                // structure keeps whatever value it already held.
                if (absenceChk.isSelected()) {
                    wps.setExitDelay(false);
                    wps.setActionNoByteCount(255);
                    wps.setOnlyIfOff(false);
                } else {
                    wps.setExitDelay(sec30Chk.isSelected());
                    wps.setLightLev(jSlider1.getValue());
                    wps.setOnlyIfOff(onlyIfOffChk.isSelected());
                }
                return true;
            } else if (item == 1) {
                // The flag pattern is setTO off, timeOut on, with the shared offset spinner's
                // value. When unchecked, only the active flag is cleared and the other fields keep
                // their previous contents.
                if (extraMapChk.isSelected()) {
                    wps.setActive(true);
                    wps.setDeleted(false);
                    wps.setOnlyIfOff(false);
                    wps.setExitDelay(false);
                    wps.setSetTO(false);
                    wps.setTimeOut(true);
                    wps.setOffsetTime((int) spinnerAutoOffset.getValue());
                    preAction.pullData(wps.getData(), wps.getActionStart());
                } else {
                    wps.setActive(false);
                }
                return true;
            } else if (item == 2) {
                // Entry 2 uses the same flag pattern as entry 1, but its offset is fixed at 0.
                if (autoOffChk.isSelected()) {
                    wps.setActive(true);
                    wps.setDeleted(false);
                    wps.setExitDelay(false);
                    wps.setOnlyIfOff(false);
                    wps.setSetTO(false);
                    wps.setTimeOut(true);
                    wps.setOffsetTime(0);
                    offAction.pullData(wps.getData(), wps.getActionStart());
                } else {
                    wps.setActive(false);
                }
                return true;
            } else if (item > 3 && item < loc.getCount()) {
                wps.setActive(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Declares the three locations this panel needs, all of them required. Only Mappings is
     * flagged multi, matching which of setData and setDataMulti handles each location.
     */
    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        return new CompatibleEeprom[]{new CompatibleEeprom("PIR_TIMEOUT").setRequired(true),
            new CompatibleEeprom("PIR_OPTIONS2").setRequired(true),
            new CompatibleEeprom("Mappings").setRequired(true).setMulti(true)};
    }

    /**
     * Both change notifications are ignored; the form changes only through setData, setDataMulti,
     * setDevice and user input.
     */
    @Override
    public void valueChanged(DeviceDataChange data) {
    }

    @Override
    public void valueChangedMulti(DeviceDataChange data) {
    }

    /**
     * Set only by setDevice and null until then. The action editors and MD_WIRED_PIR receive it as
     * it is.
     */
    private Device device = null;

    @Override
    public boolean setDevice(final Device dev) {
        device = dev;
        // LIGHT_LEVEL_LUX devices use a maximum of 255 for both the slider and the live bar. Other
        // devices keep the 1024 maximum set in initComponents.
        if (dev.isCapable(Ability.LIGHT_LEVEL_LUX)) {
            jSlider1.setMaximum(255);
            jProgressBar1.setMaximum(255);
        }
        
        // A device reporting no version keeps the room controller option visible. Otherwise the
        // option is shown only when Versions.isHighEnough accepts the version against {1, 1, 0}.
        boolean optionsEnabled = true;
        byte[] version = dev.getVersion();
        if (version != null) {
            optionsEnabled = Versions.isHighEnough(version, new byte[]{1, 1, 0});
        }
        
        // Only visibility changes here: the checkbox keeps its selection, and getData still writes
        // it into bit 0.
        disableRoomControllerChk.setVisible(optionsEnabled);
   
        // Makes one status request as soon as the device is known, whether or not the toggle is
        // selected.
        MD_WIRED_PIR.getPirStatus(device, jToggleButton1, jProgressBar1, jLabel7, timeout);
        return true;
    }

    @Override
    public void cleanPanel() {
        // Cancelling stops all future runs of the polling task. A cancelled java.util.Timer cannot
        // take new tasks, so polling does not resume on this panel.
        if (timer != null) {
            timer.cancel();
        }
    }
}
