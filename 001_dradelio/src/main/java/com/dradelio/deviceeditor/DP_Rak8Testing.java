/*
 * Runs bench checks on a RAK8 box from a Swing panel: the operator picks a TestType in jComboBox1
 * and presses runButton, and runButtonActionPerformed dispatches to one run method. Each run
 * method first waits for the motherboard to report an uptime. It then either runs checkCard(int,
 * boolean) in its own SwingWorker or hands a BiConsumer of test steps to runTestAsync. Every step
 * appends to one List<QueryReturnState>; an empty list at the end means pass, and the list is
 * rendered into issueTxt next to passLbl or failLbl. A single RMiniModule panel, held in module
 * and swapped by setCircuitType to match a circuit type, is driven for whichever card is under
 * test.
 */
package com.dradelio.deviceeditor;

import com.dradelio.deviceeditor.components.LinkItem;
import com.dradelio.deviceeditor.components.RMiniModule;
import com.dradelio.deviceeditor.components.RMiniModuleC;
import com.dradelio.deviceeditor.components.RMiniModuleF;
import com.dradelio.deviceeditor.components.RMiniModuleS;
import com.dradelio.deviceeditor.components.RMiniModuleTL;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.ControlDeviceWired;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.EEPROMSource;
import com.dradelio.raapi.LinkCircuit;
import com.dradelio.raapi.LinkDevice;
import com.dradelio.raapi.MiniModuleState;
import com.dradelio.raapi.QueryReturnState;
import com.dradelio.raapi.QueryReturnStateType;
import com.dradelio.raapi.RakBoxType;
import com.dradelio.raapi.RakCircuitType;
import com.dradelio.raapi.RakHelper;
import com.dradelio.raapi.ReadChannelSource;
import com.dradelio.raapi.structures.CanReqUptime;
import com.dradelio.raapi.structures.RakId;
import com.dradelio.rasoft.deviceeditor.DPIDevicePropertyChange;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds on the DP_Rak8 helpers (checkMotherboard, identifyCircuit, sendRacomCommand,
 * updateIssuesText and the device field d) and overrides getBox, getModule, setCircuitType and
 * boxChanged so the panel works on one fixed box with one shown module.
 */
public class DP_Rak8Testing extends DP_Rak8 implements DPIDeviceRequired, DPIDevicePropertyChange {
    /**
     * Used only to log the exceptions caught in checkCard(List, int, int, boolean).
     */
    private static final Logger LOG = LoggerFactory.getLogger(DP_Rak8Testing.class);

    /**
     * HTML list of issues; runs reset it through DP_Rak8.updateIssuesText with an empty list at
     * the start and fill it with the collected issues at the end.
     */
    private JLabel issueTxt;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    /**
     * The one mini-module panel inside jPanel1; setCircuitType may replace it with an instance of
     * another subclass, so code should read this field again rather than keep an older reference.
     */
    private RMiniModule module;
    /**
     * Header text in jPanel3: boxChanged writes the box status here, runTestAsync routes published
     * progress messages here, and a click on it refreshes the status.
     */
    private JLabel statusTxt;
    /**
     * Holds TestType constants, so getSelectedItem can be cast straight back to TestType.
     */
    private JComboBox<String> jComboBox1;
    private JLabel jLabel1;
    /**
     * passLbl and failLbl are shown one at a time by setPass and are both hidden by clearState.
     */
    private JLabel passLbl;
    private JLabel failLbl;
    private JButton runButton;
    private JLabel jLabel2;
    /**
     * Shows the card number that checkCard(int, boolean) is testing; clearState empties it.
     */
    private JLabel circuitLbl;

    /**
     * Choices offered in jComboBox1; toString returns the description so the combo shows it, and
     * runButtonActionPerformed maps each constant except NOT_SELECTED to a run method.
     */
    private enum TestType {
        NOT_SELECTED("---"),
        RAK8MB("RAK8-MB"),
        RAK8AIO("RAK8-AIO"),
        WMTWML("WMT & WML"),
        WDAWMR("WDA & WMR"),
        WMCUB("WM-CUB");

        private final String description;

