/*
 * Lets a user view and edit the raw bytes of a device's memory locations as hexadecimal text.
 * setDevice fills the left list with the device's locations. Selecting one reads its stored data
 * through the device and shows it as hex, one line per element when the location holds several.
 * The write button parses the text area back into bytes, checks the lengths against the selected
 * location, pushes them to the device and fires a state change, while the other button re-reads
 * the selection and discards unsaved edits. The device field is set only by setDevice and the list
 * stays empty until then, so no selection reaches the device-reading code before a device exists.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.RScrollPane;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;
import com.dradelio.rmessages.RMessagePopup;
import com.dradelio.util.Raw;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class DP_HexEdit extends RPanel implements DPIDeviceRequired
{
    /**
     * Device whose locations are listed, read and written; null until setDevice is called.
     */
    private Device d;
    private JButton jButton1;
    private JButton jButton2;
    private JList jList1;
    private RScrollPane jScrollPane1;
    private RScrollPane jScrollPane2;
    private JTextArea jTextArea1;
    
    /** Creates new form DP_HexEdit */
    public DP_HexEdit() 
    {        
        initComponents();    
    }
   
   
    private void initComponents() 
    {
        jScrollPane1 = new RScrollPane();
        jList1 = new JList();
        jScrollPane2 = new RScrollPane();
        jTextArea1 = new JTextArea();
        jButton1 = new JButton();
        jButton2 = new JButton();
        
        
        // A DefaultListModel is installed here because setDevice casts the model to that type to
        // clear and refill it.
        jList1.setModel(new DefaultListModel());
        jList1.addListSelectionListener
        (
            new ListSelectionListener() 
            {
                public void valueChanged(ListSelectionEvent evt) 
                {
                    jList1ValueChanged(evt);
                }
            }    
         );
         
        
        jScrollPane1.setViewportView(jList1);
        
        
        
        // Starting size only; jList1ValueChanged resizes the area to fit each selected location.
        jTextArea1.setColumns(16);
        jTextArea1.setRows(5);
        jTextArea1.setMaximumSize(new Dimension(Integer.MAX_VALUE,350));
        
        
        jScrollPane2.setViewportView(jTextArea1);
        
        
        
        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(DP_HexEdit.class, "DP_HexEdit.jButton1.text")); 
        jButton1.addActionListener
        (
            new ActionListener() 
            {
                public void actionPerformed(ActionEvent evt) 
                {
                    jButton1ActionPerformed(evt);
                }
            }
        );
        
        Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(DP_HexEdit.class, "DP_HexEdit.jButton2.text")); 
        jButton2.addActionListener
        (
            new ActionListener() 
            {
                public void actionPerformed(ActionEvent evt) 
                {
                   jButton2ActionPerformed(evt);
                }
            }
        );
        
        
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Two columns: the location list above the reload button on the left, and the hex text
        // area above the write button on the right; both stretch with the panel.
        layout.setHorizontalGroup
        (
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup
            (
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                    .addComponent(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)) 
                .addContainerGap()
            )
        );
                layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 396, Short.MAX_VALUE)) 
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2)) 
                .addContainerGap()
            )
        );
    }
    
    /**
     * Renders the selected location as hex text. The event argument is not read, so the method is
     * also called with null to refresh the view.
     */
    private void jList1ValueChanged(ListSelectionEvent evt)
    {
        Object selected = jList1.getSelectedValue();
        
        if (selected == null)
        {
            jTextArea1.setText("");
            return;
        }
        
        // The cast relies on every list entry added by setDevice being a TransferLocation.
        TransferLocation ee = (TransferLocation)selected;
        
        // Index -1 asks about the location as a whole; if the device reports no data, a marker is
        // shown instead of hex.
        if (d.isDataExist(ee,-1) == false)
        {
            jTextArea1.setText("No Data");
            return;
        }
        
        StringBuilder sb = new StringBuilder();
        
        // A single-element location is read once with index -1 and shown on one line with no
        // trailing newline, which matches the exact-length check used when it is written back.
        if (ee.getCount() <= 1)
        {
            RaStructure data = d.getDataRaw(ee, -1, false);
            
            if (data == null)
               sb.append("No Data");
            else
            {
                byte[] b = data.getData();
                sb.append(Raw.ByteArrayTohexString( b, b.length));
            }
        }
        else
        {
            // Each element is read by its index onto its own line. A failing read yields a dashed
            // line, so the remaining elements still display and line positions keep matching
            // element indices.
            for (int x = 0 ; x < ee.getCount() ; x++)
            {
                try
                {
                    RaStructure data = d.getDataRaw(ee, x, false);
                    
                    if (data == null)
                    {
                        sb.append("No Data");
                        sb.append('\n');
                    }
                    else
                    {
                        byte[] b = data.getData();
                        sb.append(Raw.ByteArrayTohexString(b, b.length));
                        sb.append('\n');
                    }
                }
                catch(Exception err)
                {
                    sb.append("------");
                    sb.append('\n');
                }
            }
        }
        
        // Two hex characters per byte: a 4-byte location with 3 elements gives an area 8 columns
        // wide and 3 rows high.
        jTextArea1.setColumns(ee.getLength()*2);
        jTextArea1.setRows(ee.getCount());
        jTextArea1.setText(sb.toString());
        
        
                    
    }
    
    /**
     * Parses the hex text and writes it to the selected location; does nothing when no location is
     * selected.
     */
    private void jButton1ActionPerformed(ActionEvent evt)
    {
        Object  selected = jList1.getSelectedValue();
        
        if (selected == null) return;
        
        //--- Handle single data
        
        TransferLocation ee = (TransferLocation)selected;
        
       if (ee.getCount() <= 1)
       {
           String str = jTextArea1.getText();
           
           //--- check length
           
           if (str.length() != ee.getLength()*2)
           {
              RMessagePopup.showMessageDialog(null,"Length is incorrect. Should be " + ee.getLength() + " bytes");
              return;
           }
           
           byte[] b = Raw.hexStringToByteArray(str);
           
           d.setData(ee, b);
           fireStateChanged(null);
           return;
       }
       
       //--- Handle Array of data
       
       if (jTextArea1.getLineCount()  < ee.getCount())
       {
           RMessagePopup.showMessageDialog(null,"Not enough sections");
           return;
       }
       
       
        String str = jTextArea1.getText();
        
        //--- check length
           
        if (str.length() <= ee.getLength()*ee.getCount()*2)
        {
            RMessagePopup.showMessageDialog(null,"Length is too Short. Should be " + ee.getLength()*ee.getCount() + " bytes");
            return;
        }
    
        //--- process each line
           
        BufferedReader reader = new BufferedReader(new StringReader(str));

        String    line = "";
        int       index = 0;
        List<byte[]> lines = new ArrayList<byte[]>();

        try 
        {
            while ((line = reader.readLine()) != null) 
            {
                // Each line must hold exactly two characters per byte; the line index in the
                // messages counts from zero.
                if (line.length() < ee.getLength()*2)
                {
                   RMessagePopup.showMessageDialog(null,"Length is too short on line " + index);
                   return;
                }
                
                
                if (line.length() > ee.getLength()*2)
                {
                   RMessagePopup.showMessageDialog(null,"Length is too long on line " + index);
                   return;
                } 
                
                byte[] b = Raw.hexStringToByteArray(line);
                
                lines.add(b);
                
                index++;
               
            }
            
            for (int x = 0 ; x < lines.size() ; x++)
                d.setData(ee, x, lines.get(x));
            
            // Called once after all elements are stored, before listeners are told that the data
            // changed.
            d.processDataImport(ee);
            fireStateChanged(null);
        } 
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
       
        
    }
    
    /**
     * Re-reads the current selection from the device, replacing whatever was typed.
     */
    private void jButton2ActionPerformed(ActionEvent evt)
    {
         jList1ValueChanged(null);
    }
    
    
    /** Whether the location is listed: all are, unless a panel edits only some. */
    protected boolean isShown(EEPROMloc l) {
        return true;
    }

    /**
     * Binds the panel to a device: relists, in the device's order, each location that isShown
     * accepts, and clears the text area so bytes from the previous device are not left on screen.
     * Always returns true.
     */
    public boolean setDevice(Device d) 
    {
        this.d = d;
        
        DefaultListModel list = (DefaultListModel)jList1.getModel();
        
        list.removeAllElements();
        
        for (EEPROMloc l : d.getEPROMlocs())
            if (isShown(l))
                list.addElement(l);
    
        jTextArea1.setText("");
        
        return true;
    }
}
