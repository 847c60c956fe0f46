/*
 * Shows and edits one channel of a room as a row: a 0–255 slider, a percent spinner kept in step
 * with it, two relay checkboxes that stand in for the slider on blind and curtain channels, a
 * title field, a colour picker button and a device radio. Any level edit ends in sendLevel. In
 * scene-setting mode it only reports a level event. Otherwise it disables the controls, sends the
 * level on a shared single-thread executor, and re-enables them on the event thread. The row
 * listens to its Channel for title, type and device changes, and reports title, type and level
 * changes to one listener. That listener is used without a null check, so
 * addpropertyChangeListener must run before assignChannel, fire or sendLevel.
 */
package com.dradelio.roomeditor;

import com.dradelio.raapi.Channel;
import com.dradelio.raapi.ChannelType;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.LevelInfo;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.RoomLevelInfo;
import com.dradelio.raapi.RoomType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A JPanel that represents a channel in a room
 *
 */
public class AdvancedChannelRow extends ChannelRow implements PropertyChangeListener {

    /**
     * Event names sent to the registered listener. Level events carry a null old value and the
     * slider value as the new one, title events carry the channel's stored title and the edited
     * text, and type events carry the previous and new picker types.
     */
    public static final String CHANNEL_LEVEL_CHANGED_PROPERTY = "CHANNEL_LEVEL_CHANGED_PROPERTY";
    public static final String CHANNEL_TITLE_CHANGED_PROPERTY = "CHANNEL_TITLE_CHANGED_PROPERTY";
    public static final String CHANNEL_TYPE_PROPERTY = "CHANNEL_TYPE_PROPERTY";
    private static final Logger LOG = LoggerFactory.getLogger(AdvancedChannelRow.class);
    /**
     * serial version.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null after resetValues. Any value below 1 makes levelSpinnerStateChanged ignore edits and
     * makes sendLevel(true) skip sending outside discovery mode.
     */
    private Integer scene;

    /**
     * Holds a single listener rather than a list, so each addpropertyChangeListener call replaces
     * the previous one.
     */
    private PropertyChangeListener propertyChangeListener;
    /**
     * Set while code pushes a value into the spinner, so levelSpinnerStateChanged sees the echo
     * and neither copies it back nor sends it a second time.
     */
    private boolean spinChanging = false;
    /**
     * Extra level data for the current scene, taken from a RoomLevelInfo room or from the colour
     * dialog. It is cleared when the scene is 0 or below and by resetValues.
     */
    private LevelInfo levelInfo;
    /**
     * COLORTEMPERATURE, RGB or null. It is kept so the type event can report the value it
     * replaces.
     */
    private ChannelType colorPickerType;

    /**
     * Creates a channel row with the relay controls hidden.
     */
    public AdvancedChannelRow() {
        // Leaves chanId, scene and the deviceRadio alias unset; only the id constructor sets them.
        initComponents();
        relayA.setVisible(false);
        relayA.setEnabled(false);
        relayB.setVisible(false);
        relayB.setEnabled(false);

    }

