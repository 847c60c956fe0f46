/*
 * Shows the eight circuit cards of one box of a link device in a grid, with a status line, a Check
 * button and an issue area. setDevice keeps the device as a LinkDevice, builds the panel on its
 * first call, then boxChanged picks the box through getBox and makes each card the class
 * typeToPanel gives for its circuit type. A card's action goes through the shared miniModuleAction
 * to miniModuleActionPerformed, which sends the card's value to its circuit as a CMD_CIRCUIT frame
 * over the connected wired device. The Check button reads every circuit and marks each card GOOD
 * or COMMS, while identifyCircuit and the static checkMotherboard add entries to an issue list
 * that updateIssuesText renders as HTML.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.LinkItem;
import com.dradelio.deviceeditor.components.RMiniModule;
import com.dradelio.deviceeditor.components.RMiniModuleC;
import com.dradelio.deviceeditor.components.RMiniModuleF;
import com.dradelio.deviceeditor.components.RMiniModuleS;
import com.dradelio.deviceeditor.components.RMiniModuleTL;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.ControlDeviceWired;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.LinkCircuit;
import com.dradelio.raapi.LinkDevice;
import com.dradelio.raapi.MiniModuleState;
import com.dradelio.raapi.QueryReturnState;
import com.dradelio.raapi.QueryReturnStateType;
import com.dradelio.raapi.RakBoxType;
import com.dradelio.raapi.RakCircuitType;
import com.dradelio.raapi.RakHelper;
import com.dradelio.raapi.ReadChannelSource;
import com.dradelio.raapi.structures.RakChannelData;
import com.dradelio.raapi.structures.RakId;
import com.dradelio.rasoft.deviceeditor.DPIDevicePropertyChange;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * The mini modules of a RAK8 motherboard box behind a link: each circuit's card, which can
 * be driven to test it, and the box's state. The box is the first of the link's, or the one
 * chosen on the Boxes tab. The production test panels extend it.
 */
public class DP_Rak8 extends RPanel implements DPIDeviceRequired, DPIDevicePropertyChange {

    private static final long serialVersionUID = 1L;
    /** The bus command that drives a circuit of a box: box, circuit, level flag, command, value. */
    private static final int CMD_CIRCUIT = 0xF6;
    /**
     * Sizes the card array, the 2 by 4 grid and every per-circuit loop.
     */
    private static final int CIRCUITS = 8;

    /**
     * Null until setDevice; while it is null, getBox gives only a box chosen by setLinkItem.
     */
    protected LinkDevice d;
    protected RakId pollAyt;
    protected DeviceEditorTopComponent deviceEditor;
    /**
     * One shared instance, so the exact listener added to a card can be removed from it again when
     * the card is replaced.
     */
    protected ActionListener miniModuleAction;
    /**
     * Null until a box is chosen on the Boxes tab; once set it overrides the automatic choice in
     * getBox.
     */
    private Integer box;
    private JPanel modulePanel;
    private JLabel statusLabel;
    private JLabel issueLabel;
    /**
     * Slots stay null until buildPanel fills them with plain cards.
     */
    private final RMiniModule[] modules = new RMiniModule[CIRCUITS];

