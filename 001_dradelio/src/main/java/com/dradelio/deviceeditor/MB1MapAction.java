/*
 * Edits one MB1Mapping in a Swing panel with three tabs: a room and channel instruction tab, a
 * macro tab with a normal macro and an optional else macro, and a tab handed to MB1SpecialForm.
 * setData reads the mapping's command and special flags, picks the tab to show and fills only that
 * tab's controls. getData reads back whichever tab is selected and rewrites both flags, so the
 * same tab comes back on the next setData. The selected tab is therefore the state that decides
 * what kind of mapping is saved. getQuickText builds a short label, either from a given mapping or
 * from the panel's current contents through a scratch mapping.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RComboBox;
import com.dradelio.components.RRoomSelector;
import com.dradelio.components.RSpinner;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.MB1MacroState;
import com.dradelio.raapi.structures.MB1Mapping;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.ActionPanelInterface;

import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.openide.util.NbBundle;

public class MB1MapAction extends javax.swing.JPanel implements ActionPanelInterface {

    /**
     * The constructor must build the controls first, because every control field stays null until
     * initComponents runs and setData, getData and setDefaultData all dereference them.
     */
    public MB1MapAction() {
        initComponents();
    }
    private static final long serialVersionUID = 1L;

    @Override
    public void setData(RaStructure raStructure, Device device, TransferLocation transferLocation) {
        // A null argument also fails instanceof, so it throws here with the localized message as
        // well, before any control is touched.
        if (!(raStructure instanceof MB1Mapping)) {
            throw new UnsupportedOperationException(ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("THE DATA MUST BE A MB1MAPPING"));
        }
        MB1Mapping ma = (MB1Mapping) raStructure;
        // Command is tested first, so a mapping with both flags set opens the Command tab. Special
        // alone opens the Macro tab, and neither flag opens the Special tab. getDataInternal
        // writes back the same combination for each tab.
        if (ma.isCommand()) {
            jTabbedPane1.setSelectedComponent(jPanelCommand);
            // Only this branch uses the device argument; the other tabs never see it.
            roomSelector1.setDeviceRoomChannel(device, ma.getActionRoom(), ma.getActionChannel());
            // The instruction number is used directly as the combo index, so it depends on the
            // fixed string order set in initComponents: instruction 4 selects "Scene 2", and 0
            // selects "Off".
            jComboBox1.setSelectedIndex(ma.getInstruction());
        } else if (ma.isSpecial()) {
            jTabbedPane1.setSelectedComponent(jPanelMacro);
            // Selection is by the enum object itself, which matches because the combo models hold
            // MB1MacroState.values().
            jComboBox2.setSelectedItem(ma.getNormalMacroState());
            jSpinner1.setValue(ma.getNormalMacro());
            jCheckBox1.setSelected(ma.isElseEna());
            jComboBox3.setSelectedItem(ma.getElseMacroState());
            jSpinner2.setValue(ma.getElseMacro());

        } else {
            // The mapping is handed whole to the special form, which fills its own controls from
            // it.
            jTabbedPane1.setSelectedComponent(jPanelSpecial);
            jPanelSpecial.setData(ma);
        }
    }

    /**
     * The tabs are compared by component identity rather than by index, so reordering the addTab
     * calls does not change which fields are written. Each branch writes only its own tab's fields
     * and leaves the mapping's other fields as they were.
     */
    private void getDataInternal(MB1Mapping ma) {
        if (jTabbedPane1.getSelectedComponent() == jPanelCommand) {
            ma.setActionRoom(roomSelector1.getRoomNumber());
            ma.setActionChannel(roomSelector1.getChannelNumber());
            ma.setInstruction(jComboBox1.getSelectedIndex());
            // The flags are written after the fields so that a later setData on this mapping
            // reopens the Command tab.
            ma.setCommand(true);
            ma.setSpecial(false);
        } else if (jTabbedPane1.getSelectedComponent() == jPanelMacro) {
            // The casts hold because both macro combos are filled only with MB1MacroState values.
            ma.setNormalMacroState((MB1MacroState) jComboBox2.getSelectedItem());
            // The spinner value comes back as an Object, so it is read as a Number and narrowed to
            // int; the model keeps it between 1 and 64.
            ma.setNormalMacro(((Number) jSpinner1.getValue()).intValue());
            ma.setElseEna(jCheckBox1.isSelected());
            ma.setElseMacroState((MB1MacroState) jComboBox3.getSelectedItem());
            ma.setElseMacro(((Number) jSpinner2.getValue()).intValue());
            ma.setCommand(false);
            // Command false with special true is the combination setData maps to the Macro tab.
            ma.setSpecial(true);
        } else if (jTabbedPane1.getSelectedComponent() == jPanelSpecial) {
            ma.setCommand(false);
            ma.setSpecial(false);
            // Both flags are cleared before the special form writes its own part into the mapping.
            jPanelSpecial.putData(ma);
        }

    }
    private javax.swing.ButtonGroup buttonGroup1;
    private RComboBox jComboBox1;
    private RComboBox jComboBox2;
    private RComboBox jComboBox3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanelCommand;
    private JPanel jPanelMacro;
    /**
     * The third tab is a self-contained form that reads and writes the mapping through its own
     * setData and putData.
     */
    private MB1SpecialForm jPanelSpecial;
    private JTabbedPane jTabbedPane1;
    private RRoomSelector roomSelector1;
    private RSpinner jSpinner1;
    private RSpinner jSpinner2;
    private RCheckBox jCheckBox1;

    /**
     * Creates every control, configures it, lays out the Command and Macro tabs with GroupLayout,
     * and adds the three tabs in the order Command, Macro, Special.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jTabbedPane1 = new JTabbedPane();
        jPanelCommand = new JPanel();
        roomSelector1 = new RRoomSelector();
        jComboBox1 = new RComboBox();
        jLabel2 = new JLabel();
        jPanelMacro = new JPanel();
        jLabel1 = new JLabel();
        jComboBox2 = new RComboBox();
        jSpinner1 = new RSpinner();
        jCheckBox1 = new RCheckBox();
        jComboBox3 = new RComboBox();
        jSpinner2 = new RSpinner();
        jPanelSpecial = new MB1SpecialForm();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        setPreferredSize(new java.awt.Dimension(314, 352));
        setLayout(new java.awt.BorderLayout());

        roomSelector1.setChannelsNoAssigned(false);
        roomSelector1.setDualLine(true);
        roomSelector1.setRoomAll(true);
        roomSelector1.setRoomNoAssigned(false);
        // Room numbers offered by the selector go up to 255, with an "all" room option and no "not
        // assigned" entries for rooms or channels.
        roomSelector1.setRoomsMax(255);

        // The position of each label is the instruction value stored in the mapping, so new
        // entries must be appended at the end, never inserted.
        jComboBox1.setModel(new DefaultComboBoxModel(new String[]{"Off", "Fade Up", "Fade Down", "Scene 1", "Scene 2", "Scene 3", "Scene 4"}));

        jLabel2.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel2.setText(NbBundle.getMessage(MB1MapAction.class, "MB1MapAction.jLabel2.text")); // NOI18N

        // Command tab layout: the room selector sits on top, and below it the label and
        // instruction combo are baseline-aligned, with stretchable gaps around them.
        javax.swing.GroupLayout jPanelCommandLayout = new javax.swing.GroupLayout(jPanelCommand);
        jPanelCommand.setLayout(jPanelCommandLayout);
        jPanelCommandLayout.setHorizontalGroup(
                jPanelCommandLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelCommandLayout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addGroup(jPanelCommandLayout
                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(roomSelector1, GroupLayout.PREFERRED_SIZE,
                                                0,
                                                Short.MAX_VALUE)
                                        .addGroup(jPanelCommandLayout.createSequentialGroup()
                                                .addComponent(jLabel2,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        55,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jComboBox1,
                                                        0,
                                                        225,
                                                        Short.MAX_VALUE)))
                                .addContainerGap(33, Short.MAX_VALUE)));
        jPanelCommandLayout.setVerticalGroup(
                jPanelCommandLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelCommandLayout.createSequentialGroup()
                                .addContainerGap(53, Short.MAX_VALUE)
                                .addComponent(roomSelector1, GroupLayout.PREFERRED_SIZE,
                                        89, GroupLayout.PREFERRED_SIZE)
                                .addGap(30, 30, 30)
                                .addGroup(jPanelCommandLayout
                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(jComboBox1,
                                                GroupLayout.PREFERRED_SIZE,
                                                30,
                                                GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(136, Short.MAX_VALUE)));

        // The tab titles come from the NetBeans message bundle under keys named after each panel.
        jTabbedPane1.addTab(NbBundle.getMessage(MB1MapAction.class, "MB1MapAction.jPanelCommand.TabConstraints.tabTitle"), jPanelCommand); // NOI18N

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabel1.setText(NbBundle.getMessage(MB1MapAction.class, "MB1MapAction.jLabel1.text")); // NOI18N

        // Both macro-state combos list every MB1MacroState constant in declaration order.
        jComboBox2.setModel(new DefaultComboBoxModel(MB1MacroState.values()));

        // Macro numbers run from 1 to 64 in steps of 1 and start at 1; the else spinner below uses
        // the same range.
        jSpinner1.setModel(new SpinnerNumberModel(1, 1, 64, 1));

        jCheckBox1.setFont(new java.awt.Font("Tahoma", 1, 11));
        jCheckBox1.setText(NbBundle.getMessage(MB1MapAction.class, "MB1MapAction.jCheckBox1.text")); // NOI18N

        jComboBox3.setModel(new DefaultComboBoxModel(MB1MacroState.values()));

        jSpinner2.setModel(new SpinnerNumberModel(1, 1, 64, 1));

        // Macro tab layout: the label, the normal state and number row, the else checkbox, then
        // the else state and number row, stacked vertically with 18-pixel gaps.
        javax.swing.GroupLayout jPanelMacroLayout = new javax.swing.GroupLayout(jPanelMacro);
        jPanelMacro.setLayout(jPanelMacroLayout);
        jPanelMacroLayout.setHorizontalGroup(
                jPanelMacroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelMacroLayout.createSequentialGroup()
                                .addContainerGap(78, Short.MAX_VALUE)
                                .addGroup(jPanelMacroLayout
                                        .createParallelGroup(GroupLayout.Alignment.LEADING,
                                                false)
                                        .addGroup(jPanelMacroLayout.createSequentialGroup()
                                                .addComponent(jComboBox3,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        123,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jSpinner2))
                                        .addComponent(jCheckBox1, GroupLayout.PREFERRED_SIZE,
                                                131, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel1)
                                        .addGroup(jPanelMacroLayout.createSequentialGroup()
                                                .addComponent(jComboBox2,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        123,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jSpinner1,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(70, Short.MAX_VALUE)));
        jPanelMacroLayout.setVerticalGroup(
                jPanelMacroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelMacroLayout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanelMacroLayout
                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jComboBox2,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jSpinner1,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addComponent(jCheckBox1)
                                .addGap(18, 18, 18)
                                .addGroup(jPanelMacroLayout
                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jSpinner2,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jComboBox3,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)));

        jTabbedPane1.addTab(NbBundle.getMessage(MB1MapAction.class, "MB1MapAction.jPanelMacro.TabConstraints.tabTitle"), jPanelMacro); // NOI18N
        jTabbedPane1.addTab(NbBundle.getMessage(MB1MapAction.class, "MB1MapAction.jPanelSpecial.TabConstraints.tabTitle"), jPanelSpecial); // NOI18N

        add(jTabbedPane1, java.awt.BorderLayout.CENTER);
    }

    @Override
    public void getData(RaStructure ra) {

        // Unlike setData, there is no type check here, so a structure that is not an MB1Mapping
        // fails with a ClassCastException.
        getDataInternal((MB1Mapping) ra);
    }

    /**
     * The label is chosen by the first matching flag in the order command, macro, special. "Error"
     * is returned when none of the three is set.
     */
    public String getQuickText(RaStructure ra) {
        MB1Mapping ma = (MB1Mapping) ra;
        if (ma.isCommand()) {
            // The room and channel are joined with no separator between them: room 5, channel 2
            // gives "RO: 5CH: 2".
            return "RO: " + ma.getActionRoom() + "CH: " + ma.getActionChannel();
        } else if (ma.isMacro()) {
            return "Macro";
        } else if (ma.isSpecial()) {
            return "Special";
        }
        return "Error";
    }

    /**
     * Describes what the panel would save right now, without touching any real mapping.
     */
    public String getQuickText() {
        MB1Mapping mb1Mapping = new MB1Mapping();
        // An 8-byte buffer is given to the scratch mapping before getData writes into it through
        // its setters.
        byte[] b = new byte[8];
        mb1Mapping.setData(b);
        // The flags written by getDataInternal decide which branch of getQuickText(ra) produces
        // the label.
        getData(mb1Mapping);
        return getQuickText(mb1Mapping);
    }

    @Override
    public void setDefaultData() {
        // Only the room selector is reset, to room 0x04 and channel 0. The instruction combo, the
        // macro controls and the special form keep their current values.
        roomSelector1.setRoomChannel(0x04, 0);
    }
}
