/*
 * Shows the transfer queue of the QueuedTransfer service as a table in a NetBeans window, with
 * controls for transfer mode, background mode, pausing, resuming and row filtering. While the
 * window is open, a scheduled task posts updateItems to the Swing event thread about every 250 ms.
 * updateItems reconciles the table rows with the queue's items by queue index: it updates status,
 * progress, direction and colour, drops rows whose item is gone or skipped, and appends new items.
 * It then mirrors the queue's mode and background flag back into the controls. Selecting a row
 * fills an HTML detail label for that item, and button handlers forward commands to the queue.
 */
package com.dradelio.radatatransfer;

import com.dradelio.raapi.QueueItemStatus;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferMode;
import com.dradelio.raapi.TransferType;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.util.RStringUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Registers the component with the NetBeans window system: always persisted, opened at startup in
 * the output mode, and openable from the Window menu. autostore is false, so persisted state goes
 * through writeProperties and readProperties.
 */
@ConvertAsProperties(dtd = "-//com.dradelio.radatatransfer//RDT//EN",
autostore = false)
@TopComponent.Description(preferredID = "RDTTopComponent",
iconBase = "com/dradelio/radatatransfer/Transfer.png",
persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "output", openAtStartup = true)
@ActionID(category = "Window", id = "com.dradelio.radatatransfer.RDTTopComponent")
@ActionReference(path = "Menu/Window")
@TopComponent.OpenActionRegistration(displayName = "#CTL_RDTAction", preferredID = "RDTTopComponent")
public final class RDTTopComponent extends TopComponent
{

    /**
     * Strings are looked up by keys that are themselves the English label text, for example the
     * HTML-tagged field captions in updateStatusText.
     */
    private final static ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/radatatransfer/Bundle");
    private static final long serialVersionUID = 8606723373470706753L;
    /**
     * Table model backing the queue table; rows are Object arrays laid out by TransferColumn
     * ordinal, as built in itemToObject, plus a per-row colour set through setRowColour.
     */
    private final ColorTableModel model = new ColorTableModel(new Object[][]
    {
    }, TransferColumn.getColumns())
    {
        // Reports each column's declared type, so renderers and sorting see typed values. Column
        // index is mapped through TransferColumn.values(), so the column order from getColumns
        // must follow the enum's declaration order.
        @Override
        public Class getColumnClass(int columnIndex)
        {
            return TransferColumn.values()[columnIndex].type;
        }
    };