    public DP_Rak8() {
        deviceEditor = (DeviceEditorTopComponent) WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
        // An IOException from sending a card's level is only printed, and the card keeps the value
        // it shows.
        miniModuleAction = evt -> {
            try {
                miniModuleActionPerformed(evt);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        };
    }

    /** Whether the panel shows boxes of the kind. */
    protected boolean isBoxOfPanel(RakBoxType type) {
        return type == RakBoxType.RAK8;
    }

    private void buildPanel() {
        setLayout(new BorderLayout());
        statusLabel = new JLabel();
        issueLabel = new JLabel();
        issueLabel.setVerticalAlignment(SwingConstants.TOP);
        // Two rows of CIRCUITS / 2 = 4 cards. Cards are added in circuit order, so the component
        // index of a card equals its circuit number, which setCircuitType relies on when it swaps
        // a card in place.
        modulePanel = new JPanel(new GridLayout(2, CIRCUITS / 2));
        JButton check = new JButton(NbBundle.getMessage(DP_Rak8.class, "DP_Rak8.checkButton.text"));
        check.addActionListener(e -> {
            try {
                // Checks the box shown now through the connected wired device; a failure is shown
                // as a popup with the exception's message.
                updateStatus(getBox(), getControlDeviceWired());
            } catch (IOException ex) {
                RMessagePopup.showMessageDialog(this, ex.getMessage());
            }
        });
        JPanel top = new JPanel(new BorderLayout());
        top.add(statusLabel, BorderLayout.CENTER);
        top.add(check, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(modulePanel, BorderLayout.CENTER);
        add(issueLabel, BorderLayout.SOUTH);
        for (int c = 0; c < CIRCUITS; c++) {
            // These plain cards carry no listener; setCircuitType attaches miniModuleAction only
            // when it swaps in a card of another class.
            modules[c] = new RMiniModule();
            modulePanel.add(modules[c]);
        }
        DeviceEditorTopComponent.setupPanelStyle(this);
    }

    /** The box shown: the one chosen, or the link's first box of the panel's kind; null when it has none. */
    public Integer getBox() {
        // A chosen box is returned even when no device is set, and with neither a choice nor a
        // device the result is null.
        if (box != null || d == null) {
            return box;
        }
        // The first box whose type is known and of the panel's kind wins: with box 0 of another
        // kind and box 1 a RAK8, the result is 1.
        for (int b = 0; b < d.getBoxesAmount(); b++) {
            RakBoxType type = d.getBoxType(b);
            if (type != null && isBoxOfPanel(type)) {
                return b;
            }
        }
        return null;
    }

    protected RMiniModule getModule(int circuit) {
        return modules[circuit];
    }

    /** Shows the circuit's card as one of the kind. */
    protected RMiniModule setCircuitType(int box, int circuit, RakCircuitType type) {
        Class<? extends RMiniModule> panelClass = typeToPanel(type);
        RMiniModule module = modules[circuit];
        // A card is replaced only when the class for the new type differs from its current class;
        // otherwise the existing card is reused with its listener and state.
        if (module == null || !panelClass.equals(module.getClass())) {
            try {
                // Needs a no-argument constructor on the card class; if reflection fails, the
                // trace is printed and the old card stays in place.
                RMiniModule replacement = panelClass.getDeclaredConstructor().newInstance();
                if (module != null) {
                    // The old card is detached so its actions no longer send commands, and its
                    // last GOOD or COMMS state carries over to the new card.
                    module.removeActionListener(miniModuleAction);
                    replacement.setMiniModuleState(module.getMiniModuleState());
                }
                replacement.addActionListener(miniModuleAction);
                modules[circuit] = replacement;
                if (modulePanel != null) {
                    // Removing and inserting at the same index keeps the grid in circuit order;
                    // revalidate lays out the new card.
                    modulePanel.remove(circuit);
                    modulePanel.add(replacement, circuit);
                    modulePanel.revalidate();
                }
                module = replacement;
            } catch (ReflectiveOperationException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        // Box and circuit are set on every call, replaced or not, because
        // miniModuleActionPerformed reads the circuit from the card.
        module.setBoxCircuit(box, circuit);
        module.setMiniModuleType(type);
        return module;
    }

    /** Shows the cards of the box as the link knows them. */
    protected void boxChanged() {
        Integer b = getBox();
        if (b == null) {
            // With no box the cards are left as they were and only the status line changes.
            statusLabel.setText(NbBundle.getMessage(DP_Rak8.class, "DP_Rak8.noBox"));
            return;
        }
        // Boxes are counted from 1 for the user, so box 0 is shown as 1.
        statusLabel.setText(NbBundle.getMessage(DP_Rak8.class, "DP_Rak8.box", b + 1, d.getBoxType(b)));
        for (int c = 0; c < CIRCUITS; c++) {
            // The kind comes from the link's box table first, then from the circuit's sub device,
            // and MM_UNKNOWN when neither knows it.
            RakCircuitType type = d.getBoxCircuitType(b, c);
            LinkCircuit circuit = d.getSubDevice(b, c);
            if (type == null && circuit != null) {
                type = circuit.getCircuitType();
            }
            RMiniModule module = setCircuitType(b, c, type == null ? RakCircuitType.MM_UNKNOWN : type);
            module.setIsWired(d.isCapable(Ability.WIRED));
        }
    }

    @Override
    public boolean setDevice(Device d) {
        // The cast requires a LinkDevice. The panel is built once, and later calls reuse it and
        // only refresh the cards.
        this.d = (LinkDevice) d;
        if (modulePanel == null) {
            buildPanel();
        }
        boxChanged();
        return true;
    }

    /** Shows the box of the link item chosen on the Boxes tab. */
    void setLinkItem(LinkItem li) {
        // A null box sends getBox back to picking the first box of the panel's kind.
        box = li.getBox();
        boxChanged();
    }

    protected ControlDeviceWired getControlDeviceWired() {
        return RacomHelper.get().getConnectedWiredDevice();
    }

    protected Class<? extends RMiniModule> typeToPanel(RakCircuitType type) {
        // Leading and trailing edge circuits share one card class; null, MM_UNKNOWN and any kind
        // not listed get the plain card.
        if (type == null) {
            return RMiniModule.class;
        }
        switch (type) {
            case MM_LEADING:
            case MM_TRAILING:
                return RMiniModuleTL.class;
            case MM_FLOURESENT:
                return RMiniModuleF.class;
            case MM_SWITCH:
                return RMiniModuleS.class;
            case MM_DUALRELAY:
                return RMiniModuleC.class;
            default:
                return RMiniModule.class;
        }
    }

    /**
     * Asks the box what card the circuit holds, and shows it.
     * @return true when no card answers at the circuit
     */
    protected boolean identifyCircuit(Integer room, Integer channel, int box, int circuit, boolean testVoltSensor,
            List<QueryReturnState> issues, ControlDeviceWired td, RakHelper rakHelp) throws IOException {
        // A null answer or a device type of 0 counts as an empty slot and returns true without
        // touching the card or the link.
        RakChannelData info = rakHelp.readMbCircuitInfo(room, channel, box, circuit, false, td);
        if (info == null || info.getDeviceType() == 0) {
            return true;
        }
        // The kind found is recorded on the link before the card is swapped and marked GOOD.
        RakCircuitType type = RakCircuitType.fromTypeSubtype(info.getDeviceType(), info.getDeviceSubType());
        d.setBoxCircuitType(box, circuit, type);
        setCircuitType(box, circuit, type).setMiniModuleState(MiniModuleState.GOOD);
        // With testVoltSensor set, a four-byte read of channel 0 that gives null adds an ERROR
        // issue naming the circuit counted from 1, so circuit 2 is reported as 3.
        if (testVoltSensor && rakHelp.readChannel(room, channel, box, circuit, 0, 0, 4, ReadChannelSource.DIM_REQ, td) == null) {
            QueryReturnState issue = new QueryReturnState().setTypeIncreaseOnly(QueryReturnStateType.ERROR)
                    .setHtmlText(NbBundle.getMessage(DP_Rak8.class, "DP_Rak8.noCircuitStatus", circuit + 1));
            issue.setCircuit(circuit);
            issues.add(issue);
        }
        return false;
    }

    /** Shows which cards of the box answer. */
    protected void updateStatus(Integer box, ControlDeviceWired td) throws IOException {
        // Without a box nothing is read and the cards keep their states.
        if (box == null) {
            return;
        }
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        for (int c = 0; c < CIRCUITS; c++) {
            // Circuits are read one after another; a null answer marks the card COMMS, and an
            // IOException stops the loop, leaving later cards as they were.
            byte[] status = rakHelp.readChannel(d.getRoom(), d.getChannel(), box, c, 0, 0, 4, ReadChannelSource.DIM_REQ, td);
            getModule(c).setMiniModuleState(status == null ? MiniModuleState.COMMS : MiniModuleState.GOOD);
        }
    }

    /** Sends a command (a level, when level is set) to a circuit of the box shown. */
    protected void sendRacomCommand(int circuit, int command, int value, boolean level) throws IOException {
        Integer b = getBox();
        // Five payload bytes: the box (0 when none is found), the circuit, 1 or 0 for the level
        // flag, the command and the value, each cut to its low byte, so a value of 300 goes out as
        // 44.
        getControlDeviceWired().sendCommand(d.getRoom(), d.getChannel(), CMD_CIRCUIT,
                new byte[]{(byte) (b == null ? 0 : b), (byte) circuit, (byte) (level ? 1 : 0), (byte) command, (byte) value});
    }

    /** A card's level was set: it is sent to the circuit. */
    protected void miniModuleActionPerformed(ActionEvent evt) throws IOException {
        // Only cards registered with miniModuleAction call this, so the source is always a card.
        RMiniModule module = (RMiniModule) evt.getSource();
        // Sends the card's value with command 0x34 and the level flag set.
        sendRacomCommand(module.getCircuit(), 0x34, module.getValue(), true);
    }

    @Override
    public void deviceValueChanged(PropertyChangeEvent pe) {
        // a circuit's kind, just read and shown, leaves the cards as they are
        if (pe.getPropertyName() != null && pe.getPropertyName().startsWith("PROP_BOX") && !(pe.getNewValue() instanceof RakCircuitType)) {
            // boxChanged runs later on the Swing event thread, whichever thread fired the change.
            SwingUtilities.invokeLater(this::boxChanged);
        }
    }

    /** Shows the issues found as a list. */
    public static void updateIssuesText(JLabel label, List<QueryReturnState> issues) {
        // Issue texts are inserted as HTML as they stand; an empty list gives the heading with an
        // empty list under it.
        StringBuilder sb = new StringBuilder("<html><h2>" + NbBundle.getMessage(DP_Rak8.class, "DP_Rak8.issues") + "</h2><ul>");
        for (QueryReturnState issue : issues) {
            sb.append("<li>").append(issue.getHtmlText()).append("</li>");
        }
        label.setText(sb.append("</ul>").toString());
    }

    /**
     * Asks the box who it is, and shows it.
     * @return its identity, or null when it did not answer (an issue is added)
     */
    public static RakId checkMotherboard(LinkDevice d, Integer box, JLabel issueTxt, JLabel statusTxt,
            ControlDeviceWired td, List<QueryReturnState> issues) {
        RakId id = null;
        try {
            // The RakHelper is looked up on each call and asked through the link's room and
            // channel.
            id = Lookup.getDefault().lookup(RakHelper.class).pollAyt(d.getRoom(), d.getChannel(), box, td);
        } catch (IOException ex) {
            // After an IOException the id stays null, so a failed poll adds two issues: this
            // EXCEPTION entry and the ERROR entry below.
            issues.add(new QueryReturnState().setTypeIncreaseOnly(QueryReturnStateType.EXCEPTION)
                    .setHtmlText(NbBundle.getMessage(DP_Rak8.class, "DP_Rak8.motherboardFailed", ex.getMessage())));
        }
        if (id == null) {
            issues.add(new QueryReturnState().setTypeIncreaseOnly(QueryReturnStateType.ERROR)
                    .setHtmlText(NbBundle.getMessage(DP_Rak8.class, "DP_Rak8.motherboardNoAnswer")));
        } else {
            // The status line changes only when the box answers.
            statusTxt.setText(id.toString());
        }
        // The label is built from a copy of the list, which also holds any issues the caller added
        // before.
        updateIssuesText(issueTxt, new ArrayList<>(issues));
        return id;
    }
}
