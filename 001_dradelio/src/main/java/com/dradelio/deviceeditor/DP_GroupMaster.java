/*
 * Swing panel that edits two device structures: an alternate group master number, shown as a
 * checkbox plus spinner, and a group mask, shown as a checkable list. setData copies a RaStructure
 * into the controls and getData copies the controls back, each choosing the branch by the
 * TransferLocation's description type. setDevice only stores the device's room, and the next
 * GroupMask load in setData uses it to relabel the list rows. Rooms change the labels only when
 * setData runs, so setDevice must come first for the labels to match the device.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RCheckList;
import com.dradelio.components.RPanel;
import com.dradelio.components.RSpinner;
import com.dradelio.deviceeditor.components.CheckableItem;
import com.dradelio.deviceeditor.components.RScrollPane;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.AltGroupMaster;
import com.dradelio.raapi.structures.GroupMask;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIConflictable;
import com.dradelio.rasoft.deviceeditor.DPIDeviceOptional;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class DP_GroupMaster extends RPanel implements DPIStructured, DPIConflictable, DPIDeviceOptional {

  private static final long serialVersionUID = 1L;
  /**
   * List model shared with jListDirect: row 0 is the default group master and row i is group
   * offset i, so list row indexes are the same as GroupMask indexes in setData and getData.
   */
  private final DefaultListModel items;
  /**
   * Room of the current device, or null when no device is set; null makes setData use generic row
   * labels.
   */
  private Integer referenceRoom = null;

  public DP_GroupMaster() {
    items = new DefaultListModel();
    items.addElement(new CheckableItem("Default Group Master"));
    // Starts at 1 because row 0 was added above; these placeholder labels, such as "Room: -8" for
    // i = 1, stay until setData relabels the rows. setData and getData use rows 0 to
    // groupMask.getSize() - 1, so the list needs at least that many rows.
    for (int i = 1; i < GroupMask.getSizeStatic(); i++) {
      items.addElement(new CheckableItem("Room: -" + (4 * (i + 1))));
    }

    // Must run after items is built, because initComponents binds it as the list model.
    initComponents();
    DeviceEditorTopComponent.setupPanelStyle(this);
  }

  @Override
  public boolean setData(RaStructure ras, TransferLocation loc) {
    if (loc.isDescriptionType("AltGroupMaster", AltGroupMaster.class)) {
      AltGroupMaster groupMaster = (AltGroupMaster) ras;
      // A stored 0 means no alternate group master, so the checkbox is cleared and the spinner is
      // disabled and reset to 1, the lowest value its model accepts.
      if (groupMaster.getGroupMaster() == 0) {
        jCheckBox1.setSelected(false);
        jSpinner1.setEnabled(false);
        jSpinner1.setValue(1);
      } else {
        jCheckBox1.setSelected(true);
        jSpinner1.setEnabled(true);
        jSpinner1.setValue(groupMaster.getGroupMaster());
      }
      return true;
    } else if (loc.isDescriptionType("GroupMask", GroupMask.class)) {
      GroupMask groupMask = (GroupMask) ras;
      if (referenceRoom != null) {
        // Round the reference room down to a multiple of 4
        int theRoomMaster = 0x0004;
        // Rooms 3 and below, including negative values, round down to 0.
        if (referenceRoom <= 3) {
          theRoomMaster = 0x0000;
        } else {
          // Exactly one of referenceRoom - 0 to referenceRoom - 3 is a multiple of 4; for room 14,
          // i = 2 gives 12.
          for (int i = 0; i < 4; i++) {
            if ((referenceRoom - i) % 4 == 0) {
              theRoomMaster = referenceRoom - i;
            }
          }
        }
        // Row i is labelled with base - 4 * i. For base 12, the rows read "Default Group Master:
        // 12", "Room: 8", "Room: 4", then "Group Offset Unused" for every later row, since their
        // offsets fall below 4.
        for (int i = 0; i < groupMask.getSize(); i++) {
          int offsetRoom = theRoomMaster - 4 * i;
          if (i == 0) {
            jListDirect.setTitle(i, "Default Group Master: " + offsetRoom);
          } else {
            if (offsetRoom < 4) {
              jListDirect.setTitle(i, "Group Offset Unused");
            } else {
              jListDirect.setTitle(i, "Room: " + offsetRoom);
            }
          }
        }
      } else {
        // Without a device, row 0 keeps whatever title it already has and each later row gets a
        // generic label, such as "Room - 8" for row 2.
        for (int i = 1; i < groupMask.getSize(); i++) {
          jListDirect.setTitle(i, "Room - " + (4 * i));
        }
      }
      // Selection is copied whether or not a room is known; only the labels depend on
      // referenceRoom.
      for (int i = 0; i < groupMask.getSize(); i++) {
        jListDirect.setSelected(i, groupMask.isGroupMaster(i));
      }
      return true;
    }
    // Any other description type leaves the controls untouched.
    return false;
  }

  @SuppressWarnings("unchecked")
  private void initComponents() {

    jPanel3 = new JPanel();
    jScrollPane4 = new RScrollPane();
    jListDirect = new RCheckList();
    jLabel7 = new JLabel();
    jPanel4 = new JPanel();
    jLabel8 = new JLabel();
    jSpinner1 = new RSpinner();
    jCheckBox1 = new RCheckBox();

    jPanel3.setBorder(BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DP_GroupMaster.class, "DP_IgnoreOptions.jPanel3.border.title")));
    jPanel3.setPreferredSize(new java.awt.Dimension(122, 400));

    jListDirect.setModel(items);
    jScrollPane4.setViewportView(jListDirect);

    jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel7.setText(org.openide.util.NbBundle.getMessage(DP_GroupMaster.class, "DP_GroupMaster.jLabel7.text")); // NOI18N

    GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
    jPanel3.setLayout(jPanel3Layout);
    jPanel3Layout.setHorizontalGroup(
      jPanel3Layout.createParallelGroup(Alignment.LEADING)
        .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
        .addComponent(jLabel7)
    );
    jPanel3Layout.setVerticalGroup(
      jPanel3Layout.createParallelGroup(Alignment.LEADING)
        .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(ComponentPlacement.RELATED)
          .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
          .addContainerGap())
    );

    jPanel4.setBorder(BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DP_GroupMaster.class, "DP_GroupMaster.jPanel4.border.title")));
    jPanel4.setPreferredSize(new java.awt.Dimension(122, 400));

    jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel8.setText(org.openide.util.NbBundle.getMessage(DP_GroupMaster.class, "DP_GroupMaster.jLabel8.text")); // NOI18N

    // Spinner holds whole values from 1 to 255 with step 1, starting at 1.
    jSpinner1.setModel(new SpinnerNumberModel(1, 1, 255, 1));

    jCheckBox1.setText(org.openide.util.NbBundle.getMessage(DP_GroupMaster.class, "DP_GroupMaster.jCheckBox1.text")); // NOI18N
    jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCheckBox1ActionPerformed(evt);
      }
    });

    GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
    jPanel4.setLayout(jPanel4Layout);
    jPanel4Layout.setHorizontalGroup(
      jPanel4Layout.createParallelGroup(Alignment.LEADING)
        .addGroup(jPanel4Layout.createSequentialGroup()
          .addContainerGap(20, Short.MAX_VALUE)
          .addGroup(jPanel4Layout.createParallelGroup(Alignment.TRAILING)
            .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
            .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
              .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))
              .addComponent(jCheckBox1, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)))
          .addContainerGap(36, Short.MAX_VALUE))
    );
    jPanel4Layout.setVerticalGroup(
      jPanel4Layout.createParallelGroup(Alignment.LEADING)
        .addGroup(Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(ComponentPlacement.RELATED)
          .addComponent(jCheckBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(ComponentPlacement.UNRELATED)
          .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
          .addContainerGap(12, Short.MAX_VALUE)
          .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 227, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(ComponentPlacement.RELATED)
          .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 342, GroupLayout.PREFERRED_SIZE)
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addGroup(layout.createParallelGroup(Alignment.TRAILING)
            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
            .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
  }

  /**
   * The spinner is editable only while the checkbox is checked; getData also checks the box, so
   * the value of a disabled spinner is never written.
   */
  private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
    jSpinner1.setEnabled(jCheckBox1.isSelected());
  }


  private RCheckBox jCheckBox1;
  private JLabel jLabel7;
  private JLabel jLabel8;
  private RCheckList jListDirect;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private RScrollPane jScrollPane4;
  private RSpinner jSpinner1;

  @Override
  public boolean getData(RaStructure ras, TransferLocation loc) {
    if (loc.isDescriptionType("AltGroupMaster", AltGroupMaster.class)) {
      AltGroupMaster groupMaster = (AltGroupMaster) ras;
      // An unchecked box, or a null spinner value, is written as 0, which matches the "no
      // alternate group master" reading in setData.
      if ((jSpinner1.getValue() != null) && jCheckBox1.isSelected()) {
        groupMaster.setGroupMaster((Integer) jSpinner1.getValue());
      } else {
        groupMaster.setGroupMaster(0);
      }
      return true;
    } else if (loc.isDescriptionType("GroupMask", GroupMask.class)) {
      GroupMask groupMask = (GroupMask) ras;
      // Each list row's check state is written to the mask index of the same number, so the list
      // must hold at least groupMask.getSize() rows.
      for (int i = 0; i < groupMask.getSize(); i++) {
        groupMask.setGroupMaster(i, jListDirect.isSelected(i));
      }
      return true;
    }
    // Returns false for other description types and leaves the structure unchanged.
    return false;
  }

  @Override
  public CompatibleEeprom[] getCompatibleEeproms() {
    // Names both structures this panel reads and writes as required EEPROM data.
    return CompatibleEeprom.requireds(new String[]{"AltGroupMaster", "GroupMask"});
  }

  @Override
  public void valueChanged(DeviceDataChange data) {
  }

  @Override
  public boolean setDevice(Device d) {
    // A null device clears the stored room, so the next GroupMask load falls back to generic
    // labels; the current labels stay until then.
    if (d == null) {
      referenceRoom = null;
    } else {
      referenceRoom = d.getRoom();
    }
    return true;
  }
}
