/*
 * Edits the boxes of a link device as a vertical column of LinkItem rows, one row per box index,
 * with a stretchable filler as the last component. setDevice builds the rows from the device, each
 * row edit is written back through stateChanged, and pullDevice copies all rows into a device on
 * demand. Auto discovery and the per-row query, ident and diagnostics actions talk to the boxes
 * through the CAN bus device from getControlDevice, and queue row updates onto the Swing event
 * thread with invokeLater. The field ld is assigned only in setDevice, so every other method that
 * uses it needs setDevice to have succeeded first.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.LinkItem;
import com.dradelio.deviceeditor.components.RScrollPane;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.ControlDevice;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceWired;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.DeviceStatus;
import com.dradelio.raapi.DeviceStatusType;
import com.dradelio.raapi.EEPROMSource;
import com.dradelio.raapi.LinkCircuit;
import com.dradelio.raapi.LinkDevice;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.RakBoxRange;
import com.dradelio.raapi.RakBoxType;
import com.dradelio.raapi.RakCircuitType;
import com.dradelio.raapi.RakHelper;
import com.dradelio.raapi.structures.Rak4RChannelStatus;
import com.dradelio.raapi.structures.RakChannelData;
import com.dradelio.raapi.structures.RakId;
import com.dradelio.rasoft.CalculateRoomChannel;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.rasoft.DeviceViewer;
import com.dradelio.rasoft.deviceeditor.DPIDeviceEdit;
import com.dradelio.rasoft.deviceeditor.DPItem;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class DP_Links extends RPanel implements DPIDeviceEdit, ChangeListener {

    private static final long serialVersionUID = 1L;
    /**
     * Link device being edited. It is null until setDevice accepts a LinkDevice, and it is used
     * directly by the add, delete, discovery and row-action paths.
     */
    private LinkDevice ld;

    /**
     * Cap on the number of LinkItem rows counted in the panel, not on the boxes held by the
     * device. addBoxPanel returns null at this cap, and the add button shows a warning instead.
     */
    private static final int MAX_BOX_COUNT = 8;

    public DP_Links() {
        initComponents();
    }

    /**
     * Returns false and changes nothing for any device that is not a LinkDevice. Otherwise it
     * rebuilds every row from the device's box list.
     */
    @Override
    public boolean setDevice(Device d) {
        if (!(d instanceof LinkDevice)) {
            return false;
        }

        LinkDevice mld = (LinkDevice) d;
        this.ld = mld;

        // removeAll also drops filler1, so a new filler is appended as the last component.
        // addBoxPanel relies on that and inserts rows before the final component.
        jPanel1.removeAll();
        jPanel1.add(new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 500000)));

        DeviceEditorTopComponent.setupPanelStyle(this);

        // Box indexes whose type is null get no row. Rows are added in ascending index order. For
        // example, boxes 0 and 2 are inserted at min(0,0)=0 and then at min(2,1)=1, which keeps
        // both above the filler.
        for (int i = 0; i < mld.getBoxesAmount(); i++) {
            RakBoxType box = ld.getBoxType(i);
            if (null != box) {
                this.addBoxPanel(i, box, mld.getUseSwitch8(i));
            }
        }

        // Discovery needs a wired connection, so the button is enabled only when the device has
        // the WIRED ability.
        autoDiscoverButton.setEnabled(d.isCapable(Ability.WIRED));

        return true;
    }

    /**
     * Builds the two buttons and a scroll pane around jPanel1. jPanel1 stacks rows with a Y_AXIS
     * BoxLayout, and its horizontal scroll bar is turned off. The filler, with a maximum height of
     * 500000, takes up spare vertical space so the rows stay packed at the top.
     */
    private void initComponents() {

        addLinkButton = new JButton();
        jScrollPane1 = new RScrollPane();
        jPanel1 = new JPanel();
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 500000));
        autoDiscoverButton = new JButton();

        org.openide.awt.Mnemonics.setLocalizedText(addLinkButton, NbBundle.getMessage(DP_Links.class, "DP_Links.addLinkButton.text")); // NOI18N
        addLinkButton.setMaximumSize(new java.awt.Dimension(450, 40));
        addLinkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addLinkButtonActionPerformed(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.Y_AXIS));
        jPanel1.add(filler1);

        jScrollPane1.setViewportView(jPanel1);

        org.openide.awt.Mnemonics.setLocalizedText(autoDiscoverButton, NbBundle.getMessage(DP_Links.class, "DP_Links.autoDiscoverButton.text_1")); // NOI18N
        autoDiscoverButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                autoDiscoverButtonActionPerformed(evt);
            }
        });

        // The scroll pane is fixed at 460 wide, and each button is 192 wide in a row below it. The
        // two flexible container gaps center this group horizontally.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap(-1, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(35, 35, 35)
                                        .addComponent(addLinkButton, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(autoDiscoverButton, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 460, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(-1, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(addLinkButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addComponent(autoDiscoverButton))
                        .addGap(7, 7, 7))
        );

    }

    /**
     * Returns null without adding anything once MAX_BOX_COUNT rows exist, so callers must handle a
     * null row. The row it returns is already wired to this panel for change and action events.
     */
    private LinkItem addBoxPanel(int box, RakBoxType ldit, boolean eightChannel) {

        if (getCurrentBoxCount() >= MAX_BOX_COUNT) {
            return null;
        }

        final LinkItem li;

        // DIN-capable devices get rows restricted to the DIN box range. All other devices get the
        // default row.
        if (this.ld.isCapable(Ability.DIN)) {
            li = new LinkItem(RakBoxRange.DIN);
        } else {
            li = new LinkItem();
        }

        li.setValue(box);
        li.setType(ldit);
        li.setEightChannel(eightChannel);
        li.setParent(this);
        // Any edit to the row's type or eight-channel flag reaches stateChanged, which writes it
        // into ld right away.
        li.addChangeListener(this);

        // The listener captures li, so linkItemAction knows which row sent each command.
        li.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                linkItemAction(li, e);
            }
        });

        // The position is clamped to one before the filler. Box 5 in a panel holding two rows and
        // the filler goes to min(5,2)=2, just above the filler.
        jPanel1.add(li, Math.min(box, jPanel1.getComponentCount() - 1));
        return li;
    }

    /**
     * The cap is checked before touching ld, so no box is added to the device when no row could be
     * shown for it.
     */
    private void addLinkButtonActionPerformed(ActionEvent evt) {
        if (getCurrentBoxCount() >= MAX_BOX_COUNT) {
            warnBoxCount();
            return;
        }

        // ld.addBox picks the index of the new box, and that index becomes the row's box number.
        // The device stores RAK_DIN_DB for the box, while the row starts as RAK4UNKNOWN.
        Integer addBox = ld.addBox(RakBoxType.RAK_DIN_DB);
        addBoxPanel(addBox, RakBoxType.RAK4UNKNOWN, false);

        // Revalidate lays out the inserted row. Without it the scroll view may not show the new
        // row.
        jScrollPane1.revalidate();
        jScrollPane1.repaint();
    }

    /*
     * Returns the connected CAN bus capable wired device, or null if there is none.
     */
    public static ControlDeviceWired getControlDevice() {
        // Callers treat a null result as a quiet stop, with no message shown.
        RacomInterface racom = RacomHelper.get();

        if (racom.notConnected(ControlDeviceAbility.CAN_BUS)) {
            return null;
        }

        ControlDevice capableConnectedDevice = racom.getCapableConnectedDevice(ControlDeviceAbility.CAN_BUS);

        if (!(capableConnectedDevice instanceof ControlDeviceWired)) {
            return null;
        }

        return (ControlDeviceWired) capableConnectedDevice;
    }

    private boolean warningGiven = false;
    private javax.swing.JButton addLinkButton;
    private javax.swing.JButton autoDiscoverButton;
    private javax.swing.Box.Filler filler1;
    private javax.swing.JPanel jPanel1;
    private RScrollPane jScrollPane1;

    /**
     * Linear scan that returns the first row whose box number matches, or null when that box has
     * no row.
     */
    private LinkItem getBoxComponent(int box) {
        for (Component component : jPanel1.getComponents()) {
            if (component instanceof LinkItem) {
                LinkItem li = (LinkItem) component;
                if (li.getBox() == box) {
                    return li;
                }
            }
        }
        return null;
    }

    /**
     * Counts only LinkItem rows. The trailing filler is excluded.
     */
    private int getCurrentBoxCount() {
        int items = 0;
        for (Component component : jPanel1.getComponents()) {
            if (component instanceof LinkItem) {
                items++;
            }
        }
        return items;
    }

    /**
     * Ignores a null row, which the discovery scan can pass when the row for a box has not been
     * created yet. The text is set on the event thread.
     */
    private void updateStateLater(final LinkItem li, final String text) {
        if (li != null) {
            SwingUtilities.invokeLater(() -> li.setState(text));
        }
    }

    /**
     * Runs on the discovery worker thread. A null reply leaves ld unchanged. Otherwise the device
     * type and subtype pair is mapped to a circuit type, which is stored for this box and circuit.
     */
    private void updateCircuit(int box, int circuit, RakHelper rakHelp, ControlDeviceWired canBus) throws IOException {

        getBoxComponent(box);

        RakChannelData foundCircuit = rakHelp.readMbCircuitInfo(ld.getRoom(), ld.getChannel(), box, circuit, false, canBus);
        
        if (foundCircuit == null) {
            return;
        }

        RakCircuitType type = RakCircuitType.fromTypeSubtype(foundCircuit.getDeviceType(), foundCircuit.getDeviceSubType());
        ld.setBoxCircuitType(box, circuit, type);
    }

    /**
     * Runs on the event thread. It checks the bus and the device's online status first, and then
     * hands the box-by-box scan to a cancellable operation shown with a progress dialog.
     */
    private void autoDiscoverButtonActionPerformed(ActionEvent evt) {

        final ControlDeviceWired canBus = getControlDevice();

        if (canBus == null) {
            return;
        }

        final RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);

        // This status read blocks the event thread. An IOException is only printed and ends the
        // action, and no message is shown.
        DeviceStatus deviceOnline;
        try {
            deviceOnline = RacomHelper.get().getDeviceOnline(this.ld);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return;
        }

        if (deviceOnline == null || deviceOnline.getStatus() != DeviceStatusType.ONLINE) {
            RMessagePopup.showMessageDialog(this, ld.getDisplayType() + " doesn't appear online");
            return;
        }

        // Every existing row is marked before the scan. Rows that get no later update keep this
        // text.
        for (Component component : jPanel1.getComponents()) {
            if (component instanceof LinkItem) {
                ((LinkItem) component).setState("Loading..");
            }
        }

        // Read once on the event thread, then used by the worker to reject boxes outside the DIN
        // range.
        final boolean din = ld.isCapable(Ability.DIN);
        // The button stays disabled until the finally block or the IOException handler queues it
        // back on.
        autoDiscoverButton.setEnabled(false);        

        // Shared between cancel(), called from the progress dialog, and the scan loops. The loops
        // check it only between steps, so a bus request already in progress still completes.
        final AtomicBoolean cancelled = new AtomicBoolean();        
        
        final ProgressHandle handle = ProgressHandleFactory.createHandle("Auto Discovering Modules/Boxes");

        RunnableCancellable operation = new RunnableCancellable() {
            @Override
            public void run() {
                // Uses 16 work units, and the box index is passed as the current unit on each scan
                // step.
                handle.switchToDeterminate(16);
                try {
                    int total = ld.getBoxesAmount();
                    // The label lets a cancel seen inside the circuit loop end the whole scan, not
                    // just the current box.
                    out:
                    for (int box = 0; box < total && !cancelled.get(); box++) {

                        final int currentBox = box;
                        handle.progress("Scan " + (currentBox + 1), box);
                        try {
                            // updateRow is true, so a box that answers but has no row gets a row
                            // and a device entry, and an existing row takes the reported type.
                            RakId queryBox = queryBox(currentBox, true, rakHelp, canBus);

                            // A box with no reply is skipped at once. An unknown product type, or
                            // a non-DIN box on a DIN device, is shown for 2500 ms before the scan
                            // moves on. An interrupt only cuts that pause short.
                            if (queryBox == null) {
                                handle.progress("No Response " + (currentBox + 1));
                            } else if (queryBox.getProductType() == null) {
                                handle.progress("Invalid Type " + (currentBox + 1));
                                try {
                                    Thread.sleep(2500);
                                } catch (InterruptedException ex) {
                                }
                            } else {
                                RakBoxType productType = queryBox.getProductType();
                                if (din && productType.getRange() != RakBoxRange.DIN) {
                                    handle.progress("Not DIN " + (currentBox + 1));
                                    try {
                                        Thread.sleep(2500);
                                    } catch (InterruptedException ex) {
                                    }

                                } else {
                                    // This may be null even when queryBox just reported the box,
                                    // because queryBox creates the row through invokeLater.
                                    LinkItem li = getBoxComponent(currentBox);

                                    /*
                                     * If Mb then read circuit config.
                                     */
                                    if (productType.isMbType()) {

                                        // Always reads 8 circuits for Mb types. A failure on one
                                        // circuit is written into the row and the progress text,
                                        // and the loop goes on to the next circuit.
                                        for (int circuit = 0; circuit < 8; circuit++) {
                                            try {
                                                if (cancelled.get()) {
                                                    break out;
                                                }
                                                handle.progress("Reading Circuit " + (circuit + 1) + "/8");
                                                updateCircuit(currentBox, circuit, rakHelp, canBus);
                                            } catch (Exception ex) {
                                                handle.progress("Invalid Type " + (currentBox + 1), currentBox + 1);
                                                updateStateLater(li, "Error Reading Circuit " + (circuit + 1) + "/8");
                                            }
                                        }
                                    }
                                    

                                    if (cancelled.get()) {
                                        break out;
                                    }

                                    // For boxes that need an RWN address, each circuit's sub
                                    // device gets its room, channel and unique ID recalculated
                                    // after a 150 ms pause. updateRwnAddressedBox writes them to
                                    // the box only when something changed.
                                    if (productType.isRequiresRwnAddress()) {
                                        // Wait
                                        try {
                                            Thread.sleep(150);
                                        } catch (InterruptedException e) {} // ignore

                                        ld.getSubDevices(box);
                                        
                                        // Warnings raised during the calculation are shown as
                                        // dialogs with no parent component.
                                        CalculateRoomChannel calculateRoomChannel = new CalculateRoomChannel() {
                                            @Override
                                            public void showWarning(String message) {
                                                RMessagePopup.showMessageDialog(null, message);
                                            }
                                        };
                                        
                                        for (int circuit = 0; circuit < productType.getBoxCircuits() && !cancelled.get(); circuit++) {
                                            LinkCircuit subDevice = ld.getSubDevice(box, circuit);
                                            updateRwnAddressedBox(subDevice, rakHelp, canBus, calculateRoomChannel);
                                        }
                                    }

                                    // Replaces the row's progress text with the box's identity
                                    // once its circuits are handled.
                                    updateStateLater(li, queryBox.toString());
                                }
                            }
                        } catch (IOException ex) {
                            SwingUtilities.invokeLater(() -> {
                                if (ex.getMessage() != null) {
                                    RMessagePopup.showMessageDialog(null, ex.getMessage());
                                } else {
                                    RMessagePopup.showMessageDialog(null, ex.getCause());
                                }
                                autoDiscoverButton.setEnabled(true);
                            });
                            return;

                        }
                    }
                } finally {
                    // Runs on every exit from the scan, whether normal, cancelled, IOException or
                    // RuntimeException, so the handle is finished and the button comes back.
                    handle.finish();
                    SwingUtilities.invokeLater(() -> autoDiscoverButton.setEnabled(true));                    
                }
            }

            // Only sets the flag, and always reports success. The running scan stops at its next
            // check.
            @Override
            public boolean cancel() {
                cancelled.set(true);
                return true;
            }
        };

        // Runs the operation with the progress handle shown in a dialog. Because the operation is
        // cancellable, the dialog can call cancel().
        ProgressUtils.showProgressDialogAndRun(operation, handle, true);

    }

    /**
     * The bus reads run on the calling thread, and all row changes except the first state text are
     * queued to the event thread. With updateRow false, the query only refreshes the state text
     * and the eight-channel flag. It never adds a row or changes a type. Returns the discovered
     * identity, or null when the box does not answer.
     */
    private RakId queryBox(int box, boolean updateRow, RakHelper rakHelp, ControlDeviceWired canBus) throws IOException {

        LinkItem li = getBoxComponent(box);
        // setState is called here on whatever thread runs queryBox, and that is the worker thread
        // during discovery.
        if (li != null) {
            li.setState("Reading..");
        }

        Rak4RChannelStatus status = null;
        
        RakId discoverBoxes = rakHelp.discoverBox(this.ld.getRoom(), this.ld.getChannel(), box, canBus);
        String text;
        RakBoxType type;
        if (discoverBoxes == null) {
            text = "Not Found";
            type = null;
        } else {
            text = discoverBoxes.toString();
            type = discoverBoxes.getProductType();
            // Only RAK4R boxes get their channel status read. The eight-channel result is stored
            // in ld right away, before the row is updated.
            if (RakBoxType.RAK4R == type) {
                
                byte[] readEeprom = rakHelp.readEeprom(this.ld.getRoom(), this.ld.getChannel(), box, 0xaa, 0, EEPROMSource.ReadChannelStatus, canBus);
                if (readEeprom != null) {
                    status = new Rak4RChannelStatus();
                    status.setData(readEeprom);
                    ld.setUseSwitch8(box, status.isEightChannel());                    
                }
            }

        }

        // Copies into final locals so the queued lambda captures values fixed at this point.
        final String finalText = text;
        final RakBoxType finalType = type;
        final int finalBox = box;
        // False unless a RAK4R status was read, so any other box type clears the row's
        // eight-channel flag.
        final boolean rak4REightMode = status != null && status.isEightChannel();

        SwingUtilities.invokeLater(() -> {
            // The li captured here is the lookup made at the start of the method. A row created
            // since then is not seen, and the cap check inside addBoxPanel then decides whether a
            // row is added.
            if (li == null) {
                if (finalType != null && updateRow) {
                    // Adds the box to the device at the given index, and then adds the row at the
                    // same index.
                    ld.addBox(finalType, finalBox);
                    LinkItem addBoxPanel = addBoxPanel(finalBox, finalType, false);
                    jScrollPane1.revalidate();
                    jScrollPane1.repaint();
                    // addBoxPanel returns null once the cap is reached. The box is then in ld with
                    // no row to show its state.
                    if (addBoxPanel != null) {
                        addBoxPanel.setState(finalText);
                    }
                }
            } else {
                li.setState(finalText);
                if (finalType != null && updateRow) {
                    li.setType(finalType);
                }
                li.setEightChannel(rak4REightMode);
            }
        });

        return discoverBoxes;
    }

    /**
     * Blocks the calling thread for the whole sequence. For the display path that is 5×300 ms plus
     * 1000 ms, about 2.5 s. When no bus is connected it returns without doing anything.
     */
    private void ident(LinkItem li) throws IOException, InterruptedException {
        final ControlDeviceWired canBus = getControlDevice();
        if (canBus == null) {
            return;
        }
        final RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        final int box = li.getBox();
        RakBoxType type = li.getType();

        // RAK4T, RAK4F and RAK4L boxes get a raw command for each of their 4 circuits, with 250 ms
        // between them. Every other type gets the letters H, E, L, L, O written to its display.
        if (RakBoxType.RAK4T == type || RakBoxType.RAK4F == type || RakBoxType.RAK4L == type) {
            for (int ci = 0; ci < 4; ci++) {
                // The payload starts with the box number and the circuit index, followed by fixed
                // bytes.
                canBus.sendCommand(this.ld.getRoom(), this.ld.getChannel(), 0xf6, new byte[]{(byte) box, (byte) ci, 1, 0, 0, 5, 15});
                Thread.sleep(250);
            }
        } else {
            rakHelp.writeDisplay(this.ld.getRoom(), this.ld.getChannel(), box, 'H', 20, canBus);
            Thread.sleep(300);
            rakHelp.writeDisplay(this.ld.getRoom(), this.ld.getChannel(), box, 'E', 20, canBus);
            Thread.sleep(300);
            rakHelp.writeDisplay(this.ld.getRoom(), this.ld.getChannel(), box, 'L', 20, canBus);
            Thread.sleep(300);
            rakHelp.writeDisplay(this.ld.getRoom(), this.ld.getChannel(), box, 'L', 20, canBus);
            Thread.sleep(300);
            rakHelp.writeDisplay(this.ld.getRoom(), this.ld.getChannel(), box, 'O', 20, canBus);
            Thread.sleep(300);
            Thread.sleep(1000);
        }
    }

    /**
     * Repeats ident on a SwingWorker until the dialog below returns. Exceptions are swallowed, so
     * a failed pass does not stop the loop.
     */
    private void identLoop(final LinkItem li) {
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() {
                while (!cancelled.get()) {
                    try {
                        ident(li);
                    } catch (Exception ex) {
                    }
                }

                return true;
            }
        };

        worker.execute();

        RMessagePopup.showMessageDialog(null, "Press Ok to stop ident loop");
        // The worker only checks the flag between ident passes, so the pass in progress still runs
        // to its end.
        cancelled.set(true);
    }

    /**
     * RAK8 and RAK_DIN_DB rows open their matching editor tab and hand it this row. DIN_DLI
     * selects the first sub device with the same box number in the device viewer. Any other type
     * does nothing.
     */
    private void diagnostics(LinkItem li) {

        DPItem findDevicePanel;
        switch (li.getType()) {
            case RAK8:
                findDevicePanel = DeviceEditorTopComponent.findDevicePanel(DP_Rak8.class);
                break;
            case RAK_DIN_DB:
                findDevicePanel = DeviceEditorTopComponent.findDevicePanel(DP_Din.class);
                break;
            case DIN_DLI:
                for (Device d : ld.getSubDevices()) {
                    if (d instanceof LinkCircuit) {
                        if (((LinkCircuit) d).getBox() == li.getBox()) {
                            selectDevicesViaDeviceViewer(Collections.singletonList(d));
                            // This break only leaves the for loop, and the return that follows
                            // ends the method before the tab code runs.
                            break;
                        }
                    }
                }
                return;
            default:
                return;
        }
        // The cast assumes the window registered under this ID is a DeviceEditor.
        TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
        DeviceEditor de = (DeviceEditor) findTopComponent;
        de.requestTab(findDevicePanel);

        if (findDevicePanel instanceof DP_Rak8) {
            DP_Rak8 rak8 = (DP_Rak8) findDevicePanel;
            rak8.setLinkItem(li);
        }

        if (findDevicePanel instanceof DP_Din) {
            DP_Din din = (DP_Din) findDevicePanel;
            din.setLinkItem(li);
        }
    }

    /**
     * Dispatches on the row's action command, and unknown commands are ignored. IOExceptions from
     * the bus actions are shown in a dialog, using the message or the cause when the message is
     * null.
     */
    private void linkItemAction(final LinkItem li, ActionEvent evt) {
        try {
            if ("ident".equals(evt.getActionCommand())) {
                // RAK4R boxes are refused both here and in the identLoop branch.
                if (li.getType() == RakBoxType.RAK4R) {
                    RMessagePopup.showMessageDialog(li, "RAK4-R doesn't support box ident");
                    return;
                }

                try {
                    // Runs on the event thread, so the panel does not respond while the ident
                    // sequence runs.
                    ident(li);
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
                return;
            }

            if ("diagnostics".equals(evt.getActionCommand())) {
                diagnostics(li);
                return;
            }

            if ("query".equals(evt.getActionCommand())) {
                // Clears the old state so a failed query does not leave earlier text in the row.
                li.setState("");

                RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
                ControlDeviceWired canBus = getControlDevice();
                if (canBus == null) {
                    return;
                }
                // updateRow is false, so this refreshes the row without changing its type or
                // adding rows. A RAK4R box also gets its relay states shown.
                RakId queryBox = queryBox(li.getBox(), false, rakHelp, canBus);
                if (queryBox != null && queryBox.getProductType() == RakBoxType.RAK4R) {
                    queryRak4RRelays(li);
                }
                return;
            }

            if ("state4r".equals(evt.getActionCommand())) {
                queryRak4RRelays(li);
                return;
            }

            if ("identLoop".equals(evt.getActionCommand())) {
                if (li.getType() != RakBoxType.RAK4R) {
                    identLoop(li);
                } else {
                    RMessagePopup.showMessageDialog(li, "RAK4-R doesn't support box ident");
                }
                return;
            }
        } catch (IOException ex) {
            if (ex.getMessage() != null) {
                RMessagePopup.showMessageDialog(this, ex.getMessage());
            } else {
                RMessagePopup.showMessageDialog(this, ex.getCause());
            }
        }
    }

    /**
     * Copies each row's type and eight-channel flag into d, keyed by the row's box number. It
     * always switches advanced mappings off. Returns false for any device that is not a
     * LinkDevice.
     */
    @Override
    public boolean pullDevice(Device d) {
        if (!(d instanceof LinkDevice)) {
            return false;
        }

        LinkDevice mld = (LinkDevice) d;

        for (Component component : jPanel1.getComponents()) {
            if (component instanceof LinkItem) {
                LinkItem li = (LinkItem) component;
                mld.setBoxType(li.getBox(), li.getType());
                mld.setUseSwitch8(li.getBox(), li.getEightChannel());
            }
        }

        mld.setUseAdvancedMappings(false);

        return true;
    }

    /**
     * Removes the box from ld first, then removes every row equal to linkBox.
     */
    public void delete(LinkItem linkBox) {
        ld.removeBox(linkBox.getBox());

        for (Component component : jPanel1.getComponents()) {
            if (component instanceof LinkItem) {
                LinkItem li = (LinkItem) component;
                if (li.equals(linkBox)) {
                    jPanel1.remove(component);
                }
            }
        }

        jPanel1.repaint();
    }

    /**
     * Keeps ld in sync on every row edit, so ld matches the rows even before pullDevice runs.
     * Events from any other source are ignored.
     */
    public void stateChanged(ChangeEvent e) {
        if (!(e.getSource() instanceof LinkItem)) {
            return;
        }

        LinkItem li = (LinkItem) e.getSource();
        this.ld.setBoxType(li.getBox(), li.getType());
        this.ld.setUseSwitch8(li.getBox(), li.getEightChannel());
    }

    public void deviceValueChanged(PropertyChangeEvent pe) {
    }

    /**
     * Queues the change onto the event thread, so the flashing thread in selectBox can call it.
     */
    private void setColorBackground(final JPanel panel, final Color col) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                panel.setBackground(col);
            }
        });
    }

    /**
     * Static, so it is shared by all instances. It is captured from the first row ever flashed and
     * reused as the restore color for every later flash.
     */
    private static Color originalBackground = null;

    /**
     * Returns without doing anything for a null number or a box that has no row.
     */
    public void selectBox(final Integer boxNumber) {
        if (boxNumber == null) {
            return;
        }

        final LinkItem boxUi = getBoxComponent(boxNumber);
        if (boxUi == null) {
            return;
        }

        // Scrolls so the row sits about two rows below the top. Box 5 with 60-pixel rows gives
        // 60×3=180. The negative values for boxes 0 and 1 are clamped to the top by the scroll
        // bar's model.
        jScrollPane1.getVerticalScrollBar().setValue(boxUi.getHeight() * (boxNumber - 2));

        // Flashes the row twice in 150 ms steps. The sleeps run on a new thread, so the event
        // thread is never blocked.
        Runnable myRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    if (originalBackground == null) {
                        originalBackground = boxUi.getBackground();
                    }

                    setColorBackground(boxUi, new Color(232, 244, 231));
                    Thread.sleep(150);
                    setColorBackground(boxUi, originalBackground);
                    Thread.sleep(150);
                    setColorBackground(boxUi, new Color(232, 244, 231));
                    Thread.sleep(150);
                    setColorBackground(boxUi, originalBackground);

                    boxUi.requestFocus();

                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };

        Thread thread = new Thread(myRunnable);
        thread.start();

    }

    /**
     * Returns without doing anything when no bus is connected. A reply updates the eight-channel
     * flag in ld and shows the relay states. A null reply gets a message instead.
     */
    private void queryRak4RRelays(LinkItem li) throws IOException {
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        ControlDeviceWired canBus = getControlDevice();
        if (canBus == null) {
            return;
        }
        byte[] readEeprom = rakHelp.readEeprom(ld.getRoom(), ld.getChannel(), li.getBox(), 0xaa, 0, EEPROMSource.ReadChannelStatus, canBus);
        if (readEeprom != null) {
            Rak4RChannelStatus status = new Rak4RChannelStatus();
            status.setData(readEeprom);
            ld.setUseSwitch8(li.getBox(), status.isEightChannel());
            RMessagePopup.showMessageDialog(li, "Relay states\n" + status.toString());
        } else {
            RMessagePopup.showMessageDialog(li, "No Reply. Your RAK4-R must be version 1.2.0.");
        }

    }

    /**
     * Takes a snapshot of the unique ID, room and channel, lets the calculator change them on the
     * sub device, and sends new IDs to the box only if at least one value differs. Objects.equals
     * treats two nulls as equal.
     */
    private void updateRwnAddressedBox(LinkCircuit subDevice, RakHelper rakHelper, ControlDeviceWired canBus, CalculateRoomChannel calculateRoomChannel) throws IOException {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        Integer originalUid = subDevice.getUniqueID();
        Integer originalRoom = subDevice.getRoom();
        Integer originalChannel = subDevice.getChannel();

        calculateRoomChannel.calculateRoomChannel(subDevice, canBus, dba);

        boolean changed = !Objects.equals(subDevice.getUniqueID(), originalUid)
                || !Objects.equals(subDevice.getRoom(), originalRoom)
                || !Objects.equals(subDevice.getChannel(), originalChannel);

        if (changed) {
            setId(subDevice, rakHelper, canBus);
        }
    }

    /**
     * The RuntimeExceptions thrown here are not IOExceptions. During discovery they escape the
     * scan's handler and end the run with only its finally block.
     */
    private void setId(LinkCircuit dtp, RakHelper rakHelper, ControlDeviceWired canBusDevice) throws IOException {
        Device parentDevice = ld;
        if (!(parentDevice instanceof LinkDevice)) {
            throw new RuntimeException("Parent device must be Link Device");
        }

        if (!(parentDevice instanceof LinkDevice)) {
            throw new RuntimeException("Parent device must be Link Device");
        }

        if (!(dtp instanceof LinkCircuit)) {
            throw new RuntimeException("Device must be Box Device");
        }

        // Unboxed from the parent device, so both values must be set before this call.
        int raklinkRoom = parentDevice.getRoom();
        int raklinkChannel = parentDevice.getChannel();

        int box = dtp.getBox();

        if (dtp.getChannel() == null || dtp.getRoom() == null || dtp.getUniqueID() == null) {
            throw new RuntimeException("Missing RWN address info for Module");
        }

        // After the box number and the link's room and channel, the sub device's channel is passed
        // before its room, followed by its unique ID.
        rakHelper.setId(box, raklinkRoom, raklinkChannel, dtp.getChannel(), dtp.getRoom(), dtp.getUniqueID(), canBusDevice);
    }

    /**
     * The count in the message is read from the rows at the time it is shown.
     */
    private void warnBoxCount() {
        RMessagePopup.showMessageDialog(null, "Maximum box count as been reached [" + getCurrentBoxCount() + " / " + MAX_BOX_COUNT + "]");
    }

    /**
     * Does nothing when the viewer window is missing or is not a DeviceViewer.
     */
    private void selectDevicesViaDeviceViewer(List<DeviceBasic> devices) {
        final TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DVTopComponent");
        if (findTopComponent instanceof DeviceViewer) {
            DeviceViewer dv = (DeviceViewer) findTopComponent;
            dv.selectDevices(devices);
        }
    }
}
