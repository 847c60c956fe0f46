/*
 * Edits one audio action for either a Sonos player or a Systemline 7 unit and converts it to and
 * from bytes in an action record. init builds the Swing controls and fills the command list, and
 * it must run before any other method touches a control. pullData reads the player choice, the
 * command, the IPv4 address and the zone, and writes them at offsets start+4 through start+10 of
 * the caller's array. setData reads those same offsets back, picks the player, rebuilds the
 * command list through updateAudio and selects the matching command. The two combo-box handlers
 * and audioActionActionPerformed keep the command list and the visible controls in step with the
 * current selection.
 */
package com.dradelio.deviceeditor.actions;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.structures.ActionStructure;
import com.dradelio.raapi.structures.CanAudioCommand;
import com.dradelio.raapi.structures.CanAudioCommandS7;
import com.dradelio.raapi.structures.CanAudioCommandSonos;
import com.dradelio.rmessages.RMessagePopup;
import com.dradelio.util.Raw;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.DefaultComboBoxModel;

import org.openide.util.Exceptions;

public class audioPane extends javax.swing.JPanel implements ActionPane {

    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Loaded once for the class; getTitle reads the "AUDIO" key from it.
     */
    private final static ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/actions/Bundle");

    /**
     * Left empty: no controls exist until init calls initComponents, so calling pullData, setData
     * or updateAudio first would dereference null fields.
     */
    public audioPane() {

    }

