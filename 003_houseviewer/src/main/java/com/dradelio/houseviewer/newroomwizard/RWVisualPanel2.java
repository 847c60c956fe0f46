/*
 * Swing form for the channel step: a scrollable column of 15 channelRow text fields whose contents
 * are copied to and from a list of names. The constructor builds the layout first so that jPanel1
 * exists, then adds one row for each index 0 to 14 and keeps the rows in channelrows for access by
 * position. RWWizardPanel2 calls setNanes when the page is shown and getNames when the page is
 * left.
 */
package com.dradelio.houseviewer.newroomwizard;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;

public final class RWVisualPanel2 extends JPanel {
    /**
     * Fixed at 15 entries; index i is the i-th row shown.
     */
    private channelRow[] channelrows;

    public RWVisualPanel2() {
        channelrows = new channelRow[15];
        initComponents();
        for(byte c=0;c<15;c++) {
            channelRow accr = new channelRow(c);
            channelrows[c]=accr;
            jPanel1.add(accr);
        }
        // Scrolls 16 px per wheel or arrow step, a little over half of a row's 28 px preferred
        // height.
        jScrollPane1.getVerticalScrollBar().setUnitIncrement(16);
    }
    /**
     * Writes entry i into row i, so the list must hold at most 15 entries or the array index goes
     * out of bounds. Rows past the list's size keep their current text.
     */
    public void setNanes(List<String> ls){
        for(int i=0;i<ls.size();i++){
            String name=ls.get(i);
            if (name!=null || !"".equals(name)) channelrows[i].setChannelName(name);
        }
    }
    public List<String> getNames(){
        // Blank rows are dropped, so positions compress. For example, text in rows 1 and 3 only
        // gives a two-element list, which setNanes later puts into rows 1 and 2.
        List<String> ls = new ArrayList<String>();
        for(channelRow cr:channelrows){
            String name = cr.getChannelName();
            if (name!=null && !("".equals(name))) ls.add(name);
        }
        return ls;
    }
    
    @Override
    public String getName() {
        return java.util.ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("ENTER CHANNELS");
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();

        jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        // Zero rows and one column lets the GridLayout grow to as many rows as are added.
        jPanel1.setLayout(new GridLayout(0, 1));
        jScrollPane1.setViewportView(jPanel1);

        jLabel1.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        Mnemonics.setLocalizedText(jLabel1, "Please Enter Channels In Room"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                    .addComponent(jScrollPane1))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private JLabel jLabel1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
}
