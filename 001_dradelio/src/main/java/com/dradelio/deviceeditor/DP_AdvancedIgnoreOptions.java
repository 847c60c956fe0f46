/*
 * Edits a device's command-ignore settings through three checkable lists, one each for direct,
 * group and house commands, where every list has an OFF row, sixteen scene rows and a final FADE
 * row. setDevice reads the device's abilities first: it hides scene rows 5 to 16 when extended
 * ignores are absent, switches to basic mode where only the two ignore-all boxes count, and hides
 * the group panel when group ignores are not offered. Data moves by two routes. The
 * TransferLocation overloads of setData and getData copy an IgnoreStructure (OFF, scenes 1 to 4,
 * up/down and the all flags) and an IgnoreStructureExtended (scenes 5 to 16), while the
 * single-argument overloads copy an IgnoreBlockTripple block by block. Buttons and ignore-all
 * boxes change list rows directly, and each list's enabled state comes from the mode flags and its
 * ignore-all box.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RCheckList;
import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.CheckableItem;
import com.dradelio.deviceeditor.components.RScrollPane;
import com.dradelio.deviceeditor.components.RowFilterModel;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.IgnoreType;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.IgnoreBlock;
import com.dradelio.raapi.structures.IgnoreBlockTripple;
import com.dradelio.raapi.structures.IgnoreStructure;
import com.dradelio.raapi.structures.IgnoreStructureExtended;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIConflictable;
import com.dradelio.rasoft.deviceeditor.DPIDeviceOptional;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;
import com.dradelio.rasoft.deviceeditor.MDData;
import com.dradelio.rasoft.deviceeditor.PullDataFailException;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

public class DP_AdvancedIgnoreOptions extends RPanel implements DPIStructured, DPIConflictable, DPIDeviceOptional, MDData {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle");
    private static final long serialVersionUID = 1L;
    /**
     * Row labels shared by all three lists: index 0 is OFF, 1 to 16 are the scenes and 17 is FADE.
     * Each list therefore has 18 rows, and its last row is the one read and written as fade or
     * up/down.
     */
    private static final String[] STRS16 = new String[18];

    static {
        STRS16[0] = BUNDLE.getString("OFF");
        for (int i = 1; i <= 16; i++) {
            STRS16[i] = BundleRa.localize("Scene " + i);
        }
        STRS16[17] = BUNDLE.getString("FADE");
    }

    /**
     * The three lists in direct, group, house order, which setDevice walks to show or hide scene
     * rows 5 to 16. It is filled after initComponents because the list fields are null until then.
     */
    private final RCheckList[] ALL_LISTS;
    /**
     * Capability flags, overwritten by setDevice; until it runs the panel behaves as if the device
     * had 16 scenes, advanced ignores and group ignores.
     */
    private boolean supports16scenes = true;
    private boolean basicIgnores = false;
    private boolean supportsGroupIgnores = true;

    /**
     * When true, setOrMark compares incoming values with the boxes instead of loading them and
     * colours mismatches red.
     */
    private boolean flagConflict;

    public DP_AdvancedIgnoreOptions() {
        initComponents();
        // Must follow initComponents, which creates the three lists referenced here.
        ALL_LISTS = new RCheckList[] { jListDirect, jListGroup, jListHouse };
    }

    /**
     * Checks or unchecks one row by index; callers use 0 for OFF, 1 to 16 for scenes and
     * getItemCount() - 1 for the last row.
     */
    private void setIgnoreItem(RCheckList list, int item, boolean enabled) {
        list.setSelected(item, enabled);
    }

    /**
     * The cast holds because createData builds every list model as a RowFilterModel.
     */
    private void setRowVisible(RCheckList list, int item, boolean enabled) {
        RowFilterModel filter = (RowFilterModel) list.getModel();
        filter.setRowVisible(item, enabled);
    }

    /**
     * Brings the group widgets in line with the mode flags. Without group ignores it first clears
     * the ignore-all box and every group row, so nothing stays checked in the hidden panel. The
     * list stays enabled only when group ignores exist, the device is not basic and ignore-all is
     * off, the same rule that ignoreAllGroupStateChanged applies.
     */
    private void updateGroupIgnoreUiState() {
        if (!supportsGroupIgnores) {
            ignoreAllGroup.setSelected(false);
            changeList(jListGroup, false);
        }

        groupPanel.setVisible(supportsGroupIgnores);
        ignoreAllGroup.setEnabled(supportsGroupIgnores && !basicIgnores);
        jListGroup.setEnabled(supportsGroupIgnores && !ignoreAllGroup.isSelected() && !basicIgnores);
        jButton4.setEnabled(supportsGroupIgnores);
    }

    /**
     * In normal mode this just loads the value. In conflict mode it leaves the selection alone: a
     * match gets the colour from UIManager's List.textBackground key and a mismatch turns the text
     * red. Once a box is red it stays red on later matches, because the first branch needs a
     * non-red foreground. Example: box checked and incoming false gives red; a later call with
     * true still leaves it red.
     */
    private void setOrMark(RCheckBox box, boolean state) {
        if (!flagConflict) {
            box.setSelected(state);
        } else {
            if ((state == box.isSelected()) && (box.getForeground() != Color.RED)) {
                box.setForeground(UIManager.getColor("List.textBackground"));
            } else {
                box.setForeground(Color.RED);
            }
        }
    }

    
    /**
     * Loads the panel from one of two structures named by the location and returns false for any
     * other, leaving the lists unchanged. The panel style is applied on every call, before the
     * type check. ExtendedIgnores is skipped unless the device supports 16 scenes. setDevice
     * should run first, since both branches depend on its flags.
     */
    @Override
    public boolean setData(RaStructure ras, TransferLocation loc) {
        DeviceEditorTopComponent.setupPanelStyle(this);
        if (loc.isDescriptionType("Ignores", IgnoreStructure.class)) {
            IgnoreStructure is = (IgnoreStructure) ras;
            // In basic mode only the two ignore-all flags come from the structure, read through
            // their basic getters, and every list is locked.
            directPanel.setEnabled(basicIgnores);
            if (basicIgnores) {
                setOrMark(ignoreAllGroup, is.isIgnoreGroupBasic());
                setOrMark(ignoreAllHouse, is.isIgnoreHouseBasic());
                jListDirect.setEnabled(false);
                jListGroup.setEnabled(false);
                jListHouse.setEnabled(false);
                // Runs after the boxes are loaded so the group rule sees the new ignore-all value;
                // basicIgnores keeps the group list disabled.
                updateGroupIgnoreUiState();
            } else {
                jListDirect.setEnabled(true);
                setIgnoreItem(jListDirect, 0, is.isIgnoreDirectOff());
                setIgnoreItem(jListDirect, 1, is.isIgnoreDirectSc1());
                setIgnoreItem(jListDirect, 2, is.isIgnoreDirectSc2());
                setIgnoreItem(jListDirect, 3, is.isIgnoreDirectSc3());
                setIgnoreItem(jListDirect, 4, is.isIgnoreDirectSc4());
                // In this structure the last row holds up/down; it is the FADE-labelled row.
                setIgnoreItem(jListDirect, jListDirect.getItemCount() - 1, is.isIgnoreDirectUpDown());

                setOrMark(ignoreAllGroup, is.isIgnoreGroupAll());
                // Enables the list only when ignore-all is off; updateGroupIgnoreUiState below
                // also disables it when group ignores are absent.
                jListGroup.setEnabled(!ignoreAllGroup.isSelected());
                setIgnoreItem(jListGroup, 0, is.isIgnoreGroupOff());
                setIgnoreItem(jListGroup, 1, is.isIgnoreGroupSc1());
                setIgnoreItem(jListGroup, 2, is.isIgnoreGroupSc2());
                setIgnoreItem(jListGroup, 3, is.isIgnoreGroupSc3());
                setIgnoreItem(jListGroup, 4, is.isIgnoreGroupSc4());
                setIgnoreItem(jListGroup, jListGroup.getItemCount() - 1, is.isIgnoreGroupUpDown());

                setOrMark(ignoreAllHouse, is.isIgnoreHouseAll());
                // Same rule for house, which has no support flag to check.
                jListHouse.setEnabled(!ignoreAllHouse.isSelected());
                setIgnoreItem(jListHouse, 0, is.isIgnoreHouseOff());
                setIgnoreItem(jListHouse, 1, is.isIgnoreHouseSc1());
                setIgnoreItem(jListHouse, 2, is.isIgnoreHouseSc2());
                setIgnoreItem(jListHouse, 3, is.isIgnoreHouseSc3());
                setIgnoreItem(jListHouse, 4, is.isIgnoreHouseSc4());
                setIgnoreItem(jListHouse, jListHouse.getItemCount() - 1, is.isIgnoreHouseUpDown());
                updateGroupIgnoreUiState();
            }
            return true;
        }
        if (supports16scenes && loc.isDescriptionType("ExtendedIgnores", IgnoreStructureExtended.class)) {
            IgnoreStructureExtended ignores = (IgnoreStructureExtended) ras;
            // Rows 5 to 16 match scene numbers one to one because row 0 is OFF.
            for (int i = 5; i <= 16; i++) {
                setIgnoreItem(jListDirect, i, ignores.getDirectScene(i));
            }
            // Without group support the group scene rows keep the cleared state that setDevice
            // left them in.
            if (supportsGroupIgnores) {
                for (int i = 5; i <= 16; i++) {
                    setIgnoreItem(jListGroup, i, ignores.getGroupScene(i));
                }
            }
            for (int i = 5; i <= 16; i++) {
                setIgnoreItem(jListHouse, i, ignores.getHouseScene(i));
            }
            return true;
        }
        return false;
    }

    /**
     * Copies one block into the list chosen by type. A null block or an unknown type changes
     * nothing, and a GROUP block is dropped entirely when the device has no group ignores. The
     * fade flag goes to the last row. Block scenes 0 to 15 then go to rows 0 to 15 in order, so
     * getScene(0) lands on the OFF row and getScene(15) on Scene 15.
     */
    public void setDataFromBlock(IgnoreType type, IgnoreBlock block) {
        if (block == null) {
            return;
        }
        RCheckList list = null;
        switch (type) {
            case DIRECT:
                list = jListDirect;
                break;
            case GROUP:
                if (!supportsGroupIgnores) {
                    return;
                }
                setOrMark(ignoreAllGroup, block.isAllGroup());
                list = jListGroup;
                break;
            case HOUSE:
                setOrMark(ignoreAllHouse, block.isAllHouse());
                list = jListHouse;
                break;
            default:
                return;
        }
        setIgnoreItem(list, list.getItemCount() - 1, block.isFade());
        for (int i = 0; i < 16; i++) {
            setIgnoreItem(list, i, block.getScene(i));
        }
    }

    /**
     * Builds a freshly allocated block from the list chosen by type, the inverse of
     * setDataFromBlock: last row to fade, rows 0 to 15 to scenes 0 to 15, plus the ignore-all flag
     * for GROUP and HOUSE. Without group support the GROUP block returns with only allGroup set to
     * false and its other fields as allocate left them. An unrecognised type returns null.
     */
    public IgnoreBlock getIgnoreBlock(IgnoreType type) {
        IgnoreBlock help = new IgnoreBlock();
        help.allocate();
        RCheckList list;
        switch (type) {
            case DIRECT:
                list = jListDirect;
                break;
            case GROUP:
                if (!supportsGroupIgnores) {
                    help.setAllGroup(false);
                    return help;
                }
                help.setAllGroup(ignoreAllGroup.isSelected());
                list = jListGroup;
                break;
            case HOUSE:
                list = jListHouse;
                help.setAllHouse(ignoreAllHouse.isSelected());
                break;
            default:
                return null;
        }
        help.setFade(list.isSelected(list.getItemCount() - 1));
        for (int i = 0; i < 16; i++) {
            help.setScene(i, list.isSelected(i));
        }
        return help;
    }

    /**
     * Creates and lays out the widgets: house, group and direct panels side by side, the help
     * button to their left and the red basic-mode warning above. Each list gets its own model from
     * createData, so the three lists share labels but not check state. The listeners are attached
     * here, so the handlers below only run after construction.
     */
    private void initComponents() {

        housePanel = new JPanel();
        jLabel4 = new JLabel();
        jScrollPane3 = new RScrollPane();
        jListHouse = new RCheckList(createData(STRS16));
        jLabel6 = new JLabel();
        ignoreAllHouse = new RCheckBox();
        jButton3 = new JButton();
        groupPanel = new JPanel();
        jLabel5 = new JLabel();
        ignoreAllGroup = new RCheckBox();
        jLabel2 = new JLabel();
        jScrollPane2 = new RScrollPane();
        jListGroup = new RCheckList(createData(STRS16));
        jButton4 = new JButton();
        directPanel = new JPanel();
        jScrollPane4 = new RScrollPane();
        jListDirect = new RCheckList(createData(STRS16));
        jLabel7 = new JLabel();
        jButton2 = new JButton();
        jButton1 = new JButton();
        jLabel1 = new JLabel();

        TitledBorder housePanelBorder = BorderFactory.createTitledBorder(NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_IgnoreOptions.jPanel4.border.title"));
        housePanel.setBorder(housePanelBorder);

        jLabel4.setHorizontalAlignment(0);
        jLabel4.setText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_IgnoreOptions.jLabel4.text")); // NOI18N

        jScrollPane3.setViewportView(jListHouse);

        jLabel6.setHorizontalAlignment(0);
        jLabel6.setText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_AdvancedIgnoreOptions.jLabel6.text")); // NOI18N

        ignoreAllHouse.setText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_AdvancedIgnoreOptions.ignoreAllHouse.text")); // NOI18N
        // The change listener fires on every selection change, including those made in code, while
        // the action listener fires only on user clicks; the two handlers rely on that split.
        ignoreAllHouse.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                ignoreAllHouseStateChanged(evt);
            }
        });
        ignoreAllHouse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ignoreAllHouseActionPerformed(evt);
            }
        });

        jButton3.setText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_AdvancedIgnoreOptions.jButton3.text")); // NOI18N
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout housePanelLayout = new GroupLayout(housePanel);
        housePanel.setLayout(housePanelLayout);
        housePanelLayout.setHorizontalGroup(
                housePanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(housePanelLayout.createSequentialGroup()
                .addGroup(housePanelLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                .addGroup(housePanelLayout.createParallelGroup(Alignment.LEADING, false)
                .addComponent(ignoreAllHouse, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                .addComponent(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(0, 0, 0)));
        housePanelLayout.setVerticalGroup(
                housePanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(housePanelLayout.createSequentialGroup()
                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(ignoreAllHouse, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(1, 1, 1)
                .addComponent(jButton3)));

        TitledBorder groupPanelBorder = BorderFactory.createTitledBorder(NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_IgnoreOptions.jPanel2.border.title"));
        groupPanel.setBorder(groupPanelBorder);

        jLabel5.setFont(jLabel5.getFont().deriveFont(jLabel5.getFont().getSize() - 3.0f));
        jLabel5.setHorizontalAlignment(0);
        jLabel5.setText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_IgnoreOptions.jLabel5.text")); // NOI18N

        ignoreAllGroup.setText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_IgnoreOptions.jCheckBox10.text")); // NOI18N
        ignoreAllGroup.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                ignoreAllGroupStateChanged(evt);
            }
        });
        ignoreAllGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ignoreAllGroupActionPerformed(evt);
            }
        });

        jLabel2.setHorizontalAlignment(0);
        jLabel2.setText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_IgnoreOptions.jLabel2.text")); // NOI18N

        jScrollPane2.setViewportView(jListGroup);

        jButton4.setText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_AdvancedIgnoreOptions.jButton4.text")); // NOI18N
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        GroupLayout groupPanelLayout = new GroupLayout(groupPanel);
        groupPanel.setLayout(groupPanelLayout);
        groupPanelLayout.setHorizontalGroup(
                groupPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(groupPanelLayout.createSequentialGroup()
                .addGroup(groupPanelLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                .addComponent(ignoreAllGroup, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                .addGroup(groupPanelLayout.createParallelGroup(Alignment.LEADING, false)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                .addComponent(jButton4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(0, 0, 0)));
        groupPanelLayout.setVerticalGroup(
                groupPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(groupPanelLayout.createSequentialGroup()
                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(ignoreAllGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(1, 1, 1)
                .addComponent(jButton4)));

        TitledBorder directPanelBorder = BorderFactory.createTitledBorder(null, NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_IgnoreOptions.jPanel3.border.title")); // NOI18N
        directPanel.setBorder(directPanelBorder);

        directPanel.setPreferredSize(new Dimension(122, 400));

        jScrollPane4.setViewportView(jListDirect);

        jLabel7.setHorizontalAlignment(0);
        jLabel7.setText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_AdvancedIgnoreOptions.jLabel7.text")); // NOI18N

        jButton2.setText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_AdvancedIgnoreOptions.jButton2.text")); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout directPanelLayout = new GroupLayout(directPanel);
        directPanel.setLayout(directPanelLayout);
        directPanelLayout.setHorizontalGroup(
                directPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(directPanelLayout.createSequentialGroup()
                .addGroup(directPanelLayout.createParallelGroup(Alignment.TRAILING, false)

                .addComponent(jButton2, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel7, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                .addComponent(jScrollPane4, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE))
                .addGap(0, 0, Short.MAX_VALUE)));
        directPanelLayout.setVerticalGroup(
                directPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, directPanelLayout.createSequentialGroup()
                .addGap(58, 58, 58)
                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)
                .addGap(1, 1, 1)
                .addComponent(jButton2)));

        // getResource returns null for a missing resource and ImageIcon then throws, so both help
        // images must be on the classpath next to this class.
        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/dradelio/deviceeditor/help.png"))); // NOI18N
        jButton1.setText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_IgnoreOptions.jButton1.text")); // NOI18N

        jButton1.setBorder(null);
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.setFocusPainted(false);
        jButton1.setSelectedIcon(new ImageIcon(getClass().getResource("/com/dradelio/deviceeditor/help_pressed.png"))); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Red warning shown in basic mode or through setBasicIgnoreWarn.
        jLabel1.setForeground(new Color(255, 0, 0));
        jLabel1.setText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_AdvancedIgnoreOptions.jLabel1.text")); // NOI18N
        jLabel1.setToolTipText(org.openide.util.NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "DP_AdvancedIgnoreOptions.jLabel1.toolTipText")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel1)
                .addGroup(layout.createSequentialGroup()
                .addComponent(housePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(groupPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(directPanel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(-1, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                .addComponent(housePanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(groupPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(directPanel, GroupLayout.DEFAULT_SIZE, 584, Short.MAX_VALUE))
                .addContainerGap()));
    }

    /**
     * Keeps the group list locked whenever ignore-all is checked, the device is basic or group
     * ignores are absent. It also runs on changes made in code, so setData and setDataFromBlock
     * update the lock as they load the box.
     */
    private void ignoreAllGroupStateChanged(ChangeEvent evt) {
        jListGroup.setEnabled(supportsGroupIgnores && !ignoreAllGroup.isSelected() && !basicIgnores);
    }

    /**
     * Shows the localised help text in a popup anchored to this panel.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        RMessagePopup.showMessageDialog(DP_AdvancedIgnoreOptions.this, NbBundle.getMessage(DP_AdvancedIgnoreOptions.class, "MSG_HELP"), "Info", 3);
    }

    /**
     * House counterpart of the group rule, with no support flag to check.
     */
    private void ignoreAllHouseStateChanged(ChangeEvent evt) {
        jListHouse.setEnabled(!ignoreAllHouse.isSelected() && !basicIgnores);
    }

    /**
     * Flips the whole list based on row 0: if OFF is checked every row is cleared, otherwise every
     * row is checked. Example: OFF unchecked and Scene 3 checked gives state true, so every row
     * becomes checked.
     */
    private void toggleList(RCheckList list) {
        boolean state = !list.isSelected(0);
        changeList(list, state);
    }

    /**
     * Sets every row the model reports, then sets the last row again by item count so the fade row
     * is covered even if the two counts differ. It repaints and calls forceChange only after all
     * rows are set.
     */
    private void changeList(RCheckList list, boolean state) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            list.setSelected(i, state);
        }
        list.setSelected(list.getItemCount() - 1, state);
        list.repaint();
        list.forceChange();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        toggleList(jListDirect);
    }

    /**
     * Keeps the hidden group list from being filled when the device has no group ignores.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
        if (!supportsGroupIgnores) {
            return;
        }
        toggleList(jListGroup);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        toggleList(jListHouse);
    }

    /**
     * Runs only on a user click. The list follows the box only when it is uniform, with every row
     * equal to row 0, so a click cannot wipe a mixed selection. Example: OFF and Scene 1 checked,
     * Scene 2 not; row 1 equals row 0 but row 2 does not, so the method returns and only the box
     * changes.
     */
    private void ignoreAllHouseActionPerformed(ActionEvent evt) {
        boolean all = jListHouse.isSelected(0);
        for (int i = 1; i < jListHouse.getModel().getSize(); i++) {
            if (jListHouse.isSelected(i) != all) {
                return;
            }
        }
        changeList(jListHouse, ignoreAllHouse.isSelected());
    }

    /**
     * Group version of the same rule, skipped without group support.
     */
    private void ignoreAllGroupActionPerformed(ActionEvent evt) {
        if (!supportsGroupIgnores) {
            return;
        }
        boolean all = jListGroup.isSelected(0);
        for (int i = 1; i < jListGroup.getModel().getSize(); i++) {
            if (jListGroup.isSelected(i) != all) {
                return;
            }
        }
        changeList(jListGroup, ignoreAllGroup.isSelected());
    }

    /**
     * Writes the panel back into the structure named by the location, mirroring setData, and
     * returns false for any other type without touching it. In basic mode only the two basic flags
     * are written and the lists are not read. Every group value is ANDed with the support flag, so
     * a device without group ignores gets false there whatever the hidden widgets hold. The
     * extended branch writes scenes 5 to 16 for all three lists.
     */
    @Override
    public boolean getData(RaStructure ras, TransferLocation loc) {
        if (loc.isDescriptionType("Ignores", IgnoreStructure.class)) {
            IgnoreStructure is = (IgnoreStructure) ras;
            if (basicIgnores) {
                is.setIgnoreGroupBasic(supportsGroupIgnores && ignoreAllGroup.isSelected());
                is.setIgnoreHouseBasic(ignoreAllHouse.isSelected());
            } else {
                is.setIgnoreDirectOff(jListDirect.isSelected(0));
                is.setIgnoreDirectSc1(jListDirect.isSelected(1));
                is.setIgnoreDirectSc2(jListDirect.isSelected(2));
                is.setIgnoreDirectSc3(jListDirect.isSelected(3));
                is.setIgnoreDirectSc4(jListDirect.isSelected(4));
                is.setIgnoreDirectUpDown(jListDirect.isSelected(jListDirect.getItemCount() - 1));

                is.setIgnoreGroupAll(supportsGroupIgnores && ignoreAllGroup.isSelected());
                is.setIgnoreGroupOff(supportsGroupIgnores && jListGroup.isSelected(0));
                is.setIgnoreGroupSc1(supportsGroupIgnores && jListGroup.isSelected(1));
                is.setIgnoreGroupSc2(supportsGroupIgnores && jListGroup.isSelected(2));
                is.setIgnoreGroupSc3(supportsGroupIgnores && jListGroup.isSelected(3));
                is.setIgnoreGroupSc4(supportsGroupIgnores && jListGroup.isSelected(4));
                is.setIgnoreGroupUpDown(supportsGroupIgnores && jListGroup.isSelected(jListGroup.getItemCount() - 1));

                is.setIgnoreHouseAll(ignoreAllHouse.isSelected());
                is.setIgnoreHouseOff(jListHouse.isSelected(0));
                is.setIgnoreHouseSc1(jListHouse.isSelected(1));
                is.setIgnoreHouseSc2(jListHouse.isSelected(2));
                is.setIgnoreHouseSc3(jListHouse.isSelected(3));
                is.setIgnoreHouseSc4(jListHouse.isSelected(4));
                is.setIgnoreHouseUpDown(jListHouse.isSelected(jListHouse.getItemCount() - 1));
            }
            return true;
        }
        if (supports16scenes && loc.isDescriptionType("ExtendedIgnores", IgnoreStructureExtended.class)) {
            IgnoreStructureExtended is = (IgnoreStructureExtended) ras;
            for (int i = 5; i <= 16; i++) {
                is.setDirectScene(i, jListDirect.isSelected(i));
            }
            for (int i = 5; i <= 16; i++) {
                is.setGroupScene(i, supportsGroupIgnores && jListGroup.isSelected(i));
            }
            for (int i = 5; i <= 16; i++) {
                is.setHouseScene(i, jListHouse.isSelected(i));
            }
            return true;
        }
        return false;
    }

    /**
     * Wraps each label in a new CheckableItem inside a RowFilterModel so that setRowVisible can
     * hide rows later. Each call makes fresh items, which keeps the three lists' check states
     * separate.
     */
    private ListModel createData(String[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i]);
        }
        return new RowFilterModel<CheckableItem>(items);
    }

    /**
     * Data changes elsewhere in the device are not reflected here.
     */
    @Override
    public void valueChanged(DeviceDataChange dd) { //zádná fcnost
    }

    /**
     * Declares the two structures the location-based setData and getData handle. Ignores must be
     * present and ExtendedIgnores is optional, matching the supports16scenes check in both
     * methods.
     */
    @Override
    public CompatibleEeprom[] getCompatibleEeproms() {
        return new CompatibleEeprom[] { new CompatibleEeprom("Ignores").setRequired(true), new CompatibleEeprom("ExtendedIgnores").setRequired(false) };    }

    /**
     * Device last passed to setDevice.
     */
    private Device d;

    /**
     * Must run before data is loaded, since setData, getData and the block methods all read the
     * flags set here. NO_GROUP_IGNORES is inverted into supportsGroupIgnores. Without extended
     * ignores, scene rows 5 to 16 are hidden in every list, leaving OFF, scenes 1 to 4 and FADE.
     * The group panel is then brought in line, which also clears its rows when group ignores are
     * absent.
     */
    @Override
    public boolean setDevice(Device d) {
        this.d = d;

        supports16scenes = d.isCapable(Ability.IGNORE_EXTENDED);
        basicIgnores = d.isCapable(Ability.IGNORE_BASIC);
        supportsGroupIgnores = !d.isCapable(Ability.NO_GROUP_IGNORES);

        jLabel1.setVisible(basicIgnores);

        for (RCheckList list : ALL_LISTS) {
            for (int i = 5; i <= 16; i++) {
                setRowVisible(list, i, supports16scenes);
            }
        }
        updateGroupIgnoreUiState();

        return true;
    }

    /**
     * Shows or hides the basic-mode warning apart from the device flags; the next setDevice call
     * overwrites it.
     */
    public void setBasicIgnoreWarn(boolean selected) {
        jLabel1.setVisible(selected);
    }

    /**
     * Reports the label's own visibility flag, not whether it is actually on screen.
     */
    public boolean isBasicIgnoreWarn() {
        return jLabel1.isVisible();
    }

    // Variables declaration - do not modify
    private JPanel directPanel;
    private JPanel groupPanel;
    private JPanel housePanel;
    /**
     * Ignore-all boxes; each one's state is saved as the matching all or basic flag and locks the
     * matching list.
     */
    private RCheckBox ignoreAllGroup;
    private RCheckBox ignoreAllHouse;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    /**
     * Lists built from STRS16; their row indices are what the data structures are mapped against.
     */
    private RCheckList jListDirect;
    private RCheckList jListGroup;
    private RCheckList jListHouse;
    private RScrollPane jScrollPane2;
    private RScrollPane jScrollPane3;
    private RScrollPane jScrollPane4;
    // End of variables declaration   

    @Override
    public boolean getData(RaStructure ras) throws PullDataFailException {
        // Fills an IgnoreBlockTripple with the three blocks; the cast throws ClassCastException
        // for any other structure. The GROUP block is still set without group support, carrying
        // only a false allGroup flag.
        IgnoreBlockTripple o = (IgnoreBlockTripple) ras;
        o.setBlock(IgnoreType.DIRECT, getIgnoreBlock(IgnoreType.DIRECT));
        o.setBlock(IgnoreType.GROUP, getIgnoreBlock(IgnoreType.GROUP));
        o.setBlock(IgnoreType.HOUSE, getIgnoreBlock(IgnoreType.HOUSE));
        return true;
    }

    /**
     * Loads the three blocks in direct, group, house order. setDataFromBlock skips a missing
     * block, so its list keeps its earlier state, and the method returns true even when nothing
     * was loaded.
     */
    @Override
    public boolean setData(RaStructure ras) {
        IgnoreBlockTripple o = (IgnoreBlockTripple) ras;
        setDataFromBlock(IgnoreType.DIRECT, o.getBlock(IgnoreType.DIRECT));
        setDataFromBlock(IgnoreType.GROUP, o.getBlock(IgnoreType.GROUP));
        setDataFromBlock(IgnoreType.HOUSE, o.getBlock(IgnoreType.HOUSE));
        return true;
    }

    @Override
    public Template_Type getTemplateType() {
        return null;
    }

    /**
     * The label depends only on the index; the structure and the name flag are not used. Example:
     * index 3 gives DLI Group 3.
     */
    @Override
    public String getQuickText(RaStructure ras, int index, boolean nameOfDevice) {
        return "DLI Group " + index;
    }

    @Override
    public boolean saveRequirements(RaStructure ras) {
        return false;
    }

    /**
     * Device property changes are ignored by this panel.
     */
    public void devicePropertyChange(Device device, PropertyChangeEvent evt) {
    }

    @Override
    public boolean isIndexed() {
        return false;
    }
}