        TestType(String des) {
            description = des;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * The fixed box number 5 is used for every read, write and command on this panel, and it
     * appears in the power-up failure message.
     */
    @Override
    public Integer getBox() {
        return 5;
    }

    /**
     * Ignores circuit and returns the single shown panel, because only one card is driven at a
     * time.
     */
    @Override
    protected RMiniModule getModule(int circuit) {
        return module;
    }

    /**
     * Progress sink taken by testMb; runRak8Mb and runRak8Aio adapt the worker's Consumer<String>
     * to it, and that consumer ends in SwingWorker.publish.
     */
    public interface PublishCallback {

        void publishMessage(String message);
    }

    /**
     * initComponents must run before clearState, because clearState touches passLbl, failLbl and
     * circuitLbl, which initComponents creates.
     */
    public DP_Rak8Testing() {
        initComponents();

        clearState();

        // Builds the inherited pollAyt RakId in place: allocate comes before the setters, then the
        // product RAK8 and the version bytes 0x01, 0x04, 0x05 are set.
        pollAyt = new RakId();
        pollAyt.allocate();
        pollAyt.setProduct(RakBoxType.RAK8);
        pollAyt.setVersion(new byte[]{0x01, 0x04, 0x05});

        // Finds the device editor window by its registered id; the cast assumes that this id maps
        // to a DeviceEditorTopComponent.
        deviceEditor = (DeviceEditorTopComponent) WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
        // Wraps miniModuleActionPerformed as an ActionListener, printing IOExceptions instead of
        // propagating them. setCircuitType attaches it to each new module panel; the panel built
        // in initComponents does not receive it.
        miniModuleAction = evt -> {
            try {
                miniModuleActionPerformed(evt);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        };
    }

    /**
     * Builds and lays out the panel with GroupLayout: issueTxt sits on the left, the jPanel3
     * header is above, and jPanel1 with the module and jPanel2 with the labels, combo and run
     * button sit side by side below it.
     */
    private void initComponents() {

        issueTxt = new JLabel();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        statusTxt = new JLabel();
        jPanel1 = new JPanel();
        module = new RMiniModule();
        jPanel2 = new JPanel();
        runButton = new JButton();
        jComboBox1 = new JComboBox<>();
        passLbl = new JLabel();
        failLbl = new JLabel();
        jLabel2 = new JLabel();
        circuitLbl = new JLabel();

        // Starts as an empty HTML issue list under a heading; updateIssuesText replaces this text
        // later.
        Mnemonics.setLocalizedText(issueTxt, "<html><h2>Issues detected</h2> <ul> </ul>"); // NOI18N
        issueTxt.setVerticalAlignment(SwingConstants.TOP);

        jPanel3.setBackground(new Color(51, 102, 0));
        jPanel3.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        jLabel1.setForeground(new Color(255, 255, 255));
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DP_Rak8Testing.class, "DP_Rak8Testing.jLabel1.text")); // NOI18N

        statusTxt.setForeground(new Color(255, 255, 255));
        Mnemonics.setLocalizedText(statusTxt, NbBundle.getMessage(DP_Rak8Testing.class, "DP_Rak8Testing.statusTxt.text")); // NOI18N
        // A click on the status text goes to statusTxtMouseClicked.
        statusTxt.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                statusTxtMouseClicked(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(statusTxt, GroupLayout.PREFERRED_SIZE, 271, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 71, Short.MAX_VALUE)
                                .addComponent(jLabel1)
                                .addGap(15, 15, 15))
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(statusTxt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel1.setLayout(new BorderLayout());

        module.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // The initial panel is a plain RMiniModule marked MM_TRAILING and GOOD; boxChanged,
        // through setCircuitType, retypes or replaces it once a device is set.
        module.setMiniModuleState(MiniModuleState.GOOD);
        module.setMiniModuleType(RakCircuitType.MM_TRAILING);

        GroupLayout moduleLayout = new GroupLayout(module);
        module.setLayout(moduleLayout);
        moduleLayout.setHorizontalGroup(
                moduleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 173, Short.MAX_VALUE)
        );
        moduleLayout.setVerticalGroup(
                moduleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 421, Short.MAX_VALUE)
        );

        jPanel1.add(module, BorderLayout.CENTER);

        jPanel2.setMinimumSize(new Dimension(0, 400));

