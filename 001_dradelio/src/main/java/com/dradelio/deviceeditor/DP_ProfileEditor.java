/*
 * Swing editor panel for a device's response curve and its on/off flag, both exchanged with device
 * structures through setData and getData. The curve lives in an RGraphEditor, which stores a byte
 * array of usually 65 values. The panel can load the curve from a structure or a template, and can
 * return it to a structure or a template. Two sliders set one curve point, a button smooths the
 * curve, and one checkbox holds the flag. The other checkbox can force the first curve value to
 * zero. Once setData has seen the flag location, valueChanged keeps the flag checkbox in step with
 * outside changes.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RGraphEditor;
import com.dradelio.components.RPanel;
import com.dradelio.components.RSlider;
import com.dradelio.deviceeditor.TemplatesPanel.LoadProfileEvent;
import com.dradelio.deviceeditor.TemplatesPanel.LoadProfileEventListener;
import com.dradelio.deviceeditor.TemplatesPanel.SaveProfileEvent;
import com.dradelio.deviceeditor.TemplatesPanel.SaveProfileEventListener;
import com.dradelio.deviceeditor.components.JLabelRotated;
import com.dradelio.raapi.Template_Profile;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPICompatibleEepromsUpload;
import com.dradelio.rasoft.deviceeditor.DPIConflictable;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Fills three device-editor roles: DPIStructured (setData and getData), DPIConflictable
 * (valueChanged) and DPICompatibleEepromsUpload (the two EEPROM lists).
 */
@SuppressWarnings("PMD.TooManyMethods")
public class DP_ProfileEditor extends RPanel implements DPIStructured, DPIConflictable, DPICompatibleEepromsUpload
{

    private static final long serialVersionUID = 1L;
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle");

    /**
     * Holds the flag location, which is set only in setData. While it stays null, valueChanged
     * ignores every change.
     */
    private TransferLocation profileEnabled = null;

    public DP_ProfileEditor()
    {
        // initComponents must run first, because it creates templatesPanel1; calling
        // setProfileType before it would dereference a null field.
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
        templatesPanel1.setProfileType(Template_Type.PROFILE);
    }

    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        jProgressBar1 = new JProgressBar();
        jScrollPane2 = new JScrollPane();
        jPanel1 = new JPanel();
        jSlider1 = new RSlider();
        jSlider2 = new JSlider();
        jGraphEditor1 = new RGraphEditor();
        jButton5 = new JButton();
        templatesPanel1 = new TemplatesPanel();
        jCheckBox1 = new RCheckBox();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jCheckBox2 = new RCheckBox();
        jLabel3 = new JLabel();
        profileYAxisLabel = new JLabelRotated();
        jLabel4 = new JLabel();

        jScrollPane2.setPreferredSize(new Dimension(530, 460));

        // jSlider1 keeps JSlider's default range of 0 to 100. jSlider1StateChanged scales this to
        // a byte level of 0 to 255.
        jSlider1.setMajorTickSpacing(10);
        jSlider1.setMinorTickSpacing(10);
        jSlider1.setOrientation(JSlider.VERTICAL);
        jSlider1.setPaintTicks(true);
        jSlider1.setToolTipText(NbBundle.getMessage(DP_ProfileEditor.class, "DP_ProfileEditor.jSlider1.toolTipText")); // NOI18N
        jSlider1.addChangeListener(new ChangeListener()
        {

            public void stateChanged(ChangeEvent evt)
            {
                jSlider1StateChanged(evt);
            }
        });

        // jSlider2 picks the curve position. A range of 0 to 64 gives 65 positions, the same as
        // the padded data length, and the slider starts in the middle at 32.
        jSlider2.setMajorTickSpacing(8);
        jSlider2.setMaximum(64);
        jSlider2.setMinorTickSpacing(4);
        jSlider2.setPaintTicks(true);
        jSlider2.setToolTipText(NbBundle.getMessage(DP_ProfileEditor.class, "DP_ProfileEditor.jSlider2.toolTipText")); // NOI18N
        jSlider2.setValue(32);

        jGraphEditor1.setBackground(new Color(255, 255, 255));

