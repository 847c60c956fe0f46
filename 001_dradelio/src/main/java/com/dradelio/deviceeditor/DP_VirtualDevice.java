/*
 * Shows a heading, a block of text and one button for a device that this panel does not edit
 * itself. setDevice stores the device and pullDevice writes nothing back. Pressing the button
 * passes the stored device to the device viewer window's setup. A device that can change neither
 * channel nor room is not set up; the user is asked whether to set up its parent instead. After a
 * normal setup the editor window reloads, marks its tabs dirty and, 2.5 seconds later, forces a
 * status update for the same device.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;
import com.dradelio.rasoft.DeviceViewer;
import com.dradelio.rasoft.deviceeditor.DPIDeviceEdit;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Device editor panel for virtual devices
 */
public class DP_VirtualDevice extends RPanel implements DPIDeviceEdit {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setDevice is called; the button handler reads it each time it runs.
     */
    private Device d;
    /**
     * Creates new form DP_VirtualDevice
     */
    public DP_VirtualDevice() {
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
    }
    
                          
    private void initComponents() {

        jButton1 = new JButton();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();

        // The text comes from the class's resource bundle, and Mnemonics turns an '&' in it into
        // the button's mnemonic key.
        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(DP_VirtualDevice.class, "DP_VirtualDevice.jButton1.text")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(DP_VirtualDevice.class, "DP_VirtualDevice.jLabel3.text")); // NOI18N
        jLabel3.setVerticalAlignment(SwingConstants.TOP);
        jLabel3.setMaximumSize(new Dimension(25, 17));
        jLabel3.setMinimumSize(new Dimension(50, 20));
        jLabel3.setPreferredSize(new Dimension(150, 20));

        // Keeps any existing style, adds bold and enlarges the font by five points, so a 12-point
        // default becomes 17.
        jLabel4.setFont(jLabel4.getFont().deriveFont(jLabel4.getFont().getStyle() | Font.BOLD, jLabel4.getFont().getSize()+5));
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(DP_VirtualDevice.class, "DP_VirtualDevice.jLabel4.text")); // NOI18N
        jLabel4.setMaximumSize(new Dimension(25, 17));
        jLabel4.setMinimumSize(new Dimension(50, 20));
        jLabel4.setPreferredSize(new Dimension(150, 20));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The heading stretches across the width after a 6-pixel left gap. The text is a fixed 350
        // pixels wide and is centred by two flexible gaps, and the button is centred the same way.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(9, Short.MAX_VALUE)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(10, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton1)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The stack is 35 pixels of heading, then 100 of text, then the button, held between a
        // flexible top gap and a bottom gap of at least 12 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap(12, Short.MAX_VALUE))
        );
    }                        

    private void jButton1ActionPerformed(ActionEvent evt) {                                         
        // Looked up by window id on every press, so it is null when that window is not open; a
        // non-null result is cast to DeviceViewer.
        TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DVTopComponent");
        // sub devices cannot be set up directly, offer the parent device instead
        if(d instanceof Device && d.isCapable(Ability.NO_CHANNEL_CHANGE) && d.isCapable(Ability.NO_ROOM_CHANGE)) {
            int showConfirmDialog = RMessagePopup.showConfirmDialog(null, "You cannot setup this circuit directly.\nWould you like to setup the parental device?", "Sub Device?", RMessagePopup.YES_NO_CANCEL_OPTION);
            // Only a YES answer with the viewer present sets up the parent; NO, CANCEL or a
            // missing viewer do nothing.
            if(showConfirmDialog == RMessagePopup.YES_OPTION && findTopComponent != null) {
                ((DeviceViewer)findTopComponent).setupDevice(d.getParentDevice());
            }
            // Returning here also skips the reload and the delayed status update.
            return;
        }
        if (findTopComponent != null) {
            ((DeviceViewer) findTopComponent).setupDevice(d);
        }
        // Queued on the event thread to run after the current click has been handled.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final DeviceEditorTopComponent deviceEditor = (DeviceEditorTopComponent) WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
                deviceEditor.reloadDevice();
                deviceEditor.makeTabsDirty();
                // brief delay before calling the status update
                Timer statusTimer = new Timer(2500, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // issue the call for the status update
                        deviceEditor.forceDeviceStatusUpdate(d);
                    }
                });
                statusTimer.setRepeats(false);
                statusTimer.start();
            }
        });
                                          
    }                                        

                    
    private JButton jButton1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    @Override
    public boolean setDevice(Device d) {
        // Only stores the reference and always reports success.
        this.d=d;
        return true;
    }

    @Override
    public boolean pullDevice(Device d) {
        // The panel has no fields to copy into the device, so it always succeeds.
        return true;//nothing to do
    }

    /**
     * Property changes are ignored.
     */
    public void deviceValueChanged(PropertyChangeEvent pe) {
        
    }
}
