/*
 * Gives a device-editor panel manual test controls for one box reached over a wired,
 * CAN-bus-capable control device: writing to its display, reading and writing internal or external
 * EEPROM, reading uptime and circuit IDs, and restarting it. Every handler follows the same path:
 * look up RakHelper through the global Lookup, get the control device from getControlDevice and
 * return silently if there is none, read the box number from jSpinner1, then call RakHelper with
 * the room and channel of the device stored by setDevice. setDevice must therefore run before any
 * button is pressed, because the handlers dereference that field once the connection check passes.
 * Results go back into the text fields on the right, and IOExceptions are mostly passed to
 * Exceptions.printStackTrace rather than shown.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.raapi.ControlDevice;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceWired;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.EEPROMSource;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.RakHelper;
import com.dradelio.raapi.ReadChannelSource;
import com.dradelio.raapi.structures.CanReqUptime;
import com.dradelio.raapi.structures.RakId;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;
import com.dradelio.util.Raw;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class DP_Rak8Advanced extends RPanel implements DPIDeviceRequired {

    /**
     * Device whose room and channel address every request; null until setDevice is called, and
     * replaced on each later call.
     */
    private Device d;
    /**
     * EEPROM address used by all four EEPROM handlers, both the internal and the external reads
     * and writes.
     */
    private JSpinner addressSpinner;
    /**
     * Circuit number from 1 to 8; only the internal EEPROM handlers use it, and they add one
     * before sending.
     */
    private JSpinner circuitSpinner;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton8;
    private JEditorPane jEditorPane1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    /**
     * Box number from 0 to 255, read by every handler and passed to RakHelper alongside room and
     * channel.
     */
    private JSpinner jSpinner1;
    /**
     * Keystroke pad: each printable key pressed here is sent to the box display, then the field is
     * emptied.
     */
    private JTextField jTextField1;
    private JTextField jTextField2;
    /**
     * Shows the result of an EEPROM read: hex bytes, the literal text "null", or the message of
     * the IOException.
     */
    private JTextField jTextField3;
    /**
     * Hex text that the EEPROM write handlers convert to bytes.
     */
    private JTextField jTextField4;
    /**
     * Shows only the last non-null ID read by the circuit scan, not all eight.
     */
    private JTextField jTextField5;
    private JButton readExButton;
    private JButton readIntButton;
    /**
     * Shows the box uptime as text, or "null" when no answer came back.
     */
    private JTextField uptime;

    /**
     * Components are built first so that setupPanelStyle finds them already in place when it
     * styles the panel.
     */
    public DP_Rak8Advanced() {
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);

    }

    /**
     * Creates every widget, loads its text from the bundle keys of this class, connects each
     * listener to its handler method, sets the spinner ranges and arranges everything with a
     * GroupLayout.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        jScrollPane1 = new JScrollPane();
        jEditorPane1 = new JEditorPane();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jTextField1 = new JTextField();
        jSpinner1 = new JSpinner();
        jTextField2 = new JTextField();
        jLabel1 = new JLabel();
        readIntButton = new JButton();
        addressSpinner = new JSpinner();
        jTextField3 = new JTextField();
        readExButton = new JButton();
        jButton1 = new JButton();
        jButton4 = new JButton();
        jTextField4 = new JTextField();
        jLabel2 = new JLabel();
        jButton5 = new JButton();
        uptime = new JTextField();
        jButton6 = new JButton();
        jButton7 = new JButton();
        jButton8 = new JButton();
        jTextField5 = new JTextField();
        circuitSpinner = new JSpinner();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();

        jScrollPane1.setViewportView(jEditorPane1);

        // Mnemonics.setLocalizedText sets both the label and the keyboard mnemonic from an '&'
        // marker in the bundle string.
        org.openide.awt.Mnemonics.setLocalizedText(jButton3, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jButton3.text")); // NOI18N
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jButton2.text")); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jTextField1.setText(NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jTextField1.text")); // NOI18N
        // keyPressed rather than keyTyped is used, so the handler also fires for keys without a
        // character; those are filtered out in the handler itself.
        jTextField1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jTextField1KeyPressed(evt);
            }
        });

        // Limits the box number to 0–255 in steps of one; since the model is built from int
        // values, getValue returns an Integer, which the handlers cast.
        jSpinner1.setModel(new SpinnerNumberModel(0, 0, 255, 1));

        jTextField2.setText(NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jTextField2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(readIntButton, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.readIntButton.text")); // NOI18N
        readIntButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                readIntButtonActionPerformed(evt);
            }
        });

        // Address spinner starts at 0 and moves in steps of one.
        addressSpinner.setModel(new SpinnerNumberModel(0, 0, 65565, 1));

        jTextField3.setText(NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jTextField3.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(readExButton, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.readExButton.text")); // NOI18N
        readExButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                readExButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jButton1.text")); // NOI18N
        jButton1.setToolTipText(NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jButton1.toolTipText")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButton4, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jButton4.text")); // NOI18N
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jTextField4.setText(NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jTextField4.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jButton5, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jButton5.text")); // NOI18N
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        uptime.setText(NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.uptime.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jButton6, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jButton6.text")); // NOI18N
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButton7, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jButton7.text")); // NOI18N
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButton8, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jButton8.text")); // NOI18N
        jButton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });

        jTextField5.setText(NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jTextField5.text")); // NOI18N

        // Circuit starts at 1 and is limited to 1–8.
        circuitSpinner.setModel(new SpinnerNumberModel(1, 1, 8, 1));

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jLabel3.text")); // NOI18N

        // Red text makes this label stand out next to the EEPROM write input field.
        jLabel4.setForeground(new Color(255, 0, 0));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(DP_Rak8Advanced.class, "DP_Rak8Advanced.jLabel4.text")); // NOI18N

        // Horizontally the buttons form a column on the left, and the input and result fields form
        // a column on the right with a 21-pixel gap between them; the two restart-area buttons sit
        // in their own row group at the bottom.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jButton2)
                            .addComponent(jButton3)
                            .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(jButton6, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addComponent(jButton4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(readExButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(readIntButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jButton1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jButton5, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addGap(21, 21, 21)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jTextField3)
                                .addGap(96, 96, 96))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jTextField5, GroupLayout.PREFERRED_SIZE, 310, GroupLayout.PREFERRED_SIZE)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                            .addComponent(jTextField4)
                                            .addComponent(uptime, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jLabel4))
                                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 281, GroupLayout.PREFERRED_SIZE)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(3, 3, 3)
                                        .addComponent(addressSpinner, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                        .addGap(34, 34, 34)
                                        .addComponent(jLabel3)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(circuitSpinner, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)))
                                .addGap(0, 0, Short.MAX_VALUE)))
                        .addGap(34, 34, 34))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jButton7)
                            .addComponent(jButton8))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
            );
        // Vertically the box spinner comes first, then the two display rows, then the stacked
        // EEPROM, uptime and scan buttons, laid out in parallel with the address/circuit spinners
        // and the result fields, and finally jButton7 and jButton8.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton3)
                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(readIntButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(readExButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton6))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(addressSpinner)
                            .addComponent(circuitSpinner)
                            .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(41, 41, 41)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel4))
                        .addGap(41, 41, 41)
                        .addComponent(uptime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton7, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton8)
                .addContainerGap(13, Short.MAX_VALUE))
            );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Returns null in two cases: when no connected device offers CAN_BUS, or when the one that
     * does is not a ControlDeviceWired. Every handler treats null as "do nothing", so pressing a
     * button while disconnected gives no feedback at all.
     */
    private ControlDeviceWired getControlDevice() {
        RacomInterface racom = RacomHelper.get();
        // The ability check comes first so that getCapableConnectedDevice is only asked once a
        // CAN_BUS device is known to be connected.
        if (racom.notConnected(ControlDeviceAbility.CAN_BUS)) {
            return null;
        }
        ControlDevice capableConnectedDevice = racom.getCapableConnectedDevice(ControlDeviceAbility.CAN_BUS);
        if (!(capableConnectedDevice instanceof ControlDeviceWired)) {
            // dit zou nooit mogen voorkomen, maar we gaan er toch van uit.
            return null;
        }
        return (ControlDeviceWired) capableConnectedDevice;
    }

    /**
     * Sends a fixed command to the device channel, then polls the box and shows the returned RakId
     * as text. An empty field means the poll returned null, while an IOException leaves the field
     * unchanged and only prints the stack trace.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        ControlDeviceWired td = getControlDevice();
        if (td == null) {
            return;
        }
        int box = (Integer) jSpinner1.getValue();
        RakId pollAyt;
        try {
            // The values 901 and 8 are passed to sendCommand unchanged; this call runs before the
            // poll, and if it throws, the poll is skipped.
            td.sendCommand(901, d.getChannel(), 8);
            pollAyt = rakHelp.pollAyt(d.getRoom(), d.getChannel(), box, td );
            if (pollAyt == null) {
                jTextField2.setText("");
            } else {
                jTextField2.setText(pollAyt.toString());
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Writes the five characters H, E, L, L, O one after another to the box display, all with the
     * same argument 20 and a 300 ms pause after each. The listener therefore takes at least 1.5 s
     * to return, and an IOException or interrupt stops the sequence at the character that failed.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        ControlDeviceWired td = getControlDevice();
        if (td == null) {
            return;
        }
        int box = (Integer) jSpinner1.getValue();

        try {
            rakHelp.writeDisplay(d.getRoom(), d.getChannel(), box, 'H', 20, td); // H
            Thread.sleep(300);
            rakHelp.writeDisplay(d.getRoom(), d.getChannel(), box, 'E', 20, td); // E
            Thread.sleep(300);
            rakHelp.writeDisplay(d.getRoom(), d.getChannel(), box, 'L', 20, td); // L
            Thread.sleep(300);
            rakHelp.writeDisplay(d.getRoom(), d.getChannel(), box, 'L', 20, td); // L
            Thread.sleep(300);
            rakHelp.writeDisplay(d.getRoom(), d.getChannel(), box, 'O', 20, td); // O
            Thread.sleep(300);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        }
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Sends the character of the pressed key to the box display with the argument 16, then pauses
     * 300 ms. The clear of the text field is queued before anything else, so the field is emptied
     * even when the key is ignored, when there is no connection, or when the send throws.
     */
    private void jTextField1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextField1KeyPressed
        try {
            // invokeLater runs the clear after this event has been handled, rather than changing
            // the document while the key event is still being processed.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    jTextField1.setText("");
                }
            });

            // Only key characters 0x00–0x7F are sent. For example 'A' (0x41) goes through, 'é'
            // (0xE9) is dropped, and keys such as Shift, whose keyChar is KeyEvent.CHAR_UNDEFINED
            // (0xFFFF), are also dropped.
            if (evt.getKeyChar() > 0x7f) {
                return;
            }
            RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
            ControlDeviceWired td = getControlDevice();
            if (td == null) {
                return;
            }
            int box = (Integer) jSpinner1.getValue();
            rakHelp.writeDisplay(d.getRoom(), d.getChannel(), box, evt.getKeyChar(), 16, td);
            Thread.sleep(300);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        }
    }//GEN-LAST:event_jTextField1KeyPressed

    /**
     * Reads the internal EEPROM of the selected circuit at the chosen address. jTextField3 shows
     * the bytes as hex, "null" when the helper returns no data, or the exception message on
     * IOException.
     */
    private void readIntButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_readIntButtonActionPerformed
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        ControlDeviceWired td = getControlDevice();
        if (td == null) {
            return;
        }
        int box = (Integer) jSpinner1.getValue();
        int address = (Integer) addressSpinner.getValue();
        // The value sent is the spinner value plus one: circuit 1 in the spinner is sent as 2, and
        // circuit 8 as 9.
        int circuit = (Integer) circuitSpinner.getValue() + 1;
        byte[] readInternalEeprom;
        try {
            readInternalEeprom = rakHelp.readEeprom(d.getRoom(), d.getChannel(), box, circuit, address, EEPROMSource.Internal, td);
        } catch (IOException ex) {
            jTextField3.setText(ex.getMessage());
            Exceptions.printStackTrace(ex);
            return;
        }
        if (readInternalEeprom == null) {
            jTextField3.setText("null");
            return;
        }

        jTextField3.setText(Raw.ByteArrayTohexString(readInternalEeprom));
    }//GEN-LAST:event_readIntButtonActionPerformed

    /**
     * Reads the external EEPROM at the chosen address and shows the result in jTextField3, the
     * same way as the internal read. The circuit spinner is ignored here, and the fixed value 0xaa
     * is sent in its place.
     */
    private void readExButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_readExButtonActionPerformed
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        ControlDeviceWired td = getControlDevice();
        if (td == null) {
            return;
        }
        int box = (Integer) jSpinner1.getValue();
        int address = (Integer) addressSpinner.getValue();
        // Despite its name, this variable holds the external EEPROM data read below.
        byte[] readInternalEeprom;
        try {
            readInternalEeprom = rakHelp.readEeprom(d.getRoom(), d.getChannel(), box, 0xaa, address, EEPROMSource.External, td);
        } catch (IOException ex) {
            jTextField3.setText(ex.getMessage());
            Exceptions.printStackTrace(ex);
            return;
        }
        if (readInternalEeprom == null) {
            jTextField3.setText("null");
            return;
        }

        jTextField3.setText(Raw.ByteArrayTohexString(readInternalEeprom));
    }//GEN-LAST:event_readExButtonActionPerformed

    /**
     * Writes the bytes parsed from the hex text in jTextField4 to the internal EEPROM of the
     * selected circuit at the chosen address. Nothing is shown on success; an IOException is only
     * printed.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        ControlDeviceWired td = getControlDevice();
        if (td == null) {
            return;
        }
        int box = (Integer) jSpinner1.getValue();
        // Adds one to the circuit in the same way as the internal read, so that reads and writes
        // for one spinner setting reach the same circuit.
        int circuit = (Integer)circuitSpinner.getValue()+1;
        int address = (Integer) addressSpinner.getValue();
        byte[] data = Raw.hexStringToByteArray(jTextField4.getText());
        try {
            rakHelp.writeEeprom(d.getRoom(), d.getChannel(), box, circuit, address, data, EEPROMSource.Internal, td);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Writes the hex bytes from jTextField4 to the external EEPROM at the chosen address, with
     * 0xaa as the circuit argument, as in the external read. The circuit spinner does not affect
     * this call.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        ControlDeviceWired td = getControlDevice();
        if (td == null) {
            return;
        }
        int box = (Integer) jSpinner1.getValue();
        int address = (Integer) addressSpinner.getValue();
        byte[] data = Raw.hexStringToByteArray(jTextField4.getText());
        try {
            rakHelp.writeEeprom(d.getRoom(), d.getChannel(), box, 0xaa, address, data, EEPROMSource.External, td);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }


    }//GEN-LAST:event_jButton4ActionPerformed

    /**
     * Asks the box for its uptime and shows the string form in the uptime field. The text "null"
     * is shown when the helper returns null, while an IOException leaves the previous text in
     * place.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        ControlDeviceWired td = getControlDevice();
        if (td == null) {
            return;
        }
        int box = (Integer) jSpinner1.getValue();
        CanReqUptime readUptime;
        try {
            readUptime = rakHelp.readUptime(d.getRoom(), d.getChannel(), box, td );
            if (readUptime == null) {
                uptime.setText("null");
                return;
            }
            uptime.setText(readUptime.getStringValue());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }


    }//GEN-LAST:event_jButton5ActionPerformed

    /**
     * Scans indices 0 to 7, reading 4 bytes from ReadChannelSource.ID for each with flags 0 and
     * offset 0. Every result is printed to standard output, but jTextField5 keeps only the last
     * non-null one. An IOException on any index stops the scan, and the indices after it are not
     * read.
     */
    private void jButton6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        ControlDeviceWired td = getControlDevice();
        if (td == null) {
            return;
        }
        int box = (Integer) jSpinner1.getValue();
        byte[][] findCircuits;
        int flags = 0;
        try {
            // Each preallocated row is replaced by the array that readChannel returns, which may
            // be null, so the rows are not guaranteed to hold 4 bytes.
            findCircuits = new byte[8][4];
            for (int i = 0; i < 8; i++) {
                findCircuits[i] = rakHelp.readChannel(d.getRoom(), d.getChannel(), box, i, flags, 0L, 4, ReadChannelSource.ID, td);
                if (findCircuits[i] != null) {
                    System.out.println(Raw.ByteArrayTohexString(findCircuits[i]));
                    jTextField5.setText(Raw.ByteArrayTohexString(findCircuits[i]));
                } else {
                    System.out.println("null");
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }//GEN-LAST:event_jButton6ActionPerformed

    private void jButton7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton7ActionPerformed
    }//GEN-LAST:event_jButton7ActionPerformed

    /**
     * Asks RakHelper to restart the selected box; the box number is read before the connection
     * check, but it is only used if a control device is present.
     */
    private void jButton8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton8ActionPerformed
        RakHelper rakHelp = Lookup.getDefault().lookup(RakHelper.class);
        int box = (Integer) jSpinner1.getValue();
        ControlDeviceWired td = getControlDevice();
        if (td == null) {
            return;
        }
        try {
            rakHelp.restartBox(d.getRoom(), d.getChannel(), box, td);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }//GEN-LAST:event_jButton8ActionPerformed

    /**
     * Stores the device used to address the box and always returns true; it does not check the
     * argument, so passing null makes the next handler that passes the connection check throw.
     */
    @Override
    public boolean setDevice(Device d) {
        this.d = d;
        return true;
    }

}