    /**
     * Creates an channel Row for id chanId
     *
     * @param id the id of the row
     */
    public AdvancedChannelRow(int id) {
        initComponents();

        // Points the inherited deviceRadio field at this row's generated radio, so calls such as
        // deviceRadio.setText in assignChannel change the visible control.
        this.deviceRadio = deviceRadioCore;

        this.chanId = id;
        this.chan = null;
        // Starts at scene 1, so the scene checks in levelSpinnerStateChanged and sendLevel pass
        // before any setScene call.
        this.scene = 1;

        // Id 0 is the all-channels row. Its button shows the bundled "ALL" text and its title
        // cannot be edited.
        identButton.setText(id == 0 ? BUNDLE.getString("ALL") : Integer.toString(id));
        if (id == 0) {
            channelTitle.setEnabled(false);
        }

        // Reports a title change only while a channel is assigned and the text differs from the
        // channel's stored title. Setting the field to the channel's own title, as assignChannel
        // does, raises no event.
        channelTitle.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                if (getChan() != null
                        && !chan.getTitle().equals(channelTitle.getText())) {
                    fire();
                }

            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                // Unlike the other two callbacks, an empty field is not reported here, so clearing
                // the title sends no event.
                if (getChan() != null && !channelTitle.getText().isEmpty()
                        && !chan.getTitle().equals(channelTitle.getText())) {
                    fire();
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                if (getChan() != null && !chan.getTitle().equals(channelTitle.getText())) {
                    fire();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. updatePickerType, fire, sendLevel and the colour dialog all
     * call this one directly.
     */
    void addpropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        this.propertyChangeListener = propertyChangeListener;
    }

    /**
     * Needs both the listener and chan to be set. Nothing is written to the channel here; only
     * save does that.
     */
    public void fire() {
        propertyChangeListener.propertyChange(new PropertyChangeEvent(this, CHANNEL_TITLE_CHANGED_PROPERTY, chan.getTitle(), channelTitle.getText()));
    }

    /**
     * Copies the edited text into the channel. Until this runs, title edits exist only in the
     * field and in the events it raised.
     */
    void save() {
        if (getChan() != null) {
            getChan().setTitle(channelTitle.getText());
        }

    }

    /**
     * Shows either the slider or the relay pair, never both. The enabled state of each control is
     * left as it is.
     */
    public void setLevelAsRelay(boolean showRelay) {
        channelSlider.setVisible(!showRelay);
        relayA.setVisible(showRelay);
        relayB.setVisible(showRelay);
    }

    public void updateCurtainsSlider() {
        //update curtain relays according to slider
        int val = ((byte) channelSlider.getValue()) & 0xFF;

        relayB.setSelected((val & 0x80) == 0x80);
        relayA.setSelected((val & 0x40) == 0x40);
    }

    /**
     * A null roomType means the current room's type is used. Without a channel, only the room
     * decides. With a channel, relays show when the channel type is DEFAULT or null in a blind or
     * curtain room, or when the channel type is BLIND in any room.
     */
    void updateRoomType(RoomType roomType) {
        if (roomType == null) {
            roomType = room.getType();
        }
        boolean roomBlinds = RoomType.BLIND == roomType || RoomType.CURTAIN == roomType;
        if (chan == null) {
            setLevelAsRelay(roomBlinds);
            return;
        }
        boolean showRelay = ((ChannelType.DEFAULT == this.chan.getType()
                || null == this.chan.getType()) && roomBlinds) || ChannelType.BLIND == this.chan.getType();
        setLevelAsRelay(showRelay);
    }

    /**
     * There are three outcomes. Both arguments null shows the error texts. A null channel gives a
     * placeholder row with level 0, no picker and a generic title. Otherwise the channel is
     * attached, its devices listed and its title and picker type shown.
     */
    public void assignChannel(Room room, Channel chan) {

        this.room = room;
        if (chan == null && room == null) {
            this.deviceRadio.setText(BUNDLE.getString("ERROR LOADING"));
            channelTitle.setText(BUNDLE.getString("ERROR LOADING, RELOAD SOFTWARE"));
            return;
        }
        if (chan == null) {
            setSliderValue(0);
            colorPickerButton.setVisible(false);
            deviceRadio.setText(BUNDLE.getString("ROOM DEVICES"));
            if (chanId == 0) {
                channelTitle.setText(BUNDLE.getString("ALL CHANNELS"));
            } else {
                // For example, chanId 3 gives the bundle's "CHANNEL {0}" pattern filled with 3.
                channelTitle.setText(MessageFormat.format(BUNDLE.getString("CHANNEL {0}"), chanId));
            }
            return;
        }
        // A failed device lookup only marks the radio text. The channel is still attached below.
        try {
            //get devices
            List<DeviceBasic> adev = chan.findAttachedDevices();
            setDevices(adev);
        } catch (Exception e) {
            deviceRadio.setText("FAILED!");
        }
        this.chan = chan;
        // The channel holds this row only weakly through the WeakListeners wrapper, so the
        // listener does not keep an otherwise unused row alive.
        chan.addPropertyChangeListener(WeakListeners.propertyChange(this, chan));

        this.chanId = chan.getChannelId();
        // The text equals the channel title here, so the document listener raises no title event.
        this.channelTitle.setText(chan.getTitle());
        // Raises a type event, so the listener must already be registered.
        updatePickerType(this.chan.getType());

    }

    /**
     * A null type or discovery mode hides the picker and returns before any event is raised.
     * Otherwise COLORTEMPERATURE and RGB show a matching icon, and any other type hides the
     * button.
     */
    public void updatePickerType(ChannelType type) {
        if (type == null || ChannelsMode.DISCOVERY.equals(mode)) {
            colorPickerButton.setVisible(false);
            colorPickerType = null;
            return;
        }
        final ChannelType oldColorPickerType = colorPickerType;
        colorPickerButton.setBorderPainted(false);
        switch (type) {
            case COLORTEMPERATURE:
                colorPickerButton.setVisible(true);
                colorPickerButton.setIcon(new ImageIcon(getClass().getResource("/com/dradelio/roomeditor/ctIcon.png")));

                colorPickerType = type;
                break;
            case RGB:
                colorPickerButton.setVisible(true);
                colorPickerButton.setIcon(new ImageIcon(getClass().getResource("/com/dradelio/roomeditor/rgbIcon.png")));
                colorPickerType = type;
                break;
            default:
                colorPickerButton.setVisible(false);
                colorPickerType = null;
                break;
        }
        // Called directly rather than through PropertyChangeSupport, so the event goes out even
        // when the old and new types are the same.
        this.propertyChangeListener
                .propertyChange(new PropertyChangeEvent(this, CHANNEL_TYPE_PROPERTY, oldColorPickerType, colorPickerType));

    }

    public boolean isPickerVisible() {
        return this.colorPickerButton.isVisible();
    }

    public ChannelType getColorPickerType() {
        return colorPickerType;
    }

    /**
     * A scene of 0 or below clears levelInfo and zeroes the level. The spinner and relays are
     * disabled, and the slider and picker stay usable only in discovery mode. A positive scene
     * loads this channel's stored level, but only when a room is set; otherwise just the scene
     * number changes.
     */
    public void setScene(int scene) {
        this.scene = scene;
        if (scene <= 0) {
            this.levelInfo = null;
            // The slider's change listener passes the 0 on to the spinner and relays.
            setSliderValue(0);
            this.levelSpinner.setEnabled(false);
            this.relayA.setEnabled(false);
            this.relayB.setEnabled(false);
            this.channelSlider.setEnabled(ChannelsMode.DISCOVERY.equals(mode));
            this.colorPickerButton.setEnabled(ChannelsMode.DISCOVERY.equals(mode));

            return;
        }
        //grab the information from the Room obj!
        if (this.room != null) {
            this.levelSpinner.setEnabled(true);
            this.relayA.setEnabled(true);
            this.relayB.setEnabled(true);
            this.channelSlider.setEnabled(true);
            this.colorPickerButton.setEnabled(true);
            // Reads the room's stored level for this channel and scene. For example, 128 puts the
            // slider at its midpoint and the line below puts byte 0x80 into the spinner.
            setSliderValue(room.getsceneLevel(chanId, scene));
            levelSpinner.setByteValue((byte) (channelSlider.getValue() & 0xFF));
            // Only RoomLevelInfo rooms supply level info. With other room types, levelInfo keeps
            // its previous value.
            if (room instanceof RoomLevelInfo) {
                levelInfo = ((RoomLevelInfo) room).getLevelInfo(chanId, scene);
            }

        }
    }

    public LevelInfo getLevelInfo() {
        return levelInfo;
    }

    /**
     * @param rows the rows to set
     */
    public void setRows(AdvancedChannelRow[] rows) {
        // Giving a row this array makes sendLevel address channel 0 and copy the sent level into
        // entries 1 to 15, so the array needs at least 16 slots.
        this.rows = rows;
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of
     * this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        identButton = new JButton();
        channelSlider = new JSlider();
        levelSpinner = new PercentSpinner();
        relayA = new JCheckBox();
        relayB = new JCheckBox();
        channelTitle = new JTextField();
        deviceRadioCore = new JRadioButton();
        colorPickerButton = new JButton();

        // Caps the row height at 40 pixels so stacked rows do not stretch vertically.
        setMaximumSize(new Dimension(32767, 40));

        identButton.setText(NbBundle.getMessage(AdvancedChannelRow.class, "AdvancedChannelRow.identButton.text")); // NOI18N
        // A click reaches both this listener and the action listener below, so identRadioReleased
        // and ident both run.
        identButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                identButtonMouseClicked(evt);
            }
        });
        identButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                identButtonActionPerformed(evt);
            }
        });

        // The slider holds raw levels from 0 to 255 and starts disabled until setScene or a mode
        // change enables it.
        channelSlider.setMajorTickSpacing(14);
        channelSlider.setMaximum(255);
        channelSlider.setMinorTickSpacing(7);
        channelSlider.setPaintTicks(true);
        channelSlider.setEnabled(false);
        channelSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                channelSliderStateChanged(evt);
            }
        });
        channelSlider.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                channelSliderMouseDragged(evt);
            }
        });
        // Pressing and dragging only show the tooltip; sending happens on mouse or key release.
        channelSlider.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                channelSliderMousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                channelSliderMouseReleased(evt);
            }
        });
        channelSlider.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                channelSliderKeyReleased(evt);
            }
        });

        // The spinner works in percent, 0 to 100 in steps of 1, with the byte conversion left to
        // PercentSpinner.
        levelSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        levelSpinner.setEnabled(false);
        levelSpinner.setVerifyInputWhenFocusTarget(false);
        levelSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                levelSpinnerStateChanged(evt);
            }
        });

        relayA.setText(BUNDLE.getString("AdvancedChannelRow.relayA.text")); // NOI18N
        relayA.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                relayAActionPerformed(evt);
            }
        });

        relayB.setText(BUNDLE.getString("AdvancedChannelRow.relayB.text")); // NOI18N
        relayB.setToolTipText(BUNDLE.getString("AdvancedChannelRow.relayB.toolTipText")); // NOI18N
        relayB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                relayBActionPerformed(evt);
            }
        });

        channelTitle.setText(NbBundle.getMessage(AdvancedChannelRow.class, "AdvancedChannelRow.channelTitle.text")); // NOI18N

        deviceRadioCore.setSelected(true);
        // This placeholder text stays until assignChannel replaces it.
        deviceRadioCore.setText(ResourceBundle.getBundle("com/dradelio/roomeditor/Bundle").getString("ERROR LOADING DEVICE INFO")); // NOI18N
        deviceRadioCore.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                deviceRadioCoreMouseReleased(evt);
            }
        });

        colorPickerButton.setText(NbBundle.getMessage(AdvancedChannelRow.class, "AdvancedChannelRow.colorPickerButton.text")); // NOI18N
        colorPickerButton.setBorder(null);
        colorPickerButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                colorPickerButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(identButton, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(channelSlider, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
                .add(0, 0, 0)
                .add(relayA, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(relayB)
                .add(0, 0, 0)
                .add(levelSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(channelTitle, GroupLayout.PREFERRED_SIZE, 10, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(colorPickerButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(deviceRadioCore, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(identButton)
            .add(layout.createSequentialGroup()
                .add(1, 1, 1)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(levelSpinner, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(deviceRadioCore)
                    .add(channelTitle)
                    .add(channelSlider, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(relayA)
                    .add(relayB)
                    .add(colorPickerButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Every slider change, whether from the user, setLevel or setSliderValue, is copied into the
     * spinner and relays. The spinChanging flag stops the spinner's own listener from echoing the
     * value back and sending it. Nothing is sent from here.
     */
    private void channelSliderStateChanged(ChangeEvent evt) {//GEN-FIRST:event_channelSliderStateChanged
        int val = channelSlider.getValue();

        spinChanging = true;
        levelSpinner.setByteValue((byte) (val & 0xFF));
        updateCurtainsSlider();
        spinChanging = false;

    }//GEN-LAST:event_channelSliderStateChanged

    /**
     * Handles changes on the attached channel: a new title replaces the field text, a type change
     * re-evaluates relays and the picker, and a device change relists the devices.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if (evt.getPropertyName().equals("title")) {
            channelTitle.setText((String) evt.getNewValue());
        } else if (evt.getPropertyName().equals("type")) {
            //update UI for curtain widget etc
            updateRoomType(null);
            // Raises a type event toward the listener.
            updatePickerType(this.chan.getType());
        } else if (evt.getPropertyName().equals("device")) {
            //update the attached devices
            List<DeviceBasic> devs = chan.findAttachedDevices();
            setDevices(devs);

        }

    }

    /**
     * If the text differs from the channel title, the document listener raises a title event.
     */
    public void forceEditText(String val) {
        channelTitle.setText(val);
        channelTitle.requestFocus();
    }

    /**
     * Only moves the slider. Its change listener syncs the spinner and relays, but nothing is
     * sent, which lets the all-channels row mirror a level here.
     */
    @Override
    public void setLevel(int val) {
        channelSlider.setValue(val);
    }

    @Override
    public int getLevel() {
        return channelSlider.getValue();
    }

    public void setUseLevels(boolean useLevels) {
        levelSpinner.setUseLevels(useLevels);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables

    private JRadioButton deviceRadioCore;
    protected JButton identButton;

    private JSlider channelSlider;
    private JTextField channelTitle;
    private JButton colorPickerButton;
    private PercentSpinner levelSpinner;
    private JCheckBox relayA;
    private JCheckBox relayB;
    // End of variables declaration//GEN-END:variables

    private void deviceRadioCoreMouseReleased(MouseEvent evt) {//GEN-FIRST:event_deviceRadioCoreMouseReleased

        super.deviceRadioReleased(evt);
    }//GEN-LAST:event_deviceRadioCoreMouseReleased

    private void identButtonMouseClicked(MouseEvent evt) {//GEN-FIRST:event_identButtonMouseClicked

        super.identRadioReleased(evt);
    }//GEN-LAST:event_identButtonMouseClicked

    /**
     * A slider disabled by an in-flight send ignores the release, so at most one send per row is
     * queued at a time.
     */
    private void channelSliderMouseReleased(MouseEvent evt) {//GEN-FIRST:event_channelSliderMouseReleased
        if (!channelSlider.isEnabled()) {
            return;
        }
        sendLevel(true);

        pop.setVisible(false);
    }//GEN-LAST:event_channelSliderMouseReleased

    private void channelSliderKeyReleased(KeyEvent evt) {//GEN-FIRST:event_channelSliderKeyReleased
        if (!channelSlider.isEnabled()) {
            return;
        }
        sendLevel(true);
    }//GEN-LAST:event_channelSliderKeyReleased

    private void channelSliderMousePressed(MouseEvent evt) {//GEN-FIRST:event_channelSliderMousePressed

        showToolTip(evt);

    }//GEN-LAST:event_channelSliderMousePressed

    private void channelSliderMouseDragged(MouseEvent evt) {//GEN-FIRST:event_channelSliderMouseDragged

        showToolTip(evt);

    }//GEN-LAST:event_channelSliderMouseDragged

    /**
     * Holding Shift while clicking passes true to ident. An IOException is only reported through
     * Exceptions.printStackTrace.
     */
    private void identButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_identButtonActionPerformed
        try {
            if ((evt.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
                ident(true);
            } else {
                ident(false);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }//GEN-LAST:event_identButtonActionPerformed

    /**
     * User spinner edits are ignored when there is no scene, no room, a room id of 0, or while
     * code is setting the spinner itself.
     */
    private void levelSpinnerStateChanged(ChangeEvent evt) {//GEN-FIRST:event_levelSpinnerStateChanged

        if (scene == null || scene < 1) {
            return;
        }
        if (null == room || this.room.getRoomId() == 0) {
            return;
        }
        if (spinChanging) {
            return;
        }
        //update the slider
        channelSlider.setValue(levelSpinner.getByteValue() & 0xFF);
        sendLevel(true);
    }//GEN-LAST:event_levelSpinnerStateChanged

    private void relayAActionPerformed(ActionEvent evt) {//GEN-FIRST:event_relayAActionPerformed
        // Both relay handlers rebuild the full level from both boxes: A adds 64 (0x40) and B adds
        // 128 (0x80). Both checked gives 192, and neither gives 0.
        int val = (relayA.isSelected() ? 0x40 : 0x00) + (relayB.isSelected() ? 0x80 : 0x00);
        channelSlider.setValue(val);
        sendLevel(true);
    }//GEN-LAST:event_relayAActionPerformed

    private void relayBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_relayBActionPerformed

        int val = (relayA.isSelected() ? 0x40 : 0x00) + (relayB.isSelected() ? 0x80 : 0x00);
        channelSlider.setValue(val);
        sendLevel(true);
    }//GEN-LAST:event_relayBActionPerformed

    /**
     * Opens a modal colour dialog. When it closes through an option, the chooser's level goes to
     * the slider, its level info is adopted, and a level event is raised.
     */
    private void colorPickerButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_colorPickerButtonActionPerformed
        final ColorControl myChooser = new ColorControl();

        DialogDisplayer dialogDisplayer = Lookup.getDefault().lookup(DialogDisplayer.class);
        String title;
        if (chan == null) {
            title = "All";
        } else {
            title = "Channel " + chan.getChannelId();
        }
        // The listener runs when an option is chosen. It reads the level and info from the chooser
        // after the user has finished.
        DialogDescriptor desc = new DialogDescriptor(myChooser, title, true, e -> {
            channelSlider.setValue(myChooser.getLevel());
            // Adopts the chooser's info when none is held or LevelInfo.equals reports a
            // difference.
            if (levelInfo == null || !levelInfo.equals(myChooser.getLevelInfo())) {
                levelInfo = myChooser.getLevelInfo();
            }
            // The all-channels row hands the same level info to rows 1 to 15, so a single pick
            // covers the whole room.
            if (chan == null) {  //set all the levelInfo's correctly!
                for (int i = 1; i < 16; i++) {
                    if (rows[i] instanceof AdvancedChannelRow) {
                        ((AdvancedChannelRow) rows[i]).levelInfo = levelInfo;
                    }
                }
            }
            propertyChangeListener.propertyChange(new PropertyChangeEvent(this, CHANNEL_LEVEL_CHANGED_PROPERTY, null, channelSlider.getValue()));

        });
        myChooser.setDialogDescriptor(desc);
        myChooser.setAdvancedChannelRow(this);

        // The dialog starts invalid. The chooser holds the descriptor, so it alone can make it
        // valid again.
        desc.setValid(false);
        dialogDisplayer.notify(desc);
    }//GEN-LAST:event_colorPickerButtonActionPerformed

    /**
     * @return the room
     */
    protected Room getRoom() {
        return room;
    }

    /**
     * Takes a spinner-unit level, converts it through the spinner to a byte, and moves the slider
     * to match. mustSelectScene is false, so no level event is raised and no scene or room check
     * applies.
     */
    public void updateAndSend(int level) {
        spinChanging = true;
        this.levelSpinner.setValue(level);
        this.channelSlider.setValue(levelSpinner.getByteValue() & 0xFF);
        spinChanging = false;

        sendLevel(false);

    }

    /**
     * Takes a raw slider value from 0 to 255. The slider listener updates the spinner under its
     * own guard.
     */
    public void updateAndSendVal(int levelVal) {
        this.channelSlider.setValue(levelVal);
        sendLevel(false);
    }

    /**
     * One thread shared by all rows, so sends run one at a time in the order they were submitted.
     */
    protected static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Seven permits shared by all rows. Each send waits up to seven seconds for one and releases
     * it in the finally block.
     */
    private static final Semaphore SEMA = new Semaphore(7);
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/roomeditor/Bundle");

    /**
     * In scene-setting mode only a level event is raised and nothing is sent. Otherwise the
     * controls are locked, the level is sent on EXECUTOR, and the controls are unlocked on the
     * event thread. mustSelectScene adds the scene and room checks and the level event.
     */
    public void sendLevel(boolean mustSelectScene) {
        if (mode == ChannelsMode.SCENE_SETTING) {
            final int level = getLevel();
            propertyChangeListener.propertyChange(new PropertyChangeEvent(this, AdvancedChannelRow.CHANNEL_LEVEL_CHANGED_PROPERTY, null, level));
            return;
        }
        final AdvancedChannelRow self = this;
        try {
            SEMA.tryAcquire(7, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            return;
        }
        // Focus is recorded before disabling, because disabling the focus owner moves focus away
        // and it could not be restored afterwards.
        final boolean isSliderSelected = channelSlider.isFocusOwner();
        JSpinner.DefaultEditor editor = ((JSpinner.DefaultEditor) levelSpinner.getEditor());
        final boolean isSpinnerSelected = editor.getTextField().isFocusOwner();
        channelSlider.setEnabled(false);
        levelSpinner.setEnabled(false);
        colorPickerButton.setEnabled(false);
        relayA.setEnabled(false);
        relayB.setEnabled(false);
        // The level is read now, on the calling thread, so slider moves made while the send waits
        // in the queue do not change what is sent.
        final int sentLevel = getLevel();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //determine level
                    int level = sentLevel;
                    // Discovery mode sends even without a scene or room. Outside it, a scene below
                    // 1 or a negative room id skips the send, and the finally block still unlocks
                    // the controls.
                    if (mustSelectScene && !ChannelsMode.DISCOVERY.equals(mode)) {
                        if (scene == null || scene < 1) {
                            return;
                        }
                        if (room == null || room.getRoomId() < 0) {
                            return;
                        }
                    }
                    if (mustSelectScene) {
                        // This listener call runs on the executor thread, not the event thread.
                        propertyChangeListener.propertyChange(new PropertyChangeEvent(self, AdvancedChannelRow.CHANNEL_LEVEL_CHANGED_PROPERTY, null, level));
                    }
                    if (rows != null) {
                        //channel 0 addresses the whole room
                        RacomHelper.get().sendLevel(room.getRoomId(), 0, level, null);

                        // Other rows are updated on the event thread. Their setLevel only moves
                        // their sliders and sends nothing more.
                        SwingUtilities.invokeLater(() -> {
                            for (int i = 1; i < 16; i++) {
                                if (rows[i] != null) {
                                    rows[i].setLevel(level);
                                    rows[i].invalidate();
                                }
                            }
                        });
                    } else if (getChan() != null) {
                        RacomHelper.get().sendLevel(room.getRoomId(), chanId, level, null);
                    }

                } finally {
                    SEMA.release();

                    // Runs after every outcome, including early returns and exceptions, so the
                    // controls disabled above are always re-enabled.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            levelSpinner.setEnabled(true);
                            relayA.setEnabled(true);
                            relayB.setEnabled(true);
                            channelSlider.setEnabled(true);
                            colorPickerButton.setEnabled(true);

                            if (isSliderSelected) {
                                channelSlider.requestFocus();
                            } else if (isSpinnerSelected) {
                                JSpinner.DefaultEditor editor = ((JSpinner.DefaultEditor) levelSpinner.getEditor());
                                editor.getTextField().requestFocus();
                            }
                        }
                    });
                }
            }
        });
    }

    public void updatePercentage() {
        //TODO DEAL WITH LEVEL SPINNER
    }

    /**
     * Builds a menu item with the given action command, so a single listener can handle many
     * items.
     */
    public static JMenuItem menuItem(String label, ActionListener listener, String command) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(listener);
        item.setActionCommand(command);
        return item;
    }

    public void setSliderValue(int val) {
        channelSlider.setValue(val);
    }

    /**
     * STANDARD shows the spinner and lets the other controls follow its enabled state, which
     * setScene sets. DISCOVERY hides the spinner and enables everything regardless of scene.
     * SCENE_SETTING keeps the picker off and hides the device radio.
     */
    @Override
    protected void setModeInteral(ChannelsMode mode) {
        switch (mode) {
            case STANDARD: {
                levelSpinner.setVisible(true);
                boolean showAll = levelSpinner.isEnabled();
                channelSlider.setEnabled(showAll);
                colorPickerButton.setEnabled(showAll);
                relayA.setEnabled(showAll);
                relayB.setEnabled(showAll);
                deviceRadioCore.setVisible(true);
                break;
            }
            case DISCOVERY:
                levelSpinner.setVisible(false);
                channelSlider.setEnabled(true);
                colorPickerButton.setEnabled(true);
                relayA.setEnabled(true);
                relayB.setEnabled(true);
                deviceRadioCore.setVisible(true);
                break;
            case SCENE_SETTING: {
                levelSpinner.setVisible(true);
                boolean showScene = levelSpinner.isEnabled();
                channelSlider.setEnabled(showScene);
                colorPickerButton.setEnabled(false);
                relayA.setEnabled(showScene);
                relayB.setEnabled(showScene);
                deviceRadioCore.setVisible(false);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Reported by isVirtual. Only the background colour uses it otherwise.
     */
    private boolean deleted = false;

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
        setColorInt();
    }

    public boolean isVirtual() {
        return deleted;
    }

    private boolean selected = false;

    public void setSelected(boolean selected) {
        this.selected = selected;
        setColorInt();
    }

    /**
     * Selected (blue) wins over deleted (pink), which wins over the default background. With the
     * default colour, a device radio whose text is the bundle's multiple-devices message is
     * painted orange instead.
     */
    private void setColorInt() {

        Color color = null;
        //determine correct color
        if (selected) {
            color = new Color(10, 153, 255);
        } else if (deleted) {
            color = new Color(255, 153, 153);
        } else {
            color = getDefaultBackground();
        }

        if (BUNDLE.getString("MULTIPLE DEVICES!").equals(deviceRadioCore.getText()) && color == getDefaultBackground()) {
            deviceRadioCore.setBackground(Color.ORANGE);
        } else {
            deviceRadioCore.setBackground(color);
        }

        channelSlider.setBackground(color);
        setBackground(color);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Steps the spinner by one unit in the given direction, moves the slider to match, and sends
     * without scene checks or a level event.
     */
    public void nudgeLevel(boolean increase) {
        spinChanging = true;
        levelSpinner.nudgeLevel(increase);
        channelSlider.setValue(levelSpinner.getByteValue() & 0xFF);
        spinChanging = false;

        sendLevel(false);
    }

    public int getChanId() {
        return this.chanId;

    }

    /**
     * A null scene blocks spinner-driven sends until setScene is called again. Hiding the picker
     * here raises no type event, unlike updatePickerType.
     */
    void resetValues() {
        scene = null;
        levelInfo = null;
        colorPickerType = null;
        colorPickerButton.setVisible(false);
    }

}