        Mnemonics.setLocalizedText(jButton5, NbBundle.getMessage(DP_ProfileEditor.class, "DP_ProfileEditor.jButton5.text")); // NOI18N
        jButton5.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                jButton5ActionPerformed(evt);
            }
        });

        // Template loads and saves are routed to the handlers below; the templates panel decides
        // when they fire.
        templatesPanel1.addLoadProfileEventListener(new LoadProfileEventListener()
        {

            public void LoadProfileEventOccurred(LoadProfileEvent evt)
            {
                templatesPanel1LoadProfileEventOccurred(evt);
            }
        });
        templatesPanel1.addSaveProfileEventListener(new SaveProfileEventListener()
        {

            public void saveProfileEvent(SaveProfileEvent evt)
            {
                templatesPanel1SaveProfileEvent(evt);
            }
        });

        Mnemonics.setLocalizedText(jCheckBox1, NbBundle.getMessage(DP_ProfileEditor.class, "DP_ProfileEditor.jCheckBox1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DP_ProfileEditor.class, "DP_ProfileEditor.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DP_ProfileEditor.class, "DP_ProfileEditor.jLabel2.text")); // NOI18N

        // Starts selected, so getData zeroes the first curve value unless the user clears this
        // box.
        jCheckBox2.setSelected(true);
        Mnemonics.setLocalizedText(jCheckBox2, NbBundle.getMessage(DP_ProfileEditor.class, "DP_ProfileEditor.jCheckBox2.text")); // NOI18N
        jCheckBox2.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                jCheckBox2ActionPerformed(evt);
            }
        });

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(DP_ProfileEditor.class, "DP_ProfileEditor.jLabel3.text")); // NOI18N
        jLabel3.setToolTipText(BUNDLE.getString("DP_ProfileEditor.jLabel3.toolTipText"));

        profileYAxisLabel.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(profileYAxisLabel, BUNDLE.getString("DP_ProfileEditor.profileYAxisLabel.text")); // NOI18N
        profileYAxisLabel.setToolTipText(BUNDLE.getString("DP_ProfileEditor.profileYAxisLabel.toolTipText"));

        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel4, BUNDLE.getString("DP_ProfileEditor.jLabel4.text")); // NOI18N

        final GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontal plan: the rotated axis label, the vertical slider and the graph share a row.
        // The horizontal slider sits under the graph, indented by a 38-pixel gap so it lines up
        // past the axis label and vertical slider. The templates panel sits beside a column
        // holding both checkboxes and the smooth button.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(templatesPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false).addComponent(jCheckBox1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jCheckBox2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jButton5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(profileYAxisLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jGraphEditor1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(jPanel1Layout.createSequentialGroup().addGap(38, 38, 38).addComponent(jSlider2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0))).addContainerGap()).addGroup(jPanel1Layout.createSequentialGroup().addGap(52, 52, 52).addComponent(jLabel3).addPreferredGap(ComponentPlacement.RELATED).addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jLabel1).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGap(0, 0, 0).addComponent(jLabel2).addGap(0, 0, 0).addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addComponent(profileYAxisLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jSlider1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jGraphEditor1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(ComponentPlacement.RELATED).addComponent(jSlider2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel3).addComponent(jLabel4).addComponent(jLabel1)).addPreferredGap(ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(jCheckBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jCheckBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(70, 70, 70).addComponent(jButton5)).addComponent(templatesPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        jScrollPane2.setViewportView(jPanel1);

        final GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The scroll pane keeps its preferred 569 by 495 size, centred by gaps on both sides that
        // can grow.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 569, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 495, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    /**
     * smooth changes the data, and the repaint right after is needed to show the new curve.
     */
    private void jButton5ActionPerformed(ActionEvent evt)
    {
        jGraphEditor1.smooth();
        jGraphEditor1.repaint();
    }

    /**
     * Flagging is reset even when the event brings no template, so a null template still clears
     * earlier flags.
     */
    private void templatesPanel1LoadProfileEventOccurred(LoadProfileEvent evt)
    {
        jGraphEditor1.resetFlagging();
        final Template_Profile template = evt.getTemplate();
        if (template != null)
        {
            byte[] data = template.getData();
            // Only a template of exactly 64 bytes is extended. Its 65th byte is set to 255, and
            // arrays of any other length go to the editor unchanged.
            if (data.length == 64)
            {
                final byte[] data2 = new byte[65];
                System.arraycopy(data, 0, data2, 0, 64);
                data2[64] = (byte) 255;
                data = data2;
            }
            jGraphEditor1.setData(data);
            jGraphEditor1.repaint();
            // forceChange comes after setData, so whatever it triggers sees the newly loaded
            // curve.
            jGraphEditor1.forceChange();
        }
    }

    /**
     * Acts once, on release, rather than on each drag step. For example, jSlider1 at 50 and
     * jSlider2 at 32 give setValAtPos(32, 128), since 50 × 2.55 = 127.5 rounds to 128, and a value
     * of 100 gives 255.
     */
    private void jSlider1StateChanged(ChangeEvent evt)
    {
        if (jSlider1.getModel().getValueIsAdjusting())
        {
            return;
        }
        jGraphEditor1.setValAtPos(jSlider2.getValue(), Math.round(jSlider1.getValue() * 2.55f));
        jGraphEditor1.repaint();
    }

    /**
     * Only the change to selected has an effect. Clearing the box does not bring back the first
     * value it replaced.
     */
    private void jCheckBox2ActionPerformed(ActionEvent evt)
    {
        if (jCheckBox2.isSelected())
        {
            jGraphEditor1.setSourceValue(0, (byte) 0);
            jGraphEditor1.repaint();
        }
    }

    private void templatesPanel1SaveProfileEvent(SaveProfileEvent evt)
    {
        // The clone gives the template its own array, so later edits in the graph do not change
        // the saved template.
        evt.setData(jGraphEditor1.getData().clone());
    }

    @Override
    public CompatibleEeprom[] getCompatibleEeproms()
    {
        // Both the curve and the flag are listed as required compatible locations.
        return CompatibleEeprom.requireds(new String[]
        {
            "Profile", "profileEnabled"
        });
    }

    @Override
    public CompatibleEeprom[] getCompatibleEepromsToUpload()
    {
        // With jCheckBox1 cleared, only the flag location is uploaded and the curve is left out.
        if (jCheckBox1.isSelected())
        {
            return getCompatibleEeproms();
        }
        return CompatibleEeprom.requireds(new String[]
        {
            "profileEnabled"
        });
    }

    @Override
    public boolean setData(RaStructure ras, TransferLocation loc)
    {
        if (loc.isDescription("Profile"))
        {
            byte[] data = ras.getData();
            // Any structure of 64 bytes or fewer becomes 65 bytes, padded with 0xff. For example,
            // a 40-byte array keeps its 40 values, and positions 40 to 64 become 0xff. Longer
            // arrays are used as they are.
            if (data.length <= 64)
            {
                final byte[] data2 = new byte[65];
                Arrays.fill(data2, (byte) 0xff);
                System.arraycopy(data, 0, data2, 0, data.length);
                // The padded array is written back into the structure as well, so the structure
                // and the editor both hold the 65-byte version.
                ras.setData(data2);
                data = data2;
            }
            jGraphEditor1.setData(data);
            jGraphEditor1.repaint();
            // A second repaint is queued to run after the current event work finishes, on top of
            // the direct repaint just above.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    jGraphEditor1.repaint();
                }
            });
            return true;
        }
        if (loc.isDescription("profileEnabled"))
        {
            // The location is remembered here, and this is what turns on syncing in valueChanged.
            this.profileEnabled = loc;
            // Bit (0, 0) of the structure drives the flag checkbox, and getData writes the same
            // bit back.
            jCheckBox1.setSelected(ras.getBit(0, 0));
            return true;
        }
        return false;
    }

    @Override
    public boolean getData(RaStructure ras, TransferLocation loc)
    {

        if (loc.isDescription("Profile"))
        {
            // The zeroing is applied to the editor itself before copying, so the change stays
            // visible on screen after a read.
            if (jCheckBox2.isSelected())
            {
                jGraphEditor1.setSourceValue(0, (byte) 0);
            }
            // A clone is stored, so later edits in the graph do not change the structure's array.
            ras.setData(jGraphEditor1.getData().clone());
            return true;
        }
        if (loc.isDescription("profileEnabled"))
        {
            ras.setBit(0, 0, jCheckBox1.isSelected());
            return true;
        }
        return false;
    }

    @Override
    public void valueChanged(DeviceDataChange change)
    {
        if (this.profileEnabled != null)
        {
            if (change.isDescription("profileEnabled"))
            {
                jCheckBox1.setSelected(change.getRealData().getBit(0, 0));
            }
        }
    }
    /**
     * Fields created by initComponents. jProgressBar1 is created but never placed in either
     * layout.
     */
    private JButton jButton5;
    private RCheckBox jCheckBox1;
    private RCheckBox jCheckBox2;
    private RGraphEditor jGraphEditor1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JProgressBar jProgressBar1;
    private JScrollPane jScrollPane2;
    private RSlider jSlider1;
    private JSlider jSlider2;
    private JLabelRotated profileYAxisLabel;
    private TemplatesPanel templatesPanel1;
}