    /**
     * Builds the widgets, then installs renderers and the selection listener, prepares the
     * filtering sorter and locks the window in place. The renderers are attached by model column
     * ordinal, which matches the view column index only because header reordering is turned off in
     * initComponents.
     */
    public RDTTopComponent()
    {

        initComponents();

        TableColumnModel jTable2ColumnModel = jTable1.getColumnModel();

        jTable2ColumnModel.getColumn(TransferColumn.PROGRESS.ordinal()).setCellRenderer(progressCellRenderer1);
        jTable2ColumnModel.getColumn(TransferColumn.STATUS.ordinal()).setCellRenderer(colorTableRenderer1);
        transferCombo.setRenderer(new TranslatedTableCellRenderer<TransferMode>());
        // Every selection change, including programmatic ones from addItem, refreshes the detail
        // label for the newly selected row.
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                selectionChanged(e);
            }
        });

        // The sorter wraps the same model and applies the shared QueueTableFilter; the
        // filter-button handlers change the filter type and call allRowsChanged so every row is
        // re-evaluated.
        sorter = new TableRowSorter<ColorTableModel>(model);
        // Makes the sorter re-sort as cells change on each polling tick, not only on structural
        // changes.
        sorter.setSortsOnUpdates(true);
        sorter.setRowFilter(filter);
        sorter.allRowsChanged();

        jLabel1.setVisible(false);

        // Swing client property that ends any in-progress cell edit when the table loses focus.
        jTable1.putClientProperty("terminateEditOnFocusLost", true);

        setName(NbBundle.getMessage(RDTTopComponent.class, "CTL_RDTAction"));
        // The window cannot be closed, dragged or undocked, so the polling started in
        // componentOpened keeps running for as long as the window stays open.
        putClientProperty(TopComponent.PROP_CLOSING_DISABLED, Boolean.TRUE);
        putClientProperty(TopComponent.PROP_DRAGGING_DISABLED, Boolean.TRUE);
        putClientProperty(TopComponent.PROP_UNDOCKING_DISABLED, Boolean.TRUE);

    }

    /**
     * Creates every widget, wires each listener to its handler method, and lays out the panel with
     * GroupLayout.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup2 = new javax.swing.ButtonGroup();
        progressCellRenderer1 = new com.dradelio.radatatransfer.ProgressCellRenderer();
        colorTableRenderer1 = new com.dradelio.radatatransfer.ColorTableRenderer();
        showFailedButton = new javax.swing.JRadioButton();
        showCompleteButton = new javax.swing.JRadioButton();
        showActiveButton = new javax.swing.JRadioButton();
        showAllButton = new javax.swing.JRadioButton();
        jLabel3 = new javax.swing.JLabel();
        jProgressBar1 = new javax.swing.JProgressBar();
        jLabel2 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        transferCombo = new javax.swing.JComboBox<TransferMode>();
        jButton3 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton6 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        iconLabel = new javax.swing.JLabel();
        info = new javax.swing.JLabel();
        backgroundChk = new javax.swing.JCheckBox();

        // The four filter radio buttons share one ButtonGroup, so exactly one filter choice is
        // selected at a time.
        buttonGroup2.add(showFailedButton);
        org.openide.awt.Mnemonics.setLocalizedText(showFailedButton, org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.showFailedButton.text")); // NOI18N
        showFailedButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showFailedButtonActionPerformed(evt);
            }
        });

        buttonGroup2.add(showCompleteButton);
        org.openide.awt.Mnemonics.setLocalizedText(showCompleteButton, org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.showCompleteButton.text")); // NOI18N
        showCompleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showCompleteButtonActionPerformed(evt);
            }
        });

        buttonGroup2.add(showActiveButton);
        org.openide.awt.Mnemonics.setLocalizedText(showActiveButton, org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.showActiveButton.text")); // NOI18N
        showActiveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showActiveButtonActionPerformed(evt);
            }
        });

        buttonGroup2.add(showAllButton);
        // "Show all" starts selected; the filter type itself is only changed when one of these
        // buttons is clicked.
        showAllButton.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(showAllButton, org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.showAllButton.text")); // NOI18N
        showAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showAllButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.jLabel3.text")); // NOI18N

        jProgressBar1.setToolTipText(org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.jProgressBar1.toolTipText")); // NOI18N

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | java.awt.Font.BOLD));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.jLabel2.text")); // NOI18N

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.jLabel1.text")); // NOI18N

        // The combo lists every TransferMode, with LIVE preselected. The item listener is added
        // only after that preselection, so building the window neither fires
        // transferComboItemStateChanged nor calls qt.setTransferMode.
        transferCombo.setModel(new javax.swing.DefaultComboBoxModel<TransferMode>(TransferMode.values()));
        transferCombo.setSelectedItem(TransferMode.LIVE);
        transferCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                transferComboItemStateChanged(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButton3, org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.jButton3.text")); // NOI18N
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButton5, org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.jButton5.text")); // NOI18N
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButton6, org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.jButton6.text")); // NOI18N
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        // Header reordering is disabled so view column indexes stay equal to TransferColumn
        // ordinals, which the constructor and updateItems rely on.
        jTable1.setModel(model);
        jTable1.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jTable1.setShowGrid(true);
        jTable1.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(jTable1);

        // A fixed startup icon; transferComboItemStateChanged replaces it with the icon of the
        // selected mode.
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dradelio/radatatransfer/wireless-internet.png"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(info, org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.info.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(backgroundChk, org.openide.util.NbBundle.getMessage(RDTTopComponent.class, "RDTTopComponent.backgroundChk.text")); // NOI18N
        backgroundChk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backgroundChkActionPerformed(evt);
            }
        });

        // Horizontal layout: a top row of the bold label with the progress bar, the mode combo,
        // the icon and the background checkbox. Below it come three 145-pixel buttons, then the
        // table and the detail label, both stretching to full width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1)
                    .addComponent(info, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(jProgressBar1, javax.swing.GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(transferCombo, 0, 229, Short.MAX_VALUE)
                            .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(3, 3, 3)
                        .addComponent(iconLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(backgroundChk)
                        .addContainerGap())
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jButton6, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton3, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton5, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        // Vertical layout, top to bottom: labels, controls row, buttons row, the table, which
        // absorbs extra height from a preferred 184, and the detail label.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jProgressBar1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(iconLabel)
                    .addComponent(transferCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(backgroundChk))
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton3)
                    .addComponent(jButton5)
                    .addComponent(jButton6))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(info)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
    /**
     * The table model and this sorter share the same QueueTableFilter instance.
     */
    private TableRowSorter<ColorTableModel> sorter;
    /**
     * Resolved once from the default Lookup when the component is constructed; the lookup yields
     * null if no implementation is registered, and addItem returns early in that case.
     */
    private QueuedTransfer qt = Lookup.getDefault().lookup(QueuedTransfer.class);
    private QueueTableFilter filter = new QueueTableFilter();
    /**
     * Queue indexes for which requestAttention has already been raised. Entries are only ever
     * added here, so each failed item draws attention at most once while this component exists.
     */
    private List<Long> alreadyWarned = new ArrayList<Long>();

    /**
     * Writes one cell by column enum instead of a raw index.
     */
    private void setValueAt(Object value, int row, TransferColumn column)
    {
        model.setValueAt(value, row, column.ordinal());
    }

    /**
     * Rows are kept only for items that are not skipped; updateItems uses this both to drop rows
     * and to decide whether to add them.
     */
    public boolean isShown(TransferItem ti)
    {
        return true == !ti.isSkipped();
    }
    /**
     * Counts the polling ticks skipped while the table is not on screen.
     */
    private int backgroundRefresh = 0;

    /**
     * Reconciles the table with qt.getItems(). While the table is hidden, 10 ticks in a row return
     * early and the 11th runs: the counter goes 0 to 10 across ticks one to ten, and on tick
     * eleven 10 < 10 fails, so it resets and refreshes. At 250 ms per tick that is roughly one
     * refresh every 2.75 s instead of every 250 ms.
     */
    private void updateItems()
    {
        if (false == jTable1.isShowing() && backgroundRefresh < 10)
        {
            backgroundRefresh++;
            return;
        }
        backgroundRefresh = 0;
        int totalProgress = 0;

        // Walks rows from last to first so removeRow only shifts rows that have already been
        // visited.
        for (int i = model.getRowCount() - 1; i >= 0; i--)
        {
            boolean keep = false;
            for (TransferItem ti : qt.getItems())
            {
                // Rows and items are matched by queue index; the inner loop stops at the first
                // shown item with that index.
                if (isShown(ti) && ti.getQueueIndex() == getQueueIndexOfRow(i))
                {
                    keep = true;
                    Object statusAt = model.getValueAt(i, TransferColumn.STATUS.ordinal());
                    // Status and progress are written only when they differ, which avoids a table
                    // change event on every tick for unchanged cells.
                    if (statusAt == null || statusAt.equals(ti.getStatusText()) == false)
                    {
                        setValueAt(ti.getStatusText(), i, TransferColumn.STATUS);
                    }
                    Object progressAt = model.getValueAt(i, TransferColumn.PROGRESS
                            .ordinal());
                    // Also rewrites the cell when it is empty or does not hold an Integer, so a
                    // row always ends up with an integer progress value.
                    if (progressAt == null || progressAt instanceof Integer == false
                            || ti.getProgress() != ((Integer) progressAt).intValue())
                    {
                        int progress = ti.getProgress();
                        setValueAt(progress, i, TransferColumn.PROGRESS);
                    }
                    // Progress of every kept row feeds the overall bar, whatever the active
                    // filter.
                    totalProgress += ti.getProgress();
                    setValueAt(ti.getTransferType().toArrowString(), i,
                            TransferColumn.DIRECTION);
                    setColor(ti, i);
                    break;
                }
            }
            // No shown item matched this row: its item left the queue or became skipped.
            if (!keep)
            {
                model.removeRow(i);
            }
        }

        // Second pass: appends queue items that have no row yet. Each item scans all rows, so the
        // cost grows with items times rows.
        for (TransferItem ti : qt.getItems())
        {
            boolean found = false;
            for (int i = model.getRowCount() - 1; i >= 0; i--)
            {
                if (ti.getQueueIndex() == getQueueIndexOfRow(i))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                // Skipped items get no row and add nothing to totalProgress.
                if (!isShown(ti))
                {
                    continue;
                }
                totalProgress += ti.getProgress();
                // Duplicates were already ruled out above, so no duplicate check is needed.
                // addItem also selects the new row, which moves the user's selection.
                addItem(ti, false);
            }
        }

        // Mirrors the queue's mode into the combo when it changed elsewhere. Setting it fires
        // transferComboItemStateChanged, which updates the icon and sends the same mode back to
        // the queue.
        if (transferCombo.getSelectedItem() != qt.getTransferMode())
        {
            transferCombo.setSelectedItem(qt.getTransferMode());
        }
        // The checkbox follows the queue's flag on every tick, so a change made through the queue
        // shows up here within one refresh.
        backgroundChk.setSelected(qt.isBackgroundMode());

        int rowCount = jTable1.getRowCount();
        // With no rows the overall bar shows 100, which also avoids dividing by zero.
        if (rowCount == 0)
        {
            jProgressBar1.setValue(100);
        }
        else
        {
            // Integer average of the summed progress over the table's row count; for example, rows
            // at 40 and 80 give 120 / 2 = 60.
            jProgressBar1.setValue((int) (totalProgress / jTable1.getRowCount()));
        }

        // Refreshes the detail label each tick, so stage and failure reason of the selected item
        // stay current; with no selection, -1 clears it.
        long queueIndex = getQueueIndexOfRow(jTable1.getSelectedRow());
        updateStatusText(queueIndex);
    }

    /**
     * New rows start with progress 0. The real value is written by updateItems when it next visits
     * the row, after the status and progress comparison there.
     */
    private Object[] transferItemToObject(TransferItem ti)
    {
        return itemToObject(ti.getQueueIndex(), ti.getDeviceName(), ti
                .getDisplayType(), 0, ti.getLocationName(), ti.getTransferType(),
                ti.getStatusText());
    }

    /**
     * Builds one row array sized to the enum, with each value placed at its column's ordinal. The
     * direction is stored as display text from toArrowString, not as the TransferType.
     */
    private Object[] itemToObject(long queueIndex, String device, String displayType,
            int progress, String area, TransferType type, String status)
    {
        Object[] vals = new Object[TransferColumn.values().length];
        vals[TransferColumn.QUEUE_ID.ordinal()] = queueIndex;
        vals[TransferColumn.DEVICE.ordinal()] = device;
        vals[TransferColumn.TYPE.ordinal()] = displayType;
        vals[TransferColumn.PROGRESS.ordinal()] = progress;
        vals[TransferColumn.MEM_AREA.ordinal()] = area;
        vals[TransferColumn.DIRECTION.ordinal()] = type.toArrowString();
        vals[TransferColumn.STATUS.ordinal()] = status;
        return vals;
    }

    /**
     * Returns -1 for no row or an empty ID cell; otherwise the cell holds the Long that
     * itemToObject autoboxed from the queue index. The row index is treated as a model row index.
     */
    private long getQueueIndexOfRow(int row)
    {
        if (row == -1)
        {
            return -1;
        }
        Object valueAt = model.getValueAt(row, TransferColumn.QUEUE_ID
                .ordinal());
        return valueAt != null ? ((Long) valueAt).longValue() : -1;
    }

    /**
     * Linear scan that returns the first model row holding this queue index, or -1 if there is
     * none.
     */
    private int getRowOfQueueIndex(long queueIndex)
    {
        for (int rowi = 0; rowi < model.getRowCount(); rowi++)
        {
            if (queueIndex == getQueueIndexOfRow(rowi))
            {
                return rowi;
            }
        }
        return -1;
    }

    /**
     * Queue index of the table's selected row, or -1 when nothing is selected.
     */
    private long getQueueIndexOfSelectedRow()
    {
        int selectedRow = jTable1.getSelectedRow();
        if (selectedRow == -1)
        {
            return -1;
        }
        return getQueueIndexOfRow(selectedRow);
    }

    /**
     * Row background colours given in HSB; setColor uses GREEN, RED and PINK and otherwise falls
     * back to Color.WHITE.
     */
    private static final Color RED = Color.getHSBColor(0.022222223f, 0.36f, 0.48f);
    private static final Color BLUEGRAY = Color.getHSBColor(0.5861111f, 0.18f, 0.73f);
    private static final Color DARK_GRAY = Color.getHSBColor(0.6111111f, 0.03f, 0.44f);
    private static final Color DARK_BLUEGRAY = Color.getHSBColor(0.5861111f, 0.31f, 0.41f);
    private static final Color GOLD = Color.getHSBColor(0.11388889f, 0.58f, 0.95f);
    private static final Color PINK = Color.getHSBColor(0.033333335f, 0.1f, 0.98f);
    private static final Color GREEN = Color.getHSBColor(0.46666667f, 0.18f, 0.76f);
    private static final Color DARK_ORANGE = Color.getHSBColor(0.06944445f, 0.56f, 0.96f);
    private com.dradelio.radatatransfer.ColorTableRenderer colorTableRenderer1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JCheckBox backgroundChk;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel info;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    private com.dradelio.radatatransfer.ProgressCellRenderer progressCellRenderer1;
    private javax.swing.JRadioButton showActiveButton;
    private javax.swing.JRadioButton showAllButton;
    private javax.swing.JRadioButton showCompleteButton;
    private javax.swing.JRadioButton showFailedButton;
    private javax.swing.JComboBox<TransferMode> transferCombo;

    /**
     * Picks a row colour by item state. Completion is checked first, so a completed item is
     * coloured by outcome (GREEN for success, RED for failure) even if it also reports paused.
     * Paused items that are not complete are PINK, and the rest are WHITE.
     */
    private void setColor(TransferItem ti, int row)
    {
        Color cl;

        if (ti.isComplete())
        {
            if (ti.isSuccess())
            {
                cl = GREEN;
            }
            else
            {
                cl = RED;
            }
        }
        else if (ti.isPaused())
        {
            cl = PINK;
        }
        else
        {
            cl = Color.WHITE;
        }

        model.setRowColour(row, cl);
    }

    /**
     * With checkDuplicate set and a row already holding this queue index, every column of that row
     * is overwritten and the method returns. This also puts progress back to 0 and leaves colour
     * and attention untouched. Otherwise it appends a new row at the end.
     */
    private void addItem(TransferItem ti, boolean checkDuplicate)
    {
        if (qt == null)
        {
            return;
        }
        int row;
        if (checkDuplicate && (row = getRowOfQueueIndex(ti.getQueueIndex())) != -1)
        {
            Object[] transferItemToObject = transferItemToObject(ti);
            for (TransferColumn tc : TransferColumn.values())
            {
                model.setValueAt(transferItemToObject[tc.ordinal()], row, tc.ordinal());
            }
            return;
        }
        // A failed item is flagged before its row is added; failedItem makes sure each queue index
        // triggers attention only once.
        if (ti.isComplete() && !ti.isSuccess())
        {
            failedItem(ti);
        }
        // The new row is the last model row. Selecting it fires selectionChanged, and the colour
        // is set only after addRow so that the row index exists in the model.
        model.addRow(transferItemToObject(ti));
        int pos = model.getRowCount() - 1;
        // Selects the newly added row
        jTable1.setRowSelectionInterval(pos, pos);
        setColor(ti, pos);
    }

    /**
     * Raises window attention the first time a given queue index is seen as failed; repeat calls
     * for the same index return at once.
     */
    private void failedItem(TransferItem ti)
    {
        if (alreadyWarned.contains(ti.getQueueIndex()))
        {
            return;
        }
        alreadyWarned.add(ti.getQueueIndex());
        // TopComponent call that asks the window system to highlight this window's tab.
        requestAttention(true);
    }

    /**
     * Clears every row and re-adds all queue items. Skipped items are added here too; the next
     * updateItems tick removes them, because isShown rejects them.
     */
    public void refreshAllItems()
    {
        // Removes from the end so that indexes do not shift during the loop.
        for (int i = model.getRowCount() - 1; i >= 0; i--)
        {
            model.removeRow(i);
        }

        for (TransferItem item : qt.getItems())
        {
            addItem(item, false);
        }

        long queueIndex = getQueueIndexOfRow(jTable1.getSelectedRow());
        updateStatusText(queueIndex);
    }

    /**
     * Reads the first selected row, so with several rows selected the label shows the topmost one.
     */
    private void selectionChanged(ListSelectionEvent event)
    {
        long queueIndex = getQueueIndexOfRow(jTable1.getSelectedRow());
        updateStatusText(queueIndex);
    }

    /**
     * Fills the detail label with HTML, which Swing labels render because the text starts with
     * html. Captions come from BUNDLE and the values are appended as they are; room and channel
     * pairs render as, for example, "R: 3 C: 7". The failure-reason line appears only when the
     * status has a reason, and -1 clears the label.
     */
    private void updateStatusText(long selectedId)
    {
        if (selectedId == -1)
        {
            info.setText("");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");

        TransferItem transferItem = qt.getTransferItem(selectedId);
        sb.append(BUNDLE.getString("<STRONG>DEVICE: </STRONG>"));
        sb.append(transferItem.getDeviceName());
        sb.append("<br />");

        sb.append(BUNDLE.getString("<STRONG>TYPE: </STRONG>"));
        sb.append(transferItem.getDisplayType());
        sb.append("<br />");

        sb.append(BUNDLE.getString("<STRONG>LOCATION: </STRONG>"));
        sb.append(transferItem.getLocationName());
        sb.append("<br />");

        sb.append(BUNDLE.getString("<STRONG>MEMORY LOCATIONS: </STRONG>"));
        List<String> locations = new ArrayList<String>();
        for (TransferLocation l : transferItem.getLocations())
        {
            locations.add(l.toString());
        }
        sb.append(RStringUtils.concat(locations, ", "));
        sb.append("<br />");

        sb.append(BUNDLE.getString("<STRONG>ROOM/CHANNEL: </STRONG>"));
        List<String> rooms = new ArrayList<String>();
        for (RoomChannel l : transferItem.getRoomChannels())
        {
            rooms.add(String.format("R: %d C: %d", l.getRoom(), l.getChannel()));
        }
        sb.append(RStringUtils.concat(rooms, ", "));
        sb.append("<br />");

        QueueItemStatus status = qt.getStatus(selectedId);
        sb.append(BUNDLE.getString("<STRONG>STAGE: </STRONG>"));
        sb.append(status.getStage().getFriendlyName());
        sb.append("<br />");
        if (status.getFailureReason() != null)
        {
            sb.append(BUNDLE.getString("<STRONG>FAILURE REASON: </STRONG>"));
            sb.append(status.getFailureReason());
            sb.append("<br />");
        }

        info.setText(sb.toString());
    }

    // <editor-fold defaultstate="collapsed" desc="Button listener handlers">
    private void jButton6ActionPerformed(ActionEvent evt)
    {
        // Pauses only the selected item; with no selection the click does nothing.
        long selectedId = getQueueIndexOfSelectedRow();
        if (selectedId == -1)
        {
            return;
        }
        qt.pause(selectedId);
    }

    private void jButton3ActionPerformed(ActionEvent evt)
    {
        // Applies pauseAll to the queue; the table reflects the new states on the next polling
        // tick.
        qt.pauseAll();
    }

    private void jButton5ActionPerformed(ActionEvent evt)
    {
        // Applies resumeAll to the queue; row colours and status change on the next tick.
        qt.resumeAll();
    }

    private void showAllButtonActionPerformed(ActionEvent evt)
    {
        // Each filter handler sets the filter type and then makes the sorter re-run it over every
        // row; without allRowsChanged, existing rows would keep their old visibility.
        filter.setFilterType(QueueTableFilterType.ALL);
        sorter.allRowsChanged();
    }

    private void showActiveButtonActionPerformed(ActionEvent evt)
    {
        filter.setFilterType(QueueTableFilterType.ACTIVE);
        sorter.allRowsChanged();
    }

    private void showCompleteButtonActionPerformed(ActionEvent evt)
    {
        filter.setFilterType(QueueTableFilterType.COMPLETE);
        sorter.allRowsChanged();
    }

    private void showFailedButtonActionPerformed(ActionEvent evt)
    {
        filter.setFilterType(QueueTableFilterType.FAILED);
        sorter.allRowsChanged();
    }

    /**
     * Stores the choice in UserPreferences when that service is available, and applies it to the
     * queue in every case.
     */
    private void backgroundChkActionPerformed(ActionEvent evt)
    {
        UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);

        if (prefs != null)
        {
            prefs.setBackgroundMode(backgroundChk.isSelected());
        }

        qt.setBackgroundMode(backgroundChk.isSelected());
    }

    /**
     * Reads the combo's current selection rather than the event's item, so both the deselect and
     * the select event of one change apply the newly selected mode. The icon file name comes from
     * the mode and is resolved under this package's resource folder.
     */
    private void transferComboItemStateChanged(ItemEvent evt)
    {
        Object selectedItem = transferCombo.getSelectedItem();
        if (selectedItem == null)
        {
            iconLabel.setIcon(null);
            return;
        }
        TransferMode mode = (TransferMode) selectedItem;
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/dradelio/radatatransfer/" + mode.getIcon())));
        qt.setTransferMode(mode);
    }
    // </editor-fold>

    /**
     * Starts polling the transfer queue every 250 ms to refresh the table.
     */
    @Override
    public void componentOpened()
    {

        // Creates a new single-thread scheduler each time the window opens, starting with no
        // initial delay. Its task only posts updateItems onto the Swing event thread, because
        // table and widget changes must run there. The fixed delay therefore spaces the postings,
        // not the refreshes themselves.
        ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor();
        scheduleWithFixedDelay = exec.scheduleWithFixedDelay(new Runnable()
        {
            @Override
            public void run()
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Catching everything keeps a failed refresh from escaping the
                        // event-thread task; the error is printed and the next tick tries again.
                        try
                        {
                            updateItems();
                        }
                        catch (Throwable t)
                        {
                            System.err.print(BUNDLE.getString("DATA TRANSFER UPDATE: "));
                            System.err.println(t);
                        }
                    }
                });
            }
        }, 0, 250, TimeUnit.MILLISECONDS);
    }
    /**
     * Handle of the polling task, set in componentOpened and cancelled in componentClosed.
     */
    private ScheduledFuture<?> scheduleWithFixedDelay;

    @Override
    public void componentClosed()
    {
        // Cancels the polling task, with interruption allowed, so no more refreshes are posted
        // after the window closes.
        scheduleWithFixedDelay.cancel(true);
    }

    /**
     * Called by the window system's property persistence; only a version entry is saved.
     */
    void writeProperties(java.util.Properties p)
    {
        p.setProperty("version", "1.0");
    }

    /**
     * Reads back the saved version; no other window state is stored.
     */
    void readProperties(java.util.Properties p)
    {
        String version = p.getProperty("version");
    }
}