    /**
     * Player selector changed, so the command list is rebuilt for the newly chosen player type.
     */
    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed
        updateAudio();
    }//GEN-LAST:event_jComboBox1ActionPerformed

    /**
     * Shows the source spinner only for Systemline SRC and the favourite spinner only for FAV.
     * setData also calls this with a null event after loading, so the event must not be read.
     */
    private void audioActionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_audioActionActionPerformed
        CanAudioCommand val = (CanAudioCommand) this.audioAction.getSelectedItem();
        boolean src = CanAudioCommandS7.SRC == val;
        boolean fav = CanAudioCommandS7.FAV == val;
        this.sourceSpin.setVisible(src);
        this.sourceTxt.setVisible(src);
        this.favTxt.setVisible(fav);
        this.favSpin.setVisible(fav);
        // Both enums have a VOLUME_SET member, so the slider and its label appear for either
        // player type.
        boolean vol = CanAudioCommandSonos.VOLUME_SET.equals(val) || CanAudioCommandS7.VOLUME_SET.equals(val);
        this.jSlider1.setVisible(vol);
        this.jLabel3.setVisible(vol);
    }//GEN-LAST:event_audioActionActionPerformed

    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        // The help button shows this fixed warning that the action keeps only a numeric address,
        // not a host name.
        RMessagePopup.showMessageDialog(this.jButton4, "Warning: The map stores the IP address only.\nThe Sonos/Systemline IP will change unless\nit is given a fixed IP within your router.\nIf not this map will only temporarily work.");
    }//GEN-LAST:event_jButton4ActionPerformed

    /**
     * Index 0 means Sonos and index 1 means Systemline 7, matching the order of the strings set in
     * initComponents. Any other index, such as the -1 that setData selects for a Linn-only record,
     * leaves the list and the panel unchanged.
     */
    public void updateAudio() {

        int selectedItem = jComboBox1.getSelectedIndex();
        DefaultComboBoxModel model = (DefaultComboBoxModel) audioAction.getModel();
        if (selectedItem == 0) {
            this.systemLinePanel.setVisible(false);
            // The list is refilled only when its first entry is not already a Sonos command, so
            // repeated calls keep the user's selection. On an empty model,
            // DefaultComboBoxModel.getElementAt returns null, instanceof is false, and the list
            // gets filled.
            if (!(model.getElementAt(0) instanceof CanAudioCommandSonos)) {
                model.removeAllElements();
                for (CanAudioCommandSonos val : CanAudioCommandSonos.values()) {
                    model.addElement(val);
                }
            }
        } else if (selectedItem == 1) {
            // Zone, source and favourite controls apply only to Systemline, so their panel is
            // shown only here.
            this.systemLinePanel.setVisible(true);
            if (!(model.getElementAt(0) instanceof CanAudioCommandS7)) {
                model.removeAllElements();
                for (CanAudioCommandS7 val : CanAudioCommandS7.values()) {
                    model.addElement(val);
                }
            }
        }

    }

    @Override
    public void init() {

        // Controls must exist before updateAudio reads jComboBox1's index, hence this order.
        initComponents();
        updateAudio();

    }

    @Override
    public String getTitle() {
        return BUNDLE.getString("AUDIO");
    }

    @Override
    public int[] getCommands() {
        // The single command code this pane handles.
        return new int[]{64};
    }

    /**
     * Writes byte 4 (flags and zone), bytes 5 to 8 (address), byte 9 (command) and byte 10 (data),
     * all relative to start, into aData and returns the same array. Any byte outside these offsets
     * keeps whatever the caller had put there.
     */
    @Override
    public byte[] pullData(byte[] aData, int start) {
        int cmd = 0;
        int data = 0;

        boolean linn = false;
        boolean systemline = this.jComboBox1.getSelectedIndex() == 1;
        // Every selector index other than 1, including -1, is treated as Sonos here.
        boolean sonos = !systemline;
        CanAudioCommand val = (CanAudioCommand) this.audioAction.getSelectedItem();
        if (sonos) {
            // Sonos mute on and mute off share command 0 and differ only in the data byte (1 or
            // 0).
            if (CanAudioCommandSonos.SET_MUTE == val) {
                cmd = 0;
                data = 1;
            } else if (CanAudioCommandSonos.CLEAR_MUTE == val) {
                cmd = 0;
                data = 0;
            } else if (CanAudioCommandSonos.VOLUME_SET == val) {
                // Sonos volume goes out as command 5 with the slider value sent unscaled.
                cmd = 5;
                data = jSlider1.getValue();
            } else if (val == null) {
                cmd = 0;
                data = 0;
            } else {
                // Any other Sonos command takes its code from the enum and leaves data at 0.
                cmd = val.getCmd();
            }
        } else {
            if (CanAudioCommandS7.SRC == val) {
                // Source selection is command 0x11 with the source number (1 to 4 from the
                // spinner) as data.
                cmd = 0x11;
                data = (Integer) this.sourceSpin.getValue();
            } else if (CanAudioCommandS7.FAV == val) {
                // Favourite recall is command 0x12 with the favourite number (1 to 100) as data.
                cmd = 0x12;
                data = (Integer) this.favSpin.getValue();
            } else if (CanAudioCommandS7.STANDBY == val) {
                // Standby shares command 0x11 with SRC and is told apart only by data 0; setData
                // relies on this to map SRC with data 0 back to STANDBY.
                cmd = 0x11;
                data = 0;
            } else {
                // The cast holds because this branch runs only when Systemline is selected, and
                // updateAudio then fills the list only with CanAudioCommandS7 values.
                CanAudioCommandS7 valS7 = (CanAudioCommandS7) val;
                cmd = valS7.getCmd();
                if (valS7.getData() != null) {
                    data = valS7.getData();
                }
                if (val == CanAudioCommandS7.VOLUME_SET) {

                    // The slider value is scaled to about a third and truncated, then capped at
                    // 0x1d. For example, 60 * 0.3333333 = 19.99999 gives 19, 90 gives 29, and 93
                    // gives 30, which is capped to 29.
                    data = (int) (jSlider1.getValue() * 0.3333333);
                    if (data >= 0x1e) {
                        data = 0x1d;
                    }
                }
            }
        }

        // Only the low eight bits of each value are kept; every value set above (at most 100 from
        // the favourite spinner) fits in one unsigned byte.
        aData[start + 9] = (byte) (cmd & 0xFF);
        aData[start + 10] = (byte) (data & 0xFF);

        try {
            // getByName accepts a literal address or a host name, and a host name may trigger a
            // DNS lookup here. Only the first four bytes of the result are copied.
            InetAddress byName = InetAddress.getByName(this.jTextField1.getText());
            byte[] address = byName.getAddress();

            aData[start + 5] = address[0];
            aData[start + 6] = address[1];
            aData[start + 7] = address[2];
            aData[start + 8] = address[3];

        } catch (UnknownHostException ex) {
            // On failure the stack trace is reported and bytes 5 to 8 keep their previous
            // contents, while the command bytes are already written.
            Exceptions.printStackTrace(ex);

        }
        // Byte 4 is cleared first so that flags and zone from an earlier record cannot survive.
        aData[start + 4] = 0;

        if (systemline) {
            // The zone goes in the upper four bits: zone 3 gives 0x30. The spinner allows 1 to 15,
            // so the shifted value fits the nibble, and values below 1 are raised to 1.
            Integer zone = (Integer) zoneSpinner.getValue();
            if (zone < 1) {
                zone = 1;
            }
            aData[start + 4] = (byte) ((zone << 4) & 0xFF);
        }

        // Bits 0 and 1 hold the Linn and Systemline flags at the same positions that setData
        // reads. linn is false throughout this method, so a Sonos record leaves both flags clear.
        aData[start + 4] = Raw.setBit(aData[start + 4], 0, linn);
        aData[start + 4] = Raw.setBit(aData[start + 4], 1, systemline);

        return aData;
    }

    @Override
    public Integer getByteCount() {
        // The number of action bytes this pane reports to its caller.
        return 8;
    }

    @Override
    public boolean setData(ActionStructure as, int start) {
        byte data[] = as.getData();
        try {
            boolean linn = Raw.getBit(data, start + 4, 0);
            boolean systemline = Raw.getBit(data, start + 4, 1);
            // A record with neither flag set is Sonos. A record with only the Linn flag set is
            // neither Sonos nor Systemline, so no command gets selected for it.
            boolean sonos = !linn && !systemline;
            int cmdData = data[start + 9] & 0xFF;
            int data1 = data[start + 10] & 0xFF;

            // Each byte is masked with 0xFF so that high octets print unsigned; a stored byte of
            // -64, for example, prints as 192.
            jTextField1.setText("" + (data[start + 5] & 0xFF) + "."
                    + (data[start + 6] & 0xFF) + "."
                    + (data[start + 7] & 0xFF) + "."
                    + (data[start + 8] & 0xFF));

            if (sonos) {
                jComboBox1.setSelectedIndex(0);
            } else if (systemline) {
                jComboBox1.setSelectedIndex(1);
            } else {
                // The -1 index makes updateAudio leave the command list as it was.
                jComboBox1.setSelectedIndex(-1);
            }
            // Called explicitly so the list holds the right enum type before getByCmd's result is
            // selected from it.
            updateAudio();
            Enum e = null;
            if (sonos) {
                // The slider is set even when the loaded command is not a volume command.
                this.jSlider1.setValue(data1);
                e = CanAudioCommandSonos.getByCmd(cmdData, data1);
            } else if (systemline) {
                // Reverses the one-third scaling from pullData with rounding: a stored 19 gives
                // 63, and 29 gives 97.
                this.jSlider1.setValue(Math.round((float) data1 * 3.3333333F));
                e = CanAudioCommandS7.getByCmd(cmdData, data1);
            }

            if (e != null) {
                // pullData encodes STANDBY as SRC with data 0, so that pair is mapped back to
                // STANDBY here. Any other SRC data is a source number for the spinner.
                if (CanAudioCommandS7.SRC == e) {
                    if (data1 == 0) {
                        e = CanAudioCommandS7.STANDBY;
                    } else {
                        this.sourceSpin.setValue(data1);
                    }
                } else if (CanAudioCommandS7.FAV == e) {

                    this.favSpin.setValue(data1);
                }
                // Nothing is selected when getByCmd finds no match or when the record is
                // Linn-only.
                this.audioAction.setSelectedItem(e);
            }
            if (systemline) {
                // The zone is read from the upper nibble of byte 4: 0x32 gives 3. Masking with 255
                // first keeps the shift from carrying sign bits down.
                int zone = (data[start + 4] & 255) >> 4;
                zoneSpinner.setValue(zone);
                // Re-runs the visibility rules for the Systemline controls so that they match the
                // command just selected.
                audioActionActionPerformed(null);
            }
            if (!sonos) {
                // Both remaining paths return true. The finally block sets running back to false
                // on every exit, including a thrown exception.
                return true;
            }
            running.set(true);

            return true;
        } finally {
            running.set(false);
        }
    }

    @Override
    public ActionAbility[] getAbilities() {
        // The abilities that pullData and setData output is tied to: wired and audio control
        // module.
        return new ActionAbility[]{
            new ActionAbility(Ability.WIRED, false, false),
            new ActionAbility(Ability.AUDIO_CONTROL_MODULE, false, false)};
    }

    @Override
    public ActionPaneSelector setDevice(Device d, Class<? extends ActionStructure> structureClass) {
        // A device that can control audio itself gets the action directly; any other device is
        // routed through BRIDGE.
        if (d.isCapable(Ability.AUDIO_CONTROL_MODULE)) {
            return ActionPaneSelector.THIS_DEVICE;
        }
        return ActionPaneSelector.BRIDGE;
    }

    /**
     * This method is called from init() to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The command list shown to the user; updateAudio fills it with either Sonos or Systemline
        // enum values.
        audioAction = new com.dradelio.components.RComboBox<Enum>();
        jLabel2 = new javax.swing.JLabel();
        jSlider1 = new com.dradelio.components.RSlider();
        jLabel3 = new javax.swing.JLabel();
        jTextField1 = new com.dradelio.components.RTextField();
        jLabel13 = new javax.swing.JLabel();
        jComboBox1 = new com.dradelio.components.RComboBox<String>();
        jLabel27 = new javax.swing.JLabel();
        systemLinePanel = new javax.swing.JPanel();
        zoneTxt = new javax.swing.JLabel();
        zoneSpinner = new com.dradelio.components.RSpinner();
        sourceTxt = new javax.swing.JLabel();
        sourceSpin = new com.dradelio.components.RSpinner();
        favSpin = new com.dradelio.components.RSpinner();
        favTxt = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jButton4 = new javax.swing.JButton();

        audioAction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                audioActionActionPerformed(evt);
            }
        });

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(audioPane.class, "audioPane.jLabel2.text")); // NOI18N

        jSlider1.setMajorTickSpacing(10);
        jSlider1.setMinorTickSpacing(5);
        jSlider1.setPaintTicks(true);
        // The slider value snaps to its tick marks, so pullData and setData see only tick values.
        jSlider1.setSnapToTicks(true);

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | java.awt.Font.BOLD));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(audioPane.class, "audioPane.jLabel3.text")); // NOI18N

        // The address field starts at the loopback address until setData overwrites it.
        jTextField1.setText("127.0.0.1");

        jLabel13.setFont(jLabel13.getFont().deriveFont(jLabel13.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel13, org.openide.util.NbBundle.getMessage(audioPane.class, "audioPane.jLabel13.text")); // NOI18N

        // The order of these two entries defines the indexes 0 (Sonos) and 1 (Systemline 7) that
        // updateAudio, pullData and setData test.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Sonos ®", "Systemline 7 ®" }));
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        jLabel27.setForeground(new java.awt.Color(255, 0, 0));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel27, org.openide.util.NbBundle.getMessage(audioPane.class, "audioPane.jLabel27.text")); // NOI18N

        zoneTxt.setLabelFor(zoneSpinner);
        org.openide.awt.Mnemonics.setLocalizedText(zoneTxt, org.openide.util.NbBundle.getMessage(audioPane.class, "audioPane.zoneTxt.text")); // NOI18N

        // Zone range 1 to 15, so the value fits the upper four bits of byte 4.
        zoneSpinner.setModel(new javax.swing.SpinnerNumberModel(1, 1, 15, 1));

        sourceTxt.setLabelFor(sourceSpin);
        org.openide.awt.Mnemonics.setLocalizedText(sourceTxt, org.openide.util.NbBundle.getMessage(audioPane.class, "audioPane.sourceTxt.text")); // NOI18N

        // Source numbers 1 to 4; data 0 is reserved, because it encodes STANDBY.
        sourceSpin.setModel(new javax.swing.SpinnerNumberModel(1, 1, 4, 1));

        // Favourites 1 to 100, which fit the one data byte.
        favSpin.setModel(new javax.swing.SpinnerNumberModel(1, 1, 100, 1));

        favTxt.setLabelFor(favSpin);
        org.openide.awt.Mnemonics.setLocalizedText(favTxt, org.openide.util.NbBundle.getMessage(audioPane.class, "audioPane.favTxt.text")); // NOI18N

        javax.swing.GroupLayout systemLinePanelLayout = new javax.swing.GroupLayout(systemLinePanel);
        systemLinePanel.setLayout(systemLinePanelLayout);
        systemLinePanelLayout.setHorizontalGroup(
            systemLinePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(systemLinePanelLayout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(systemLinePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(systemLinePanelLayout.createSequentialGroup()
                        .addComponent(favTxt)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(favSpin, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(systemLinePanelLayout.createSequentialGroup()
                        .addComponent(sourceTxt)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sourceSpin, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(systemLinePanelLayout.createSequentialGroup()
                        .addComponent(zoneTxt)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(zoneSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(36, Short.MAX_VALUE))
        );
        systemLinePanelLayout.setVerticalGroup(
            systemLinePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(systemLinePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(systemLinePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(zoneTxt)
                    .addComponent(zoneSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(systemLinePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(sourceTxt)
                    .addComponent(sourceSpin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(systemLinePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(favTxt)
                    .addComponent(favSpin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel5.setFont(jLabel5.getFont().deriveFont(jLabel5.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel5, org.openide.util.NbBundle.getMessage(audioPane.class, "audioPane.jLabel5.text")); // NOI18N

        jButton4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dradelio/deviceeditor/actions/help.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButton4, org.openide.util.NbBundle.getMessage(audioPane.class, "audioPane.jButton4.text")); // NOI18N
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTextField1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jComboBox1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(audioAction, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(systemLinePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel27, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jSlider1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel13)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton4)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(audioAction, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel13)
                    .addComponent(jButton4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSlider1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(systemLinePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel27, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.dradelio.components.RComboBox audioAction;
    private com.dradelio.components.RSpinner favSpin;
    private javax.swing.JLabel favTxt;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    /**
     * The player-type selector; its index decides both the command enum type and the encoding
     * branch.
     */
    private com.dradelio.components.RComboBox jComboBox1;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    /**
     * The volume control: it is sent raw for Sonos and divided by about three for Systemline.
     */
    private com.dradelio.components.RSlider jSlider1;
    /**
     * Holds the target address that is parsed into bytes 5 to 8.
     */
    private com.dradelio.components.RTextField jTextField1;
    private com.dradelio.components.RSpinner sourceSpin;
    private javax.swing.JLabel sourceTxt;
    private javax.swing.JPanel systemLinePanel;
    /**
     * The Systemline zone, stored in the upper nibble of byte 4.
     */
    private com.dradelio.components.RSpinner zoneSpinner;
    private javax.swing.JLabel zoneTxt;
    // End of variables declaration//GEN-END:variables
}
