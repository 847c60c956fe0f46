/*
 * Edits five fade rate locations of a device. A flat fade rate control with a Default button sets
 * the scene fade rate. Two radio buttons switch the scene decay between 0 and 1. Three radio
 * buttons each stand for a fixed triple of manual fade values. getValues packs the controls into
 * five bytes in LOCATIONS order. getData copies the byte for the requested location into the
 * structure, and setData maps a stored byte back onto its control. Only the scene fade rate is
 * marked required. The manual acceleration and start locations are accepted when read, but their
 * values are ignored, because writing takes them from the chosen triple.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RFadeRateFlat;
import com.dradelio.components.RPanel;
import com.dradelio.components.RRadioButton;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIConflictable;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class DP_FadeRates extends RPanel implements DPIStructured, DPIConflictable {

  private static final long serialVersionUID = 1L;
  /**
   * Groups the decay buttons jRadioButton3 (byte 0) and jRadioButton4 (byte 1), so exactly one of
   * them is on once one is selected.
   */
  private ButtonGroup buttonGroup1;
  /**
   * Groups the three manual choice buttons so that selecting one clears the other two.
   */
  private ButtonGroup buttonGroup2;
  /**
   * The scene fade rate control; its getByteVal is the first value getValues returns.
   */
  private RFadeRateFlat fadeRatePanelFlat3;
  /**
   * The Default button, which puts the scene rate back to 120 without touching any radio button.
   */
  private JButton jButton1;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JLabel jLabel7;
  private JLabel jLabel8;
  private JPanel jPanel3;
  private JPanel jPanel4;
  /**
   * jRadioButton1, jRadioButton2 and jRadioButton5 are manual choices 0, 1 and 2, the rows of
   * MANUAL in that order.
   */
  private RRadioButton jRadioButton1;
  private RRadioButton jRadioButton2;
  private RRadioButton jRadioButton3;
  /**
   * jRadioButton3 and jRadioButton4 give a scene decay byte of 0 and 1 respectively.
   */
  private RRadioButton jRadioButton4;
  private RRadioButton jRadioButton5;

  public DP_FadeRates() {
    initComponents();
    DeviceEditorTopComponent.setupPanelStyle(this);
  }

  private void setVals(Device d) {
  }

  /**
   * Builds the controls and three GroupLayouts. jPanel3 pairs each manual choice with a label,
   * jPanel4 holds the scene rate control above the decay choices, and the panel stacks jPanel4
   * over jPanel3 with the Default button and jLabel8 on a row below.
   */
  @SuppressWarnings("unchecked")
  private void initComponents() {

    jLabel2 = new JLabel();
    buttonGroup1 = new ButtonGroup();
    buttonGroup2 = new ButtonGroup();
    jButton1 = new JButton();
    jPanel3 = new JPanel();
    jRadioButton1 = new RRadioButton();
    jRadioButton2 = new RRadioButton();
    jRadioButton5 = new RRadioButton();
    jLabel1 = new JLabel();
    jLabel3 = new JLabel();
    jLabel7 = new JLabel();
    jPanel4 = new JPanel();
    fadeRatePanelFlat3 = new com.dradelio.components.RFadeRateFlat();
    jLabel4 = new JLabel();
    jRadioButton3 = new RRadioButton();
    jRadioButton4 = new RRadioButton();
    jLabel5 = new JLabel();
    jLabel6 = new JLabel();
    jLabel8 = new JLabel();

    org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jLabel2.text")); // NOI18N

    org.openide.awt.Mnemonics.setLocalizedText(jButton1, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jButton1.text")); // NOI18N
    jButton1.setToolTipText(org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jButton1.toolTipText")); // NOI18N
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    jPanel3.setBorder(BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jPanel3.border.title"))); // NOI18N

    buttonGroup2.add(jRadioButton1);
    org.openide.awt.Mnemonics.setLocalizedText(jRadioButton1, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jRadioButton1.text")); // NOI18N
    jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jRadioButton1ActionPerformed(evt);
      }
    });

    buttonGroup2.add(jRadioButton2);
    // Preselecting the middle choice gives a new panel the {80, 4, 20} triple until setData
    // selects another.
    jRadioButton2.setSelected(true);
    org.openide.awt.Mnemonics.setLocalizedText(jRadioButton2, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jRadioButton2.text")); // NOI18N

    buttonGroup2.add(jRadioButton5);
    org.openide.awt.Mnemonics.setLocalizedText(jRadioButton5, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jRadioButton5.text")); // NOI18N

    org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jLabel1.text")); // NOI18N

    org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jLabel3.text")); // NOI18N

    org.openide.awt.Mnemonics.setLocalizedText(jLabel7, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jLabel7.text")); // NOI18N

    GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
    jPanel3.setLayout(jPanel3Layout);
    jPanel3Layout.setHorizontalGroup(
      jPanel3Layout.createParallelGroup(Alignment.LEADING)
        .addGroup(jPanel3Layout.createSequentialGroup()
          .addGap(42, 42, 42)
          .addGroup(jPanel3Layout.createParallelGroup(Alignment.TRAILING, false)
            .addComponent(jRadioButton5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jRadioButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jRadioButton1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addGap(47, 47, 47)
          .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jLabel3)
            .addComponent(jLabel1)
            .addComponent(jLabel7))
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    jPanel3Layout.setVerticalGroup(
      jPanel3Layout.createParallelGroup(Alignment.LEADING)
        .addGroup(jPanel3Layout.createSequentialGroup()
          .addContainerGap(16, Short.MAX_VALUE)
          .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
            .addComponent(jRadioButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel1))
          .addGap(20, 20, 20)
          .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jRadioButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel3))
          .addGap(18, 18, 18)
          .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
            .addComponent(jRadioButton5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel7))
          .addContainerGap(18, Short.MAX_VALUE))
    );

    jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jPanel4.border.title"))); // NOI18N

    fadeRatePanelFlat3.setShowDefault(false);
    // 120 is the same starting rate the Default button and resetDefaults set, and the rate setData
    // shows for a stored 0.
    fadeRatePanelFlat3.setValueFromWireless((byte) 120);

    // Style 1 is Font.BOLD, at 13 points.
    jLabel4.setFont(new java.awt.Font("Lucida Grande", 1, 13));
    org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jLabel4.text")); // NOI18N

    buttonGroup1.add(jRadioButton3);
    // Preselecting jRadioButton3 makes a new panel report a decay byte of 0.
    jRadioButton3.setSelected(true);
    org.openide.awt.Mnemonics.setLocalizedText(jRadioButton3, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jRadioButton3.text")); // NOI18N
    // OR-ing BOLD into the current style keeps any other style bits the look and feel already set.
    jRadioButton3.setFont(jRadioButton3.getFont().deriveFont(jRadioButton3.getFont().getStyle() | java.awt.Font.BOLD));

    buttonGroup1.add(jRadioButton4);
    org.openide.awt.Mnemonics.setLocalizedText(jRadioButton4, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jRadioButton4.text")); // NOI18N
    jRadioButton4.setFont(jRadioButton4.getFont().deriveFont(jRadioButton4.getFont().getStyle() | java.awt.Font.BOLD));

    org.openide.awt.Mnemonics.setLocalizedText(jLabel5, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jLabel5.text")); // NOI18N

    org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jLabel6.text")); // NOI18N

    GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
    jPanel4.setLayout(jPanel4Layout);
    jPanel4Layout.setHorizontalGroup(
      jPanel4Layout.createParallelGroup(Alignment.LEADING)
        .addGroup(jPanel4Layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
              .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                .addComponent(fadeRatePanelFlat3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel4Layout.createSequentialGroup()
                  .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
                  .addGap(0, 0, Short.MAX_VALUE)))
              .addContainerGap())
            .addGroup(jPanel4Layout.createSequentialGroup()
              .addGap(6, 6, 6)
              .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING, false)
                .addComponent(jRadioButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jRadioButton4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
              .addPreferredGap(ComponentPlacement.UNRELATED)
              .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING, false)
                .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
              .addContainerGap(60, Short.MAX_VALUE))))
    );
    jPanel4Layout.setVerticalGroup(
      jPanel4Layout.createParallelGroup(Alignment.LEADING)
        .addGroup(jPanel4Layout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jLabel4)
          .addPreferredGap(ComponentPlacement.RELATED)
          .addComponent(fadeRatePanelFlat3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(ComponentPlacement.UNRELATED)
          .addGroup(jPanel4Layout.createParallelGroup(Alignment.BASELINE)
            .addComponent(jRadioButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel6))
          .addPreferredGap(ComponentPlacement.UNRELATED)
          .addGroup(jPanel4Layout.createParallelGroup(Alignment.BASELINE)
            .addComponent(jRadioButton4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel5))
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
    org.openide.awt.Mnemonics.setLocalizedText(jLabel8, org.openide.util.NbBundle.getMessage(DP_FadeRates.class, "DP_FadeRates2.jLabel8.text")); // NOI18N

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Stretchable container gaps on both sides centre the column. The Default button is fixed at
    // 167 wide and jLabel8 at 364, with a stretchable gap between them.
    layout.setHorizontalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
            .addGroup(layout.createSequentialGroup()
              .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 364, GroupLayout.PREFERRED_SIZE))
            .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    // Vertically the column is anchored by stretchable gaps above and below. jLabel8 starts 3
    // pixels below jPanel3 and the button 18 pixels below, in parallel.
    layout.setVerticalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(ComponentPlacement.RELATED)
          .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
              .addGap(18, 18, 18)
              .addComponent(jButton1))
            .addGroup(layout.createSequentialGroup()
              .addGap(3, 3, 3)
              .addComponent(jLabel8)))
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
  }

  private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
    // Only the scene rate is reset here; the decay and manual choices keep their selection.
    fadeRatePanelFlat3.setValueFromWireless((byte) 120);
  }

  private void jRadioButton1ActionPerformed(java.awt.event.ActionEvent evt) {
  }

  private void saveInternal(Device d) {
  }

  /** The locations of the fade rates, in the order of getValues. */
  private static final String[] LOCATIONS = {"sceneFadeRate", "sceneFadeRateDecay", "manFadeRateMax", "manFadeRateAcc", "manFadeRateStart"};
  /** The manual fade (maximum rate, acceleration, start rate) of the three manual choices. */
  private static final byte[][] MANUAL = {{40, 2, 10}, {80, 4, 20}, {(byte) 160, 8, 40}};

  /**
   * The array order must match the rows of MANUAL. jRadioButton1 is {40, 2, 10}, jRadioButton2 is
   * {80, 4, 20} and jRadioButton5 is {160, 8, 40}. A new array is built on each call.
   */
  private RRadioButton[] manualChoices() {
    return new RRadioButton[]{jRadioButton1, jRadioButton2, jRadioButton5};
  }

  /**
   * Returns the index of the first selected choice. When none is selected, it falls back to 1, the
   * middle row of MANUAL.
   */
  private int manualChoice() {
    RRadioButton[] choices = manualChoices();
    for (int i = 0; i < choices.length; i++) {
      if (choices[i].isSelected()) {
        return i;
      }
    }
    return 1;
  }

  /** The values of the fade rate locations, in the order of LOCATIONS. */
  public byte[] getValues() {
    // Example: with jRadioButton5 selected this row is {(byte) 160, 8, 40}. 160 is stored as the
    // byte -96 but keeps its bit pattern.
    byte[] manual = MANUAL[manualChoice()];
    // The positions are scene rate, decay flag (1 only when jRadioButton4 is on), then maximum,
    // acceleration and start. This is the same order as LOCATIONS, which getData relies on.
    return new byte[]{fadeRatePanelFlat3.getByteVal(), (byte) (jRadioButton4.isSelected() ? 1 : 0), manual[0], manual[1], manual[2]};
  }

  /** Enables every control (for setting devices that are not in the project). */
  public void enableAll() {
    // Covers the seven interactive controls; labels and the two sub-panels are left as they are.
    for (java.awt.Component c : new java.awt.Component[]{fadeRatePanelFlat3, jButton1, jRadioButton1, jRadioButton2,
      jRadioButton3, jRadioButton4, jRadioButton5}) {
      c.setEnabled(true);
    }
  }

  /** Shows the factory fade rates. */
  public void resetDefaults() {
    // Because both radio groups are ButtonGroups, selecting jRadioButton3 and jRadioButton2 clears
    // their partners. The result is decay 0 and the middle manual triple.
    fadeRatePanelFlat3.setValueFromWireless((byte) 120);
    jRadioButton3.setSelected(true);
    jRadioButton2.setSelected(true);
  }

  @Override
  public CompatibleEeprom[] getCompatibleEeproms() {
    // Builds one entry per location in LOCATIONS order, with setRequired(true) only for index 0,
    // the scene fade rate.
    CompatibleEeprom[] eeps = new CompatibleEeprom[LOCATIONS.length];
    for (int i = 0; i < LOCATIONS.length; i++) {
      eeps[i] = new CompatibleEeprom(LOCATIONS[i]).setRequired(i == 0);
    }
    return eeps;
  }

  @Override
  public boolean setData(RaStructure ras, TransferLocation loc) {
    // The first byte is read before the location is checked, so every structure offered to setData
    // needs at least one byte, even one it then rejects.
    byte value = ras.getData()[0];
    // Each branch maps the stored byte onto one control. The decay branch treats any nonzero byte
    // as on, so 1 and 5 both select jRadioButton4.
    if (loc.isDescription(LOCATIONS[0])) {
      // 0 is the default rate, which the Default button shows
      fadeRatePanelFlat3.setValueFromWireless(value == 0 ? (byte) 120 : value);
    } else if (loc.isDescription(LOCATIONS[1])) {
      (value != 0 ? jRadioButton4 : jRadioButton3).setSelected(true);
    } else if (loc.isDescription(LOCATIONS[2])) {
      // Picks the MANUAL row whose maximum rate is nearest the stored byte, comparing both as
      // unsigned 0..255 so that 160 is not read as -96. The strict < keeps the earlier row on a
      // tie. Example: 100 gives distances 60, 20, 60 and selects row 1; 60 gives 20, 20, 100 and
      // keeps row 0; 200 selects row 2.
      int best = 0;
      for (int i = 1; i < MANUAL.length; i++) {
        if (Math.abs((MANUAL[i][0] & 0xFF) - (value & 0xFF)) < Math.abs((MANUAL[best][0] & 0xFF) - (value & 0xFF))) {
          best = i;
        }
      }
      manualChoices()[best].setSelected(true);
    } else {
      // Acceleration and start are claimed as handled but change nothing, since writing takes them
      // from the chosen row. Any location outside LOCATIONS returns false.
      return loc.isDescription(LOCATIONS[3]) || loc.isDescription(LOCATIONS[4]);
    }
    return true;
  }

  @Override
  public boolean getData(RaStructure ras, TransferLocation loc) {
    // All five values are rebuilt on each call; the one at the matching LOCATIONS index is written
    // into byte 0 of the array ras.getData() returns.
    byte[] values = getValues();
    for (int i = 0; i < LOCATIONS.length; i++) {
      if (loc.isDescription(LOCATIONS[i])) {
        ras.getData()[0] = values[i];
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean preSave() {
    // Nothing is checked before saving, so saving goes ahead.
    return true;
  }

  /** The panel shows what it saved; data read from the device reloads the panels. */
  @Override
  public void valueChanged(DeviceDataChange data) {
  }
}
