/*
 * A Swing panel for editing an RmtOptions structure. setData copies two flags from the structure
 * into checkboxes, and getData writes them back along with a fixed signal-edge flag. Both methods
 * act only when the transfer location describes "RMT_OPTIONS" as RmtOptions, and otherwise return
 * false without touching anything. noNeurtalChk stays enabled only while auxEnableChk is ticked;
 * the checkbox listener and each load keep the two in step.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RPanel;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.RmtOptions;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIConflictable;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class DP_RmtOptions extends RPanel
        implements DPIStructured, DPIConflictable
{
    private static final long serialVersionUID = 1L;
    /**
     * Holds the aux-input flag, and its ticked state decides whether noNeurtalChk can be edited.
     */
    private RCheckBox auxEnableChk;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JPanel jPanel1;
    /**
     * Holds the no-neutral flag, which is greyed out while auxEnableChk is unticked but is still
     * read in getData.
     */
    private RCheckBox noNeurtalChk;

    public DP_RmtOptions()
    {
        // initComponents must come first because jPanel1 is null until it runs, and
        // setupPanelStyle is applied to it next.
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
        DeviceEditorTopComponent.setupPanelStyle(jPanel1);
    }

    @Override
    public void valueChanged(DeviceDataChange data)
    {
    }

    @Override
    public boolean setData(RaStructure ras, TransferLocation loc)
    {
        // Any other description type is left to other panels: nothing is cast or changed, and
        // false is returned.
        if ((loc.isDescriptionType("RMT_OPTIONS", RmtOptions.class)))
        {
            RmtOptions options = (RmtOptions) ras;
            auxEnableChk.setSelected(options.isAuxInEn());
            noNeurtalChk.setSelected(options.isNoNeutral());
            // Runs the handler directly so the enabled state of noNeurtalChk matches the freshly
            // loaded values; the handler never reads its event, so null is fine.
            auxEnableChkActionPerformed(null);
            return true;
        }
        return false;
    }

    private void initComponents()
    {

        jPanel1 = new JPanel();
        auxEnableChk = new RCheckBox();
        noNeurtalChk = new RCheckBox();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();


        Mnemonics.setLocalizedText(auxEnableChk, NbBundle.getMessage(DP_RmtOptions.class, "DP_RmtOptions.auxEnableChk.text"));
        auxEnableChk.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                auxEnableChkActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(noNeurtalChk, NbBundle.getMessage(DP_RmtOptions.class, "DP_RmtOptions.noNeurtalChk.text"));

        // ORs BOLD into the label's existing style, so a plain font becomes bold and any italic is
        // kept.
        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD));
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(DP_RmtOptions.class, "DP_RmtOptions.jLabel3.text"));

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DP_RmtOptions.class, "DP_RmtOptions.jLabel1.text"));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The aux checkbox sits alone and stretches trailing space, while the two labels share a
        // column that can widen and noNeurtalChk keeps a fixed preferred width of 217.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(auxEnableChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE)).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(noNeurtalChk, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)).addContainerGap()))));
        // Stacks heading, aux checkbox, no-neutral checkbox and description top to bottom, with
        // the description fixed at 46 pixels high.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(jLabel3).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(auxEnableChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(noNeurtalChk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE).addContainerGap(16, Short.MAX_VALUE)));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Gaps of 182 and 215 on either side can grow without limit, so the inner panel stays at
        // its preferred size while the outer panel widens.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap(182, Short.MAX_VALUE).addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(215, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(79, Short.MAX_VALUE).addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(71, Short.MAX_VALUE)));
    }

    private void auxEnableChkActionPerformed(ActionEvent evt)
    {
        // Applies the dependency rule: unticking aux disables the no-neutral box but leaves its
        // selected value as it is.
        noNeurtalChk.setEnabled(auxEnableChk.isSelected());
    }

    @Override
    public boolean getData(RaStructure ras, TransferLocation loc)
    {
        if ((loc.isDescriptionType("RMT_OPTIONS", RmtOptions.class)))
        {
            RmtOptions options = (RmtOptions) ras;
            options.setAuxInEn(auxEnableChk.isSelected());
            options.setNoNeutral(noNeurtalChk.isSelected());
            // The signal-edge flag is always set to true, whatever the panel shows.
            options.setSignelEdge(true);
            return true;
        }
        return false;
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms()
    {
        // Declares RMT_OPTIONS as the structure this panel needs.
        return CompatibleEeprom.requireds("RMT_OPTIONS");
    }

    @Override
    public boolean preSave()
    {
        // No validation happens before saving; saving always goes ahead.
        return true;
    }

}
