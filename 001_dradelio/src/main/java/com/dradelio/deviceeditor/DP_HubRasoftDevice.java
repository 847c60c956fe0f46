/*
 * Builds an information panel of two localized labels, a bold enlarged heading above a fixed-size
 * text label, both centered horizontally. Their text comes only from the resource bundle and does
 * not change with the device. setDevice only stores the given device and reports success.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.rasoft.deviceeditor.DPIDeviceBasic;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class DP_HubRasoftDevice extends RPanel implements DPIDeviceBasic 
{
    private static final long serialVersionUID = 1L;
    private DeviceBasic d;
    private JLabel jLabel3;
    private JLabel jLabel4;
    
    /** Creates new form DP_HubRasoftDevice */
    public DP_HubRasoftDevice() 
    {
        // The shared panel style is applied after the labels exist and the layout has been set.
        initComponents();
          
       DeviceEditorTopComponent.setupPanelStyle(this);
    }
    
   
    private void initComponents() 
    {
      
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(DP_HubRasoftDevice.class, "DP_HubRasoftDevice.jLabel3.text")); 
        jLabel3.setVerticalAlignment(SwingConstants.TOP);
        jLabel3.setMaximumSize(new Dimension(25, 17));
        jLabel3.setMinimumSize(new Dimension(50, 20));
        jLabel3.setPreferredSize(new Dimension(150, 20));

        // OR-ing with Font.BOLD keeps any existing style bits and adds bold; the size grows by 5
        // points, for example from 12 to 17.
        jLabel4.setFont(jLabel4.getFont().deriveFont(jLabel4.getFont().getStyle() | Font.BOLD, jLabel4.getFont().getSize()+5));
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(DP_HubRasoftDevice.class, "DP_HubRasoftDevice.jLabel4.text")); 
        jLabel4.setMaximumSize(new Dimension(25, 17));
        jLabel4.setMinimumSize(new Dimension(50, 20));
        jLabel4.setPreferredSize(new Dimension(150, 20));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The heading spans the width after a 6-pixel left gap; the text label is fixed at 350
        // wide and centered by equal growable gaps on both sides.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The 35-high heading and the 100-high label are stacked with growable gaps above and
        // below, the bottom gap never shrinking below 47.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(47, Short.MAX_VALUE))
        );
        
    }

  
    /**
     * Keeps a reference to the device and returns true; the labels are not updated from it.
     */
    public boolean setDevice(DeviceBasic d)
    {
        this.d = d;
       
        return true;
    }
       
}
