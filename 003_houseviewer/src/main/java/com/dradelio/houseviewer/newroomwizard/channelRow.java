/*
 * One editable line of the channel list: a JPanel holding a single text field whose text is read
 * and written as the channel name.
 */
package com.dradelio.houseviewer.newroomwizard;

import com.dradelio.raapi.Channel;
import com.dradelio.raapi.Room;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

public class channelRow extends JPanel {
private Byte ChanID;
private channelRow[] rows;
private Channel chan;
private byte scene;
private Room room;

    public channelRow(Byte c) {
        initComponents();
        // Keeps the row's position index, which RWVisualPanel2 passes in.
        ChanID=c;
        chan=null;
        scene=1;
    }

    private void initComponents() {

        channeltitle = new JTextField();

        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        channeltitle.setText(NbBundle.getMessage(channelRow.class, "channelRow.channeltitle.text")); // NOI18N
        // The 28 px preferred height sets each row's height in the owning one-column grid.
        channeltitle.setPreferredSize(new Dimension(200, 28));
        add(channeltitle);
    }
    public String getChannelName(){

        return channeltitle.getText();

    }
    public void setChannelName(String name){

        channeltitle.setText(name);

    }


    private JTextField channeltitle;

}