        Mnemonics.setLocalizedText(runButton, NbBundle.getMessage(DP_Rak8Testing.class, "DP_Rak8Testing.runButton.text_1")); // NOI18N
        runButton.setFocusCycleRoot(true);
        runButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                runButtonActionPerformed(evt);
            }
        });

        // Wraps TestType.values() in a raw DefaultComboBoxModel, which selects the first element,
        // NOT_SELECTED, by default.
        jComboBox1.setModel(new DefaultComboBoxModel(DP_Rak8Testing.TestType.values()));

        passLbl.setFont(new Font("Helvetica Neue", 1, 18)); // NOI18N
        passLbl.setForeground(new Color(102, 255, 0));
        passLbl.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(passLbl, NbBundle.getMessage(DP_Rak8Testing.class, "DP_Rak8Testing.passLbl.text")); // NOI18N
        passLbl.setToolTipText(NbBundle.getMessage(DP_Rak8Testing.class, "DP_Rak8Testing.passLbl.toolTipText")); // NOI18N

        failLbl.setFont(new Font("Helvetica Neue", 1, 18)); // NOI18N
        failLbl.setForeground(new Color(255, 0, 51));
        failLbl.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(failLbl, NbBundle.getMessage(DP_Rak8Testing.class, "DP_Rak8Testing.failLbl.text")); // NOI18N
        failLbl.setToolTipText(NbBundle.getMessage(DP_Rak8Testing.class, "DP_Rak8Testing.failLbl.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DP_Rak8Testing.class, "DP_Rak8Testing.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(circuitLbl, NbBundle.getMessage(DP_Rak8Testing.class, "DP_Rak8Testing.circuitLbl.text")); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jComboBox1, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(runButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(passLbl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(failLbl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(jPanel2Layout.createSequentialGroup()
                                                .addComponent(jLabel2)
                                                .addGap(18, 18, 18)
                                                .addComponent(circuitLbl)
                                                .addGap(0, 0, Short.MAX_VALUE)
                                        )
                                )
                                .addContainerGap()
                        )
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addGap(30, 30, 30)
                                .addComponent(passLbl, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(failLbl, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(circuitLbl))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(runButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()
                        )
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(35, 35, 35)
                                .addComponent(issueTxt, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
                                .addGap(35, 35, 35)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(14, 14, 14)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(issueTxt)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addGap(0, 46, Short.MAX_VALUE)))
                                .addContainerGap())
        );
    }

    /**
     * Returns the panel for a circuit type. It reuses module when its class already equals
     * typeToPanel(type) and otherwise creates the mapped class by reflection. box is not read, and
     * circuit is only used as an add index when no panel exists at all.
     */
    @Override
    protected RMiniModule setCircuitType(int box, int circuit, RakCircuitType type) {
        Class<? extends RMiniModule> panelClass = typeToPanel(type);
        if (module == null || !panelClass.equals(module.getClass())) {
            try {
                // newInstance needs an accessible no-argument constructor; when it fails, the
                // exception is printed and module stays as it was.
                RMiniModule newInstance = panelClass.newInstance();
                if (module != null) {
                    // The new panel inherits the old panel's MiniModuleState, and the old panel is
                    // detached from miniModuleAction before it is removed.
                    newInstance.setMiniModuleState(module.getMiniModuleState());
                    module.removeActionListener(miniModuleAction);
                    jPanel1.removeAll();
                }
                // add without a constraint puts the panel in BorderLayout.CENTER, the slot the old
                // panel used.
                jPanel1.add(newInstance);
                newInstance.addActionListener(miniModuleAction);
                module = newInstance;
                module.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
            } catch (InstantiationException ex) {
                Exceptions.printStackTrace(ex);
            } catch (IllegalAccessException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        // Only reached when no panel existed and reflection failed, so that later calls still have
        // a panel to type.
        if (module == null) {
            module = new RMiniModule();
            jPanel1.removeAll();
            jPanel1.add(module, circuit);
        }
        // The type is set on every call, including when the existing class already matched.
        module.setMiniModuleType(type);
        return module;
    }

    /**
     * @param circuit zero indexed with not counting the motherboard
     * @throws java.io.IOException
     * @throws java.lang.InterruptedException
     */
    private void testCheck(int circuit, List<QueryReturnState> issuesFound) throws IOException, InterruptedException {
        // Drives the shown module through a sequence chosen by its type and records problems in
        // issuesFound. That list belongs to the caller, so an entry already in it before this call
        // also triggers the early returns below. A module with no type is skipped without
        // recording anything.
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        ControlDeviceWired td = getControlDeviceWired();
        int rakLinkRoom = d.getRoom();
        int rakLinkCircuit = d.getChannel();
        if (module.getMiniModuleType() == null) {
            return;
        }
        // Binds the panel to getBox() and the zero-based circuit before it is driven.
        module.setBoxCircuit(getBox(), circuit);
        switch (module.getMiniModuleType()) {
            case MM_UNKNOWN -> {
                // An unknown type is reported as an EXCEPTION issue against the link channel from
                // d, not against the card.
                QueryReturnState unknownTypeError = new QueryReturnState();
                unknownTypeError.setTypeIncreaseOnly(QueryReturnStateType.EXCEPTION);
                unknownTypeError.setCircuit(rakLinkCircuit);
                unknownTypeError.setHtmlText("Module type unknown");
                issuesFound.add(unknownTypeError);
            }
            case MM_LEADING, MM_TRAILING -> {
                // Steps the slider through 127, 0 and 255, labelled 50%, 0% and 100%, and checks
                // each level with checkOutputstate. The level-0 step skips the mains test there,
                // because live output is only demanded above level 1.
                RMiniModuleTL modTL = (RMiniModuleTL) module;
                Thread.sleep(250);
                int lev = 127;
                modTL.setSliderValue(lev);
                checkOutputstate("50%", rakLinkRoom, rakLinkCircuit, lev, false, circuit, issuesFound, rakHelp, td);
                if (issuesFound.isEmpty() == false) {
                    return;
                }
                Thread.sleep(250);
                lev = 0;
                modTL.setSliderValue(lev);
                checkOutputstate("0%", rakLinkRoom, rakLinkCircuit, lev, false, circuit, issuesFound, rakHelp, td);
                if (issuesFound.isEmpty() == false) {
                    return;
                }
                lev = 255;
                modTL.setSliderValue(lev);
                checkOutputstate("100%", rakLinkRoom, rakLinkCircuit, lev, false, circuit, issuesFound, rakHelp, td);
                if (issuesFound.isEmpty() == false) {
                    return;
                }
                Thread.sleep(250);
                if (issuesFound.isEmpty() == false) {
                    return;
                }
                // MM_TRAILING adds a manual short-circuit step. After the operator's dialog,
                // DIM_REQ is polled every 250 ms, 40 times (about 10 s), until bit 0x40 of byte 3
                // is set; a null reply just counts as one more miss.
                if (module.getMiniModuleType() == RakCircuitType.MM_TRAILING) {
                    RMessagePopup.showMessageDialog(this, "Is blue led working?\nOnce checked\nPress 'OK' then press red button.");
                    boolean success = false;
                    for (int i = 0; i < 40; i++) {
                        Thread.sleep(250);
                        byte[] dimReq = rakHelp.readChannel(rakLinkRoom, rakLinkCircuit, getBox(), circuit, 0, 0, 4, ReadChannelSource.DIM_REQ, td);
                        if (dimReq != null) {
                            boolean liveOut = (dimReq[3] & 64) != 0;
                            if (liveOut) {
                                success = true;
                                break;
                            }
                        }
                    }
                    if (!success) {
                        issuesFound.add(new QueryReturnState()
                                .setTypeIncreaseOnly(QueryReturnStateType.ERROR)
                                .setHtmlText("Short circuit test failed"));
                    }
                }
                runButton.requestFocus();
            }
            case MM_FLOURESENT -> {
                // MM_FLOURESENT is verified by the operator only: each dialog names the expected
                // voltmeter or LED reading after a mode or slider change, and nothing is added to
                // issuesFound here.
                RMiniModuleF modF = (RMiniModuleF) module;
                modF.setDsi();
                modF.setSliderValue(255);
                RMessagePopup.showMessageDialog(this, "Voltmeter should be ~4V");
                modF.setZeroTen();
                modF.setSliderValue(255);
                RMessagePopup.showMessageDialog(this, "Voltmeter should be ~10V");
                modF.setSliderValue(60);
                RMessagePopup.showMessageDialog(this, "Voltmeter should be ~2V");
                modF.setSliderValue(0);
                RMessagePopup.showMessageDialog(this, "Voltmeter should be ~0V");
                modF.setDali();
                modF.setSliderValue(255);
                RMessagePopup.showMessageDialog(this, "Module Blue Led on\n&\nLed strip should be on\nVoltmeter ~9V");
                modF.setSliderValue(76);
                RMessagePopup.showMessageDialog(this, "Led strip should be dim\nVoltmeter ~9V");
                modF.setSliderValue(0);
                RMessagePopup.showMessageDialog(this, "Led strip should be off\nVoltmeter ~9V");
                runButton.requestFocus();
            }
            case MM_SWITCH -> {
                // Switches the relay on and then off with a 125 ms settle, checking levels 255 and
                // 0. Unlike the dimmer branch, the off check runs even when the on check recorded
                // an issue. The final on/off pair is not read back.
                RMiniModuleS modS = (RMiniModuleS) module;
                modS.setRelayOn();
                Thread.sleep(125);
                checkOutputstate("On", rakLinkRoom, rakLinkCircuit, 255, false, circuit, issuesFound, rakHelp, td);
                modS.setRelayOff();
                Thread.sleep(125);
                checkOutputstate("Off", rakLinkRoom, rakLinkCircuit, 0, false, circuit, issuesFound, rakHelp, td);
                modS.setRelayOn();
                Thread.sleep(125);
                modS.setRelayOff();
                Thread.sleep(125);
                runButton.requestFocus();
            }
            case MM_DUALRELAY -> {
                // Sets the pair through (false,false), (true,false), (false,true), (false,false),
                // (true,true) and (false,false) with 500 ms between states; no state is read back,
                // so this branch adds no issues.
                RMiniModuleC modC = (RMiniModuleC) module;
                modC.setLevel(false, false);
                Thread.sleep(500);
                modC.setLevel(true, false);
                Thread.sleep(500);
                modC.setLevel(false, true);
                Thread.sleep(500);
                modC.setLevel(false, false);
                Thread.sleep(500);
                modC.setLevel(true, true);
                Thread.sleep(500);
                modC.setLevel(false, false);
                runButton.requestFocus();
            }
        }
    }

    /**
     * Runs one card check off the event thread. It clears issueTxt and disables the controls
     * first, then a SwingWorker checks the motherboard, runs checkCard(List, ...) for cardToCheck
     * and shows pass or fail. The WMT & WML, WDA & WMR and WM-CUB runs use it.
     */
    private void checkCard(int cardToCheck, boolean testVoltSensor) {
        DP_Rak8.updateIssuesText(issueTxt, (List<QueryReturnState>) Collections.EMPTY_LIST);
        int box = getBox();
        setButtonsEnabled(false);
        new SwingWorker<Boolean, Void>() {
            @Override
            @SuppressWarnings("UseSpecificCatch")
            protected Boolean doInBackground() throws Exception {
                List<QueryReturnState> issuesFound = new ArrayList<>();
                circuitLbl.setText("" + cardToCheck);
                ControlDeviceWired td = getControlDeviceWired();
                // A null result from checkMotherboard ends the run before any card work: the
                // controls are re-enabled, but the pass and fail labels stay hidden.
                if (checkMotherboard(d, getBox(), issueTxt, statusTxt, td, issuesFound) == null) {
                    setButtonsEnabled(true);
                    return false;
                }
                // box was read on the event thread before the worker started; result is true only
                // when issuesFound stayed empty.
                boolean result = checkCard(issuesFound, box, cardToCheck, testVoltSensor);
                if (!result) {
                    setPass(false);
                    RMessagePopup.showMessageDialog(null, "FAILURE\nSee Issues detected for details");
                } else {
                    setPass(true);
                    // On a pass, a GOOD entry is appended so that issueTxt shows an explicit pass
                    // line.
                    issuesFound.add(new QueryReturnState()
                            .setTypeIncreaseOnly(QueryReturnStateType.GOOD)
                            .setHtmlText("<b>No Issues. Passed</b>"));
                }
                DP_Rak8.updateIssuesText(issueTxt, issuesFound);
                setButtonsEnabled(true);
                return result;
            }
        }.execute();
    }

    /**
     * card is one-based and circuit is zero-based. For example, card 3 gives circuit 2, and the
     * checkOutputstate messages print it back as Circuit 3.
     */
    @SuppressWarnings({"UseSpecificCatch", "finally"})
    private boolean checkCard(List<QueryReturnState> issuesFound, int box, int card, boolean testVoltSensor) throws Exception {
        boolean success = false;
        int circuit = card - 1;
        try {
            ControlDeviceWired td = getControlDeviceWired();
            RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
            // A true result from identifyCircuit adds a Card missing issue and returns false
            // without running testCheck.
            if (identifyCircuit(d.getRoom(), d.getChannel(), box, circuit, testVoltSensor, issuesFound, td, rakHelp)) { //no card plugged in
                issuesFound.add(new QueryReturnState()
                        .setTypeIncreaseOnly(QueryReturnStateType.EXCEPTION)
                        .setHtmlText("<b>Card missing</b>"));
                return false;
            }
            testCheck(circuit, issuesFound);
            // Pass means the list holds no issue at all, including any that were recorded before
            // this call.
            success = issuesFound.isEmpty();
        } catch (Exception e) {
            // The exception message becomes an EXCEPTION issue. Because the finally block returns,
            // callers get false instead of the rethrown exception.
            LOG.info("checkCard error", e);
            issuesFound.add(new QueryReturnState()
                    .setTypeIncreaseOnly(QueryReturnStateType.EXCEPTION)
                    .setHtmlText("<b>An exception happended while processing</b><br>" + e.getMessage()));
            throw e;
        } finally {
            // failures are reported through issuesFound, the result is always returned
            return success;
        }
    }

    /**
     * Refreshes the status only for wired devices; an error message is shown in a popup.
     */
    private void statusTxtMouseClicked(MouseEvent evt) {
        if (!d.isCapable(Ability.WIRED)) {
            return;
        }
        try {
            updateStatus(getBox(), getControlDeviceWired());
        } catch (Exception e) {
            RMessagePopup.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * clearState runs even when NOT_SELECTED is chosen, so any earlier pass or fail label
     * disappears.
     */
    private void runButtonActionPerformed(ActionEvent evt) {
        clearState();
        TestType testType = (TestType) jComboBox1.getSelectedItem();
        switch (testType) {
            case NOT_SELECTED -> {
                return;
            }
            case RAK8MB -> runRak8Mb();
            case RAK8AIO -> runRak8Aio();
            case WMTWML -> runWmtWml();
            case WDAWMR -> runWdaWmr();
            case WMCUB -> runWmCub();
            default -> {
            }
        }
    }

    /**
     * Gate used by every run. It needs a room and a channel on d, then calls readUptime back to
     * back for up to 5 s until a reply arrives. It is reached from the button handler on the event
     * dispatch thread, so this loop holds that thread while it waits.
     */
    private boolean waitForPowerUp() {
        ControlDeviceWired td = getControlDeviceWired();
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        Integer rakLinkRoom = d.getRoom();
        Integer rakLinkCircuit = d.getChannel();
        if (rakLinkRoom == null || rakLinkCircuit == null) {
            RMessagePopup.showMessageDialog(null, "Room or channel should be set (Extra->Reassign)");
            return false;
        }
        long t = System.currentTimeMillis();
        long end = t + 5000;
        CanReqUptime readUptime = null;
        try {
            while (System.currentTimeMillis() < end && readUptime == null) {
                readUptime = rakHelp.readUptime(rakLinkRoom, rakLinkCircuit, getBox(), td);
            }
        } catch (IOException e) {
            // An IOException stops polling at once and is treated the same as no reply.
            readUptime = null;
        }
        // No reply becomes a single EXCEPTION issue naming the box number, and it is shown
        // immediately.
        if (readUptime == null) {
            QueryReturnState singleIssue = new QueryReturnState()
                    .setTypeIncreaseOnly(QueryReturnStateType.EXCEPTION)
                    .setHtmlText("<b>Motherboard failed to come online</b><br /> Check box number is " + getBox());
            DP_Rak8.updateIssuesText(issueTxt, Collections.singletonList(singleIssue));
            return false;
        }
        // A reported uptime below 1 adds a 1.5 s pause before the test proceeds; an interrupt only
        // cuts the pause short.
        if (readUptime.getUptime() < 1) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
        }
        return true;

    }

    /**
     * Checks card 2 (circuit 1) without the voltage-sensor step. After power-up it sends command
     * 0x34 with value 0x00 to circuit index 4, the argument slot that testMb fills with a circuit,
     * and then starts checkCard. A send failure is printed and ends the run without recording an
     * issue.
     */
    private void runWmtWml() {
        module.setBackground(Color.white);
        if (!waitForPowerUp()) {
            return;
        }
        int cardToCheck = 2;
        int rate = 1;
        try {
            sendRacomCommand(4, 0x34, 0x00, true);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return;
        }
        checkCard(cardToCheck, false);
    }

    /**
     * Same flow as runWmtWml, but it checks card 3 and sends the value 0x80.
     */
    private void runWdaWmr() {
        module.setBackground(Color.white);
        if (!waitForPowerUp()) {
            return;
        }

        int cardToCheck = 3;
        try {
            sendRacomCommand(4, 0x34, 0x80, true);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return;
        }
        checkCard(cardToCheck, false);
    }

    /**
     * Same flow as runWdaWmr on card 3, but it sends the value 0x00, as runWmtWml does.
     */
    private void runWmCub() {
        module.setBackground(Color.white);
        if (!waitForPowerUp()) {
            return;
        }

        int cardToCheck = 3;
        try {
            sendRacomCommand(4, 0x34, 0x00, true);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return;
        }
        checkCard(cardToCheck, false);
    }

    /**
     * Reads 4 DIM_REQ bytes from the card and compares byte 1, read as an unsigned level, with
     * startLevel unless skipLevel is set. For startLevel above 1 it also requires bit 0 of byte 3.
     * Only a null reply or an IOException is retried, for up to 5 s; any real reply ends the loop,
     * so a wrong level is recorded after one read. At most one issue, the last one found, is
     * added, and the method returns true when there is none.
     */
    private boolean checkOutputstate(String extraText, int rakLinkRoom, int rakLinkCircuit, int startLevel, boolean skipLevel, int circuit, List<QueryReturnState> issuesFound, RakHelper rakHelp, ControlDeviceWired td) {
        long t = System.currentTimeMillis();
        long end = t + 5000;
        QueryReturnState issue = null;
        while (System.currentTimeMillis() < end) {
            try {
                issue = null;
                byte[] dimReq = rakHelp.readChannel(rakLinkRoom, rakLinkCircuit, getBox(), circuit, 0, 0, 4, ReadChannelSource.DIM_REQ, td);
                if (dimReq == null) {
                    issue = new QueryReturnState()
                            .setTypeIncreaseOnly(QueryReturnStateType.ERROR)
                            .setHtmlText("<b>Circuit " + (circuit + 1) + "</b> didn't respond (" + extraText + ")");
                    continue;
                }
                // Masking maps the signed byte to 0..255; for example, the byte -1 reads as 255
                // and so matches a startLevel of 255.
                int dimVal = dimReq[1] & 0xFF;
                if (!skipLevel) {
                    if (dimVal != startLevel) {
                        issue = new QueryReturnState()
                                .setTypeIncreaseOnly(QueryReturnStateType.ERROR)
                                .setHtmlText("<b>Circuit " + (circuit + 1) + "</b> didn't go to correct level (" + extraText + ")");
                    }
                }
                boolean liveOut = (dimReq[3] & 1) == 1;
                // A mains issue overwrites a level issue from the same read, so only one of the
                // two is kept.
                if (startLevel > 1 && !liveOut) {
                    issue = new QueryReturnState()
                            .setTypeIncreaseOnly(QueryReturnStateType.ERROR)
                            .setHtmlText("<b>Circuit " + (circuit + 1) + "</b> has no mains voltage at level " + startLevel + " (" + extraText + ")");
                }
            } catch (IOException ex) {
                issue = new QueryReturnState()
                        .setTypeIncreaseOnly(QueryReturnStateType.ERROR)
                        .setHtmlText("<b>Circuit " + (circuit + 1) + "</b> an error: " + ex.getMessage());
                continue;
            }
            break;
        }
        if (issue != null) {
            issuesFound.add(issue);
            return false;
        }
        return true;
    }

    /**
     * Motherboard run. After power-up, three operator prompts must pass; then testMb runs inside
     * runTestAsync with per-circuit output checks, and its progress goes to statusTxt.
     */
    private void runRak8Mb() {
        if (!waitForPowerUp()) {
            return;
        }
        module.setBackground(Color.white);
        DP_Rak8.updateIssuesText(issueTxt, (List<QueryReturnState>) Collections.EMPTY_LIST);
        Object[] buttons = new Object[]{"Pass", "Fail"};
        int rc = RMessagePopup.showOptionDialog(null, "Manual Button Test", "Confirmation", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, buttons, buttons[0]);
        // Only the second option (index 1) aborts here, and a No on either voltmeter prompt also
        // aborts. An aborted run records no issue and leaves both result labels hidden.
        if (rc == 1) { //Fail, i.e. button not working
            return;
        }
        int showConfirmDialog = RMessagePopup.showConfirmDialog(null, "Is voltmeter 1 at marker?");
        if (JOptionPane.NO_OPTION == showConfirmDialog) {
            return;
        }
        int showConfirmDialog2 = RMessagePopup.showConfirmDialog(null, "Is voltmeter 2 at marker?");
        if (JOptionPane.NO_OPTION == showConfirmDialog2) {
            return;
        }

        setButtonsEnabled(false);
        runButton.requestFocus();
        // pub::accept adapts the worker's Consumer<String> to PublishCallback.
        runTestAsync((issues, pub) -> testMb(issues, true, pub::accept), statusTxt::setText);
    }

    /**
     * Full board run inside runTestAsync: testMb without per-circuit polling, then checkCard with
     * the voltage-sensor step on cards 1 to 8.
     */
    private void runRak8Aio() {
        int box = getBox();
        if (!waitForPowerUp()) {
            return;
        }
        module.setBackground(Color.white);
        DP_Rak8.updateIssuesText(issueTxt, (List<QueryReturnState>) Collections.EMPTY_LIST);

        setButtonsEnabled(false);
        runButton.requestFocus();

        BiConsumer<List<QueryReturnState>, Consumer<String>> testLogic = (issues, pub) -> {
            // Step 1: MB Test first
            testMb(issues, false, (msg) -> pub.accept(msg));
            // Stops at the first failing card. checkCard passes only on an empty list, so any
            // issue left by testMb makes card 1 report failure and ends the loop; cards 2 to 8 are
            // then not checked.
            for (int circuit = 0; circuit < 8; circuit++) {
                // The header label jLabel1 shows the card in progress.
                jLabel1.setText("Card " + (circuit + 1));
                try {
                    boolean result = checkCard(issues, getBox(), circuit + 1, true);
                    if (!result) {
                        return;
                    }
                } catch (Exception e1) {
                }
            }
        };
        runTestAsync(testLogic, statusTxt::setText);
    }

    /**
     * Checks the motherboard, optionally drives each of the 8 circuits to level 128 and back to 0
     * with checkOutputstate, then writes 0xaa to EEPROM address 0xef and reads it back. Results go
     * only into issuesFound; the method returns true on every path.
     */
    private boolean testMb(List<QueryReturnState> issuesFound, boolean pollCards, PublishCallback worker) {
        try {
            RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
            ControlDeviceWired td = getControlDeviceWired();
            int rakLinkRoom = d.getRoom();
            int rakLinkCircuit = d.getChannel();
            worker.publishMessage("Checking motherboard");
            boolean checkMotherboard = checkMotherboard(d, getBox(), issueTxt, statusTxt, td, issuesFound) != null;
            // The circuit and EEPROM steps run only when checkMotherboard returned non-null and
            // recorded nothing.
            if (checkMotherboard && issuesFound.isEmpty()) {
                try {
                    //check setting all circuits on&off
                    if (pollCards == true) {

                        // Circuit issues do not stop this loop, so one run can report problems on
                        // several circuits.
                        for (int circuit = 0; circuit < 8; circuit++) {
                            int firstLevel = 128;
                            worker.publishMessage("Checking Circuit " + (circuit + 1));
                            sendRacomCommand(circuit, 0x34, firstLevel, true);
                            checkOutputstate("On", rakLinkRoom, rakLinkCircuit, firstLevel, false, circuit, issuesFound, rakHelp, td);
                            int secondLevel = 0;
                            sendRacomCommand(circuit, 0x34, secondLevel, true);
                            checkOutputstate("Off", rakLinkRoom, rakLinkCircuit, secondLevel, false, circuit, issuesFound, rakHelp, td);
                        }
                    }

                    int testAddress = 0xef;
                    byte testVal = (byte) 0xaa;
                    worker.publishMessage("Check motherboard eeprom Write");
                    rakHelp.writeEeprom(rakLinkRoom, rakLinkCircuit, getBox(), 0xaa, testAddress, new byte[]{testVal}, EEPROMSource.External, td);
                    //read eeprom data
                    worker.publishMessage("Check motherboard eeprom Read");
                    byte[] readEeprom = rakHelp.readEeprom(rakLinkRoom, rakLinkCircuit, getBox(), 0xaa, testAddress, EEPROMSource.External, td);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                    // A null read gets one retry after another 50 ms; a null result or a different
                    // first byte becomes a single read/write ERROR.
                    if (readEeprom == null) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                        readEeprom = rakHelp.readEeprom(rakLinkRoom, rakLinkCircuit, getBox(), 0xaa, testAddress, EEPROMSource.External, td);
                    }
                    if (readEeprom == null || readEeprom[0] != testVal) {
                        issuesFound.add(new QueryReturnState()
                                .setTypeIncreaseOnly(QueryReturnStateType.ERROR)
                                .setHtmlText("<b>Motherboard</b> Failed to read/write test data"));
                    }
                    // The empty message clears the progress text.
                    worker.publishMessage("");
                } catch (IOException ex) {
                    issuesFound.add(new QueryReturnState()
                            .setTypeIncreaseOnly(QueryReturnStateType.ERROR)
                            .setHtmlText("<b>Motherboard</b> communication error: " + ex.getMessage()));
                    Exceptions.printStackTrace(ex);
                }
            }
        } catch (Exception e) {
            // Any other exception adds a generic EXCEPTION issue and is printed.
            issuesFound.add(new QueryReturnState()
                    .setTypeIncreaseOnly(QueryReturnStateType.EXCEPTION)
                    .setHtmlText("<b>An exception happended while processing"));
            Exceptions.printStackTrace(e);
        }
        return true;
    }

    /**
     * Refreshes the header and the panel for box 5, circuit 0. A missing box, or one that is not
     * RAK8, gets a status message and a disabled MM_UNKNOWN panel. Otherwise the panel takes
     * circuit 0's stored type, or MM_UNKNOWN when none is stored, and is enabled in the COMMS
     * state with the device's wired capability.
     */
    @Override
    protected void boxChanged() {
        int box = getBox();
        int circuitToCheck = 0;
        RakBoxType boxType = d.getBoxType(box);
        if (boxType == null || boxType != RakBoxType.RAK8) {
            String txt;
            if (boxType == null) {
                txt = "Box doesn't exist, select on previous tab \"Boxes\"";
            } else {
                txt = "Box is not a RAK8-MB, select on previous tab \"Boxes\"";
            }
            statusTxt.setText(txt);
            RMiniModule mini = setCircuitType(box, circuitToCheck, RakCircuitType.MM_UNKNOWN);
            mini.setEnabled(false);
            mini.setMiniModuleState(MiniModuleState.COMMS);
            return;
        }
        statusTxt.setText("DIN/RAK8");
        boolean wiredLink = d.isCapable(Ability.WIRED);

        LinkCircuit subDevice1 = d.getSubDevice(box, circuitToCheck);
        RMiniModule mini;
        if (subDevice1 != null && subDevice1.getCircuitType() != null) {
            mini = setCircuitType(box, circuitToCheck, subDevice1.getCircuitType());
        } else {
            mini = setCircuitType(box, circuitToCheck, RakCircuitType.MM_UNKNOWN);
        }
        mini.setEnabled(true);
        mini.setMiniModuleState(MiniModuleState.COMMS);
        mini.setIsWired(wiredLink);
    }

    /**
     * Stores the device as a LinkDevice, which the cast assumes, and rebuilds the panel through
     * boxChanged; it always returns false.
     */
    @Override
    public boolean setDevice(Device d) {
        this.d = (LinkDevice) d;
        d.isCapable(Ability.WIRED);
        boxChanged();
        return false;
    }

    /**
     * Link items are ignored by this panel.
     */
    @Override
    void setLinkItem(LinkItem li) {
    }

    /**
     * Locks the run controls so that a second run cannot be started while one is in progress.
     */
    private void setButtonsEnabled(boolean b) {
        runButton.setEnabled(b);
        jComboBox1.setEnabled(b);
    }

    /**
     * After this call exactly one of the two result labels is visible.
     */
    public void setPass(boolean pass) {
        passLbl.setVisible(pass);
        failLbl.setVisible(!pass);
    }

    /**
     * Hides both result labels and empties circuitLbl; issueTxt is reset separately by the run
     * methods.
     */
    public void clearState() {
        passLbl.setVisible(false);
        failLbl.setVisible(false);
        circuitLbl.setText("");
    }

    /**
     * Runs testLogic in a SwingWorker, passing it a fresh issue list and a callback that publishes
     * progress strings; progressUpdate receives those strings on the event thread. When the worker
     * finishes, the module turns green or red, the pass or fail label and the failure popup
     * follow, and the issue list is rendered.
     */
    private void runTestAsync(BiConsumer<List<QueryReturnState>, Consumer<String>> testLogic, Consumer<String> progressUpdate) {
        // 1. Reset UI State
        clearState();
        setButtonsEnabled(false);
        module.setBackground(Color.white);

        DP_Rak8.updateIssuesText(issueTxt, Collections.EMPTY_LIST);

        // 2. Create Worker
        new SwingWorker<Boolean, String>() {
            // Store local issue list to pass back to logic
            List<QueryReturnState> issuesFound = new ArrayList<>();

            // The issuesFound field above is shared by doInBackground and done; done runs only
            // after doInBackground returns, so it sees the complete list.
            @Override
            protected Boolean doInBackground() {
                try {
                    // 3. Execute the specific test logic
                    testLogic.accept(issuesFound, (text) -> publish(text));
                } catch (Exception e) {
                    // An exception escaping testLogic becomes one EXCEPTION issue, so done still
                    // reports a failure.
                    issuesFound.add(new QueryReturnState()
                            .setTypeIncreaseOnly(QueryReturnStateType.EXCEPTION)
                            .setHtmlText("<b>Exception occurred</b><br>" + e.getMessage()));
                }
                return issuesFound.isEmpty();
            }

            @Override
            protected void process(List<String> chunks) {
                // Each message is applied with a 50 ms pause on the event thread, so consecutive
                // messages are shown at least that far apart.
                for (String msg : chunks) {
                    progressUpdate.accept(msg);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                    }
                }
            }

            @Override
            protected void done() {
                SwingUtilities.invokeLater(() -> {
                    setButtonsEnabled(true);
                    // Colour, labels and popup follow the list itself, not doInBackground's return
                    // value: an empty list means pass, and a GOOD line is appended only for
                    // display.
                    module.setBackground(issuesFound.isEmpty() ? Color.green : Color.red);
                    if (!issuesFound.isEmpty()) {
                        RMessagePopup.showMessageDialog(null, "FAILURE\nSee Issues detected for details");
                        setPass(false);
                    } else {
                        issuesFound.add(new QueryReturnState()
                                .setTypeIncreaseOnly(QueryReturnStateType.GOOD)
                                .setHtmlText("<b>No Issues. Passed</b>"));
                        setPass(true);
                    }
                    DP_Rak8.updateIssuesText(issueTxt, issuesFound);
                });
            }
        }.execute();
    }
}
