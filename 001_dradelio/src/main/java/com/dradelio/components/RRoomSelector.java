/*
 * Lets the user pick a room and a channel, each from a combo box backed by a list model, with a
 * numeric spinner beside it for custom numbers. The room list is rebuilt from the House obtained
 * through DBAccess. It holds optional sentinel entries plus the house's rooms sorted with
 * RoomSorter. The channel list is rebuilt for whichever room is selected. Callers push values in
 * through setDevice, setRoomChannel or setDeviceRoomChannel, which resolve numbers to Room and
 * Channel objects and end in setRoomChannelObjects; getRoomNumber and getChannelNumber turn the
 * selection back into numbers. The settingRoomChannel flag keeps programmatic selections out of
 * the combo handlers, and an optional difference flag paints a red border once values move away
 * from a recorded baseline.
 */
package com.dradelio.components;

import com.dradelio.devicewizard.RoomIconListRenderer;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.House;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.RoomSorter;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;

/**
 * Also listens for property changes on the current House and the selected Room so the lists follow
 * edits, and implements the flagging, cleanup and change-listener contracts of the RComponent
 * interfaces.
 */
public class RRoomSelector extends JPanel implements PropertyChangeListener, RComponentFlag, RComponentCleanup, RListenerChange {

    /**
     * Shared by whichever room combo box initComponents or initDual builds, so its entries survive
     * a setDualLine rebuild.
     */
    private final DefaultComboBoxModel roomListModel;
    /**
     * Not final because createChannels recreates it if it is ever null; otherwise it is cleared
     * and refilled in place for each newly selected room.
     */
    private DefaultComboBoxModel channelListModel;
    /**
     * Sentinel combo entries; selection handling compares them with equals, so each must stay
     * distinct from the others and from any Room or Channel shown in the lists.
     */
    private static final String NO_ROOM_ASSIGNED = java.util.ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("NO ROOM ASSIGNED");
    private static final String NO_CHANNEL_ASSIGNED = java.util.ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("NO CHANNEL ASSIGNED");
    private static final String CUSTOM = java.util.ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("CUSTOM");
    /**
     * Public so callers can pass it to setRoomChannelObjects; it maps to room number 1023, as
     * PREVIOUS_ROOM maps to 1022.
     */
    public static final String LOCAL_ROOM = java.util.ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("LOCAL ROOM");
    /**
     * Not loaded from the bundle; getChannelNumber maps a selection equal to it to 255.
     */
    public static final String PREVIOUS_CHANNEL = "Previous Channel";
    public static final String PREVIOUS_ROOM = java.util.ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("PREVIOUS ROOM");
    private static final String ALL_ROOMS = java.util.ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("ALL ROOMS");
    private static final String ALL_CHANNELS = java.util.ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("ALL CHANNELS");
    /**
     * Channel sentinel that setRoomChannelObjects pairs with spinner value 255 when
     * channelsLastUsed is on.
     */
    private static final String LAST_USED = java.util.ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle").getString("LAST_USED");
    /**
     * Room whose property changes this panel currently receives; swapped in setRoomChannelObjects
     * and released by cleanup.
     */
    private Room currRoom;
    /**
     * Cached house; getHouse compares by identity so the same instance is not registered twice or
     * rebuilt needlessly.
     */
    private House h;
    private boolean dualLine;
    /**
     * Upper bound for the room spinner, read only when initComponents or initDual builds the
     * spinner, so changing it later affects only spinners built after that.
     */
    private int roomsMax = 1023;
    /**
     * When true the channel list offers ALL_CHANNELS, which stands for channel 0, and
     * createChannels selects it after rebuilding.
     */
    private boolean channelsAll = true;

    /**
     * Both spinners are always given a SpinnerNumberModel by this class; any other model would
     * make this cast fail.
     */
    private Number getSpinnerNumber(JSpinner js) {
        return ((SpinnerNumberModel) js.getModel()).getNumber();
    }
    /**
     * Toggles the LOCAL_ROOM and PREVIOUS_ROOM entries and also decides whether room number 1023
     * reads as LOCAL_ROOM rather than NO_ROOM_ASSIGNED.
     */
    private boolean roomLocalPrevious;
    private boolean roomNoAssigned = true;
    private boolean roomCustom = true;
    private boolean roomAll = false;
    private boolean channelsNoAssigned = true;
    private boolean channelsLastUsed;
    private boolean channelsCustom = true;
    /**
     * Upper bound for the channel spinner, applied only through setChannelsMax.
     */
    private int channelsMax = 15;
    /**
     * May be null when no UserPreferences is registered in the default Lookup; setChannelVisible
     * checks for that.
     */
    private final UserPreferences up;

    /**
     * Creates new form RRoomSelector
     */
    public RRoomSelector() {
        // The models must exist before initComponents, which binds the combo boxes to them.
        roomListModel = new DefaultComboBoxModel();
        channelListModel = new DefaultComboBoxModel();
        initComponents();
        // The spinners stay hidden until a custom or unmatched number is selected.
        roomField.setVisible(false);
        channelField.setVisible(false);
        up = Lookup.getDefault().lookup(UserPreferences.class);
    }

    /**
     * Resolves the current House on each call. Without DBAccess the cached house is dropped and
     * the list is left as it is. If the same house instance is still current, nothing is rebuilt.
     * A different or null house gets this panel as listener when non-null and triggers
     * regenerateRoomList.
     */
    private void getHouse() {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        if (dba == null) {
            h = null;
            return;
        }
        if (h != null && dba.getHouse() == h) {
            return;
        }
        h = dba.getHouse();
        if (h != null) {
            h.addPropertyChangeListener(this);
        }

        regenerateRoomList();
    }

    /**
     * Rebuilds the room entries in a fixed order: optional NO_ROOM_ASSIGNED, optional ALL_ROOMS,
     * optional LOCAL_ROOM and PREVIOUS_ROOM, the rooms in RoomSorter order, then optional CUSTOM.
     * With the defaults (roomNoAssigned and roomCustom on, the rest off) and two rooms, the list
     * is NO_ROOM_ASSIGNED, the two rooms, then CUSTOM.
     */
    private void regenerateRoomList() {
        roomListModel.removeAllElements();
        if (roomNoAssigned) {
            roomListModel.addElement(NO_ROOM_ASSIGNED);
        }
        if (roomAll) {
            roomListModel.addElement(ALL_ROOMS);
        }
        if (roomLocalPrevious) {
            roomListModel.addElement(LOCAL_ROOM);
            roomListModel.addElement(PREVIOUS_ROOM);
        }

        if (h != null) {
            List<? extends Room> roomList = h.getroomList();
            // Sorting an array copy leaves the house's own room list order untouched.
            Room[] roomSorted = roomList.toArray(new Room[roomList.size()]);
            Arrays.sort(roomSorted, new RoomSorter());
            for (Room r : roomSorted) {
                roomListModel.addElement(r);
            }
        }

        if (roomCustom) {
            roomListModel.addElement(CUSTOM);
        }
    }

    /**
     * Passes the state to each inner control as well as the panel, since disabling a JPanel does
     * not disable its children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        roomComboBox.setEnabled(enabled);
        roomField.setEnabled(enabled);
        channelComboBox.setEnabled(enabled);
        channelField.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Only the room controls change; isRoomEdit reports the combo's state, not the spinner's.
     */
    public void setRoomEdit(boolean allow) {
        roomComboBox.setEnabled(allow);
        roomField.setEnabled(allow);
    }

    public boolean isRoomEdit() {
        return roomComboBox.isEnabled();
    }

    public void setChannelEdit(boolean allow) {
        channelComboBox.setEnabled(allow);
        channelField.setEnabled(allow);
    }

    public boolean isChannelEdit() {
        return channelComboBox.isEnabled();
    }

    /**
     * Users at EXPERT level always see the channel controls, whatever is passed in; this also
     * shows the channel spinner whether or not a custom channel is chosen.
     */
    public void setChannelVisible(boolean allow) {
        if (up != null && up.getUserLevel().equals(UserLevel.EXPERT)) {
            allow = true;
        }
        jLabel3.setVisible(allow);
        channelComboBox.setVisible(allow);
        channelField.setVisible(allow);
    }

    /**
     * Reads the label and the combo, so a visible spinner alone does not count.
     */
    public boolean getChannelVisible() {
        return jLabel3.isVisible() && channelComboBox.isVisible();
    }

    /**
     * Discards every child and builds new controls, so enabled and visible states and any spinner
     * model set by setAllChannels or setChannelsMax are not carried over; only the list models and
     * their entries survive. Configure those after calling this.
     */
    public void setDualLine(boolean dual) {
        dualLine = dual;
        this.removeAll();
        if (dualLine) {
            initDual();
        } else {
            initComponents();
        }
    }

    public boolean getDualLine() {
        return dualLine;
    }

    /**
     * Keeps the device so that local room 1023 can be resolved to the device's own room when
     * building the channel list.
     */
    public void setDevice(Device device) {
        setDeviceRoomChannel(device, device.getRoom(), device.getChannel());
    }
    /**
     * Set while this class changes selections itself; the combo action handlers return early while
     * it is true, so programmatic changes neither fire change events nor loop back into
     * setRoomChannelObjects.
     */
    private boolean settingRoomChannel;

    /**
     * Takes a room as null, a sentinel String, an Integer or a Room, and a channel as null, a
     * String, an Integer or a Channel. It then updates combo selections, spinner values and
     * spinner visibility to match. It does not rebuild the channel list, so callers that change
     * the room run createChannels first. Finally it either records the baseline for difference
     * flagging or compares against it.
     */
    public void setRoomChannelObjects(Object room, Object chan) {
        settingRoomChannel = true;
        try {
            // Spinners start hidden on every call and are shown again only for custom selections.
            roomField.setVisible(false);
            channelField.setVisible(false);

            // Stop receiving events from the previous room before a new one may be attached below.
            if (currRoom != null) {
                currRoom.removePropertyChangeListener(this);
            }
            if (room != null) {
                // String rooms are not selected in the combo here; only the spinner value or
                // visibility changes, which suits calls made with the combo's current item.
                if (room instanceof String) {
                    if (((String) room).equals(CUSTOM)) {
                        // The custom spinner is shown only while the room combo itself is visible.
                        roomField.setVisible(roomComboBox.isVisible());
                    } else if (((String) room).equals(LOCAL_ROOM)) {
                        roomField.setValue(1023);
                    } else if (((String) room).equals(PREVIOUS_ROOM)) {
                        roomField.setValue(1022);
                    } else if (((String) room).equals(ALL_ROOMS)) {
                        roomField.setValue(0);
                    }
                } else if (room instanceof Integer) {
                    // Numbers are matched against the enabled sentinels in this order, so 1023
                    // reads as LOCAL_ROOM when roomLocalPrevious is on and as NO_ROOM_ASSIGNED
                    // only otherwise. For example, 1023 with roomLocalPrevious off and
                    // roomNoAssigned on selects NO_ROOM_ASSIGNED, and getRoomNumber then returns
                    // null.
                    int roomi = (int) (Integer) room;

                    //check if value relates to a special room (ie: LOCAL_ROOM|PREVIOUS_ROOM|ALL)
                    boolean used = false;
                    if (roomi == 1023 && roomLocalPrevious) {
                        roomComboSelect(LOCAL_ROOM);
                        used = true;
                    } else if (roomi == 1022 && roomLocalPrevious) {
                        roomComboSelect(PREVIOUS_ROOM);
                        used = true;
                    } else if (roomi == 0 && roomAll) {
                        roomComboSelect(ALL_ROOMS);
                        used = true;
                    } else if (roomi == 1023 && roomNoAssigned) {
                        roomComboSelect(NO_ROOM_ASSIGNED);
                        used = true;
                    }

                    // Any other number, such as 57 passed without a Room, selects CUSTOM and shows
                    // the spinner holding it.
                    if (!used) {
                        //if not, set to custom
                        roomComboSelect(CUSTOM);
                        roomCustom = true;
                        roomField.setVisible(roomComboBox.isVisible());
                    }
                    // The spinner keeps the raw number even when a sentinel was chosen, so
                    // getRoomNumber can read it back for entries it does not map itself.
                    roomField.setValue(roomi);

                } else if (room instanceof Room) {
                    Room rObj = (Room) room;
                    // The panel follows this room's property changes until the next call here or
                    // cleanup.
                    currRoom = rObj;
                    currRoom.addPropertyChangeListener(this);
                    roomField.setValue(rObj.getRoomId());
                    roomComboSelect(rObj);
                }
            } else {
                // A null room also sends the channel block below to NO_CHANNEL_ASSIGNED, because
                // that block needs a room.
                roomComboSelect(NO_ROOM_ASSIGNED);
                roomField.setValue(0);
            }

            //channel
            if (chan != null && room != null) {
                if (chan instanceof String) {
                    // String channels are honoured only when their option is enabled; otherwise
                    // the current channel selection is left as it was.
                    if (((String) chan).equals(ALL_CHANNELS) && channelsAll) {
                        channelComboSelect(ALL_CHANNELS);
                        channelField.setValue(0);
                    } else if (((String) chan).equals(LAST_USED) && channelsLastUsed) {
                        channelComboSelect(LAST_USED);
                        channelField.setValue(255);
                    } else if (((String) chan).equals(CUSTOM) && jLabel3.isVisible()) {
                        channelField.setVisible(true);
                    }

                } else if (chan instanceof Integer) {

                    int chani = (int) (Integer) chan;

                    // The spinner takes the number first so that CUSTOM and ALL_CHANNELS still
                    // read back the right value through getChannelNumber.
                    channelField.setValue(chan);

                    if (chani == 0 && channelsAll) {
                        channelComboSelect(ALL_CHANNELS);
                    } else if (chani == 255 && channelsLastUsed) {
                        channelComboSelect(LAST_USED);
                    } else {
                        boolean found = false;
                        // Searches the Channel entries of the current list by id. With a room
                        // holding channel 3, the value 3 selects that entry, while 20 finds none
                        // and becomes CUSTOM.
                        for (int i = 0; i < channelListModel.getSize(); i++) {
                            Object elementAt = channelListModel.getElementAt(i);
                            if (elementAt instanceof Channel) {
                                Channel c = (Channel) elementAt;
                                if (c.getChannelId() == chani) {
                                    channelComboSelect(elementAt);
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            channelComboSelect(CUSTOM);
                            // The spinner appears only while the channel label is visible, so
                            // hidden channel controls stay hidden.
                            if (jLabel3.isVisible()) {
                                channelField.setVisible(true);
                            }
                        }
                    }
                } else if (chan instanceof Channel) {
                    Channel cObj = (Channel) chan;
                    channelField.setValue(cObj.getChannelId());
                    channelComboSelect(cObj);
                }
            } else {
                channelComboSelect(NO_CHANNEL_ASSIGNED);
                channelField.setValue(0);
            }

            // With flagging on and a baseline already recorded, a change paints a red border.
            // Otherwise, including every call while flagging is off, the current numbers become
            // the new baseline.
            if (firstSet && flaggingDifferences) {
                if (isSetValChanged()) {
                    this.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
                }
            } else {
                firstSet = true;
                setValRoom = getRoomNumber();
                setValChannel = getChannelNumber();
            }
        } finally {
            this.settingRoomChannel = false;
        }
    }

    /**
     * Refreshes the house so the room list is current, resolves the room number to the matching
     * Room entry, then hands over to UpdateChannel. Codes 1023 and 1022 stay Integers. A number
     * with no Room, for example 42 in a house without room 42, also stays an Integer and later
     * shows as CUSTOM.
     */
    public void setDeviceRoomChannel(DeviceBasic d, Integer room, Integer channel) {
        settingRoomChannel = true;

        try {
            getHouse();

            // A null room skips the lookup; the result is NO_ROOM_ASSIGNED with
            // NO_CHANNEL_ASSIGNED.
            if (room == null) {
                UpdateChannel(d, null, channel);
                return;
            }
            Object rObj = null;
            if (room != 1023 && room != 1022) { //dont get room objects, these arent objects
                // Scans every entry without stopping, so if two rooms shared an id the later one
                // would be used.
                for (int i = 0; i < roomListModel.getSize(); i++) {
                    Object elementAt = roomListModel.getElementAt(i);
                    if (elementAt instanceof Room) {
                        Room r = (Room) elementAt;
                        if (r.getRoomId().equals(room)) {
                            rObj = r;
                        }
                    }
                }

                if (rObj == null) {
                    rObj = room; //just use the barebones integer, because we can't find an object
                }
            } else {
                rObj = room;
            }

            UpdateChannel(d, rObj, channel);
        } finally {
            this.settingRoomChannel = false;
        }
    }

    /**
     * Same as setDeviceRoomChannel without a device, so 1023 cannot be resolved to a device's room
     * for its channel list.
     */
    public void setRoomChannel(Integer room, Integer channel) {
        setDeviceRoomChannel(null, room, channel);

    }

    /**
     * Rebuilds the channel list for the room and converts the channel number to a Channel where
     * the room defines one. Both values are then applied through setRoomChannelObjects. The room
     * may be a Room, an Integer or null.
     */
    public void UpdateChannel(DeviceBasic relatedDevice, Object room, Integer channel) {
        settingRoomChannel = true;
        try {
            Object cObj = null;
            // Without a channel the channel list is not rebuilt, and the selection becomes
            // NO_CHANNEL_ASSIGNED.
            if (channel == null) {
                setRoomChannelObjects(room, null);
                return;
            }

            if (room != null && room instanceof Number) {
                // For local room 1023 the channel list comes from the device's actual room when it
                // can be found, so a device shows its own channels. Otherwise createChannels
                // receives the number and lists only sentinels and CUSTOM.
                if (((Number) room).intValue() == 1023) {
                    /*
                     * 1023 local room, so get the roomObject for the device if
                     * possible
                     */
                    if (relatedDevice != null && relatedDevice.getRoom() != null) {
                        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
                        Room findRoomForId = dba.getHouse().findRoomForId(relatedDevice.getRoom());
                        if (findRoomForId != null) {
                            createChannels(findRoomForId);
                        } else {
                            createChannels(room);
                        }
                    } else {
                        createChannels(room);
                    }
                } else {
                    //load up channels for selected room.
                    createChannels(room);
                }
            } else {
                //load up channels for selected room.
                createChannels(room);
            }

            // Only a Room can translate an id into a Channel; channel 0 stays an Integer so
            // setRoomChannelObjects can map it to ALL_CHANNELS.
            if (room instanceof Room) {
                //now need to find correct object.
                try {
                    // Any IllegalArgumentException from here on leaves cObj null, which
                    // setRoomChannelObjects turns into NO_CHANNEL_ASSIGNED.
                    channelField.setValue(channel);

                    if (channel == 0) {
                        cObj = channel;
                    } else {
                        Room rObj = (Room) room;
                        Channel channelByID = rObj.getChannelByID(channel);
                        if (channelByID != null) {
                            cObj = channelByID;
                        }
                        // An id the room does not define is passed on as a number, which
                        // setRoomChannelObjects then shows as CUSTOM.
                        if (cObj == null) {
                            cObj = channel;
                            if (jLabel3.isVisible()) {
                                channelField.setVisible(true);
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            } else {
                // Without a Room object the number is matched against the list, or turned into a
                // sentinel or CUSTOM, by setRoomChannelObjects.
                cObj = channel;
            }

            setRoomChannelObjects(room, cObj);
        } finally {
            this.settingRoomChannel = false;
        }
    }

    /**
     * Null for any sentinel or custom selection; getRoomNumber reads those.
     */
    public Room getRoom() {
        Object selectedItem = roomComboBox.getSelectedItem();
        if (selectedItem instanceof Room) {
            return (Room) selectedItem;
        }
        return null;
    }

    /**
     * Returns null for NO_ROOM_ASSIGNED or no selection, 1023 and 1022 for LOCAL_ROOM and
     * PREVIOUS_ROOM, and the Room's id for a room. Anything else returns the spinner value, which
     * covers CUSTOM and ALL_ROOMS (set to 0 by setRoomChannelObjects).
     */
    public Integer getRoomNumber() {
        Object selectedItem = roomComboBox.getSelectedItem();
        if (roomComboBox == null || selectedItem == null) {
            return null;
        }
        if (selectedItem.equals(NO_ROOM_ASSIGNED)) {
            return null;
        } else if (selectedItem.equals(LOCAL_ROOM)) {
            return 1023;
        } else if (selectedItem.equals(PREVIOUS_ROOM)) {
            return 1022;
        } else if (selectedItem instanceof Room) {
            return ((Room) selectedItem).getRoomId();
        } else {
            Number spinnerNumber = getSpinnerNumber(roomField);
            if (spinnerNumber == null) {
                return null;
            }
            if (spinnerNumber instanceof Integer) {
                return (Integer) spinnerNumber;
            } else {
                return spinnerNumber.intValue();
            }
        }
    }

    /**
     * Returns null for NO_CHANNEL_ASSIGNED or no selection, 255 for PREVIOUS_CHANNEL and the
     * Channel id for a channel. Anything else returns the spinner value, which
     * setRoomChannelObjects sets to 0 for ALL_CHANNELS and 255 for LAST_USED.
     */
    public Integer getChannelNumber() {
        if (channelComboBox == null) {
            return null;
        }
        channelComboBox.validate();
        Object selectedItem = channelComboBox.getSelectedItem();
        if (selectedItem == null) {
            return null;
        }
        if (selectedItem.equals(NO_CHANNEL_ASSIGNED)) {
            return null;
        } else if (selectedItem.equals(PREVIOUS_CHANNEL)) {
            return 255;
        } else if (selectedItem instanceof Channel) {
            return ((Channel) selectedItem).getChannelId();
        } else {
            Number spinnerNumber = getSpinnerNumber(channelField);
            if (spinnerNumber == null) {
                return null;
            }
            if (spinnerNumber instanceof Integer) {
                return (Integer) spinnerNumber;
            } else {
                return spinnerNumber.intValue();
            }
        }
    }

    /**
     * Null unless a real Channel entry is selected.
     */
    public Channel getChannel() {
        Object selectedItem = channelComboBox.getSelectedItem();
        if (selectedItem instanceof Channel) {
            return (Channel) selectedItem;
        }
        return null;
    }

    /**
     * Builds the two-row layout with labels beside the selectors.
     */
    private void initDual() {

        // Fresh instances replace the old fields; only the list models carry over, so entries and
        // selection persist across the switch.
        roomIconListRenderer1 = new RoomIconListRenderer();
        jLabel2 = new JLabel();
        roomComboBox = new JComboBox();
        roomField = new JSpinner();
        jLabel3 = new JLabel();
        channelComboBox = new JComboBox();
        channelField = new JSpinner();

        jLabel2.setFont(new Font("Lucida Grande", 1, 13)); // NOI18N
        jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
        Mnemonics.setLocalizedText(jLabel2, "Room:");

        roomComboBox.setModel(roomListModel);
        roomComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                roomComboBoxActionPerformed(evt);
            }
        });

        // The room spinner starts at 4 within 0..roomsMax, using roomsMax as it is at this moment.
        roomField.setModel(new SpinnerNumberModel(4, 0, roomsMax, 1));
        roomField.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                roomFieldStateChanged(evt);
            }
        });

        jLabel3.setFont(new Font("Lucida Grande", 1, 13)); // NOI18N
        jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
        Mnemonics.setLocalizedText(jLabel3, "Channel:");

        channelComboBox.setModel(channelListModel);
        channelComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                channelComboBoxActionPerformed(evt);
            }
        });

        // The channel spinner allows 0..255 here, independent of channelsMax, until setAllChannels
        // or setChannelsMax replace the model.
        channelField.setModel(new SpinnerNumberModel(1, 0, 255, 1));
        channelField.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                channelFieldStateChanged(evt);
            }
        });

        // Horizontally a label column sits beside rows of a combo plus a 60-pixel spinner;
        // vertically the room row sits above the channel row, with zero gaps throughout.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(jLabel2, 10, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel3, 10, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(0, 0, 0)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(channelComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGap(0, 0, 0)
                                        .addComponent(channelField, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(roomComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGap(0, 0, 0)
                                        .addComponent(roomField, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(roomField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(roomComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, 0)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(2, 2, 2)
                                        .addComponent(channelComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(1, 1, 1)
                                        .addComponent(channelField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(0, 0, 0))
        );

    }

    /**
     * Single-column GridBag layout: room label, room combo and spinner, channel label, channel
     * combo and spinner on rows 0 to 3.
     */
    private void initComponents() {

        roomIconListRenderer1 = new RoomIconListRenderer();
        jLabel2 = new JLabel();
        roomComboBox = new JComboBox();
        roomField = new JSpinner();
        jLabel3 = new JLabel();
        channelComboBox = new JComboBox();
        channelField = new JSpinner();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        jLabel2.setFont(new Font("Lucida Grande", 1, 13)); // NOI18N
        jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        Mnemonics.setLocalizedText(jLabel2, "Room:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(jLabel2, gridBagConstraints);

        roomComboBox.setModel(roomListModel);
        roomComboBox.setLightWeightPopupEnabled(false);
        roomComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                roomComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Weight 2 gives the combo all spare width, while the spinner beside it, with zero weight,
        // keeps its preferred width.
        gridBagConstraints.weightx = 2.0;
        add(roomComboBox, gridBagConstraints);

        roomField.setModel(new SpinnerNumberModel(4, 0, roomsMax, 1));
        roomField.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                roomFieldStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(roomField, gridBagConstraints);

        jLabel3.setFont(new Font("Lucida Grande", 1, 13)); // NOI18N
        jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
        Mnemonics.setLocalizedText(jLabel3, "Channel:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(jLabel3, gridBagConstraints);

        channelComboBox.setModel(channelListModel);
        channelComboBox.setLightWeightPopupEnabled(false);
        channelComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                channelComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 2.0;
        add(channelComboBox, gridBagConstraints);

        channelField.setModel(new SpinnerNumberModel(1, 0, 255, 1));
        channelField.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                channelFieldStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        // Unlike the room spinner, this one has no fill, so it keeps its preferred size.
        add(channelField, gridBagConstraints);
    }

    /**
     * Selects without triggering channelComboBoxActionPerformed, then clears the flag.
     */
    private void channelComboSelect(Object val) {
        settingRoomChannel = true;
        channelComboBox.setSelectedItem(val);
        settingRoomChannel = false;
    }

    /**
     * Runs for user picks only: it reports the change, then reapplies both current selections so
     * spinner visibility and values follow. For example, choosing CUSTOM reveals the channel
     * spinner.
     */
    private void channelComboBoxActionPerformed(ActionEvent evt) {
        if (settingRoomChannel) {
            return;
        }
        this.fireStateChanged();
        setRoomChannelObjects(roomComboBox.getSelectedItem(), channelComboBox.getSelectedItem());
    }

    private void roomComboSelect(Object val) {
        settingRoomChannel = true;

        roomComboBox.setSelectedItem(val);

        settingRoomChannel = false;
    }

    /**
     * Reads the channel spinner before createChannels rebuilds the list, then reapplies it to the
     * new room. If channel 3 was set and the new room has channel 3, that entry is selected;
     * otherwise CUSTOM shows 3.
     */
    private void roomComboBoxActionPerformed(ActionEvent evt) {
        if (settingRoomChannel) {
            return;
        }
        this.fireStateChanged();

        Object selectedItem = roomComboBox.getSelectedItem();
        Object currentChannel = channelField.getValue();

        createChannels(selectedItem);

        setRoomChannelObjects(selectedItem, currentChannel);

    }

    /**
     * Spinner edits, programmatic ones included, reach change listeners with no flag check.
     */
    private void roomFieldStateChanged(ChangeEvent evt) {
        this.fireStateChanged();
    }

    private void channelFieldStateChanged(ChangeEvent evt) {
        this.fireStateChanged();
    }
    /**
     * Identity of the item the channel list was last built for.
     */
    private Object lastSelected = null;

    /**
     * Refills the channel list with optional NO_CHANNEL_ASSIGNED, ALL_CHANNELS and LAST_USED. A
     * Room then adds its channels with ids 0 to 15 in id order and an optional CUSTOM. A non-Room
     * item gets the sentinels plus CUSTOM regardless of channelsCustom. Asking again for the same
     * object keeps the existing list unchanged.
     */
    private void createChannels(Object selectedItem) {

        try {
            // Model changes below can fire combo actions, which this flag makes the handlers
            // ignore.
            settingRoomChannel = true;

            if (lastSelected == selectedItem) {
                return;
            }
            lastSelected = selectedItem;

            if (channelListModel == null) {
                channelListModel = new DefaultComboBoxModel();
                channelComboBox.setModel(channelListModel);
            } else {
                channelListModel.removeAllElements();
            }

            if (isChannelsNoAssigned()) {
                channelListModel.addElement(NO_CHANNEL_ASSIGNED);
            }
            if (channelsAll) {
                channelListModel.addElement(ALL_CHANNELS);
            }
            if (isChannelsLastUsed()) {
                channelListModel.addElement(LAST_USED);
            }

            if (!(selectedItem instanceof Room)) {
                channelListModel.addElement(CUSTOM);
                return;
            }

            Room r = (Room) selectedItem;
            // Keeps the room spinner in step with the chosen room.
            roomField.setValue(r.getRoomId());
            Channel c;
            for (int ch = 0; ch < 16; ch++) {
                c = r.getChannelByID(ch);
                if (c != null) {
                    channelListModel.addElement(c);
                }
            }

            if (isChannelsCustom()) {
                channelListModel.addElement(CUSTOM);
            }
            // ALL_CHANNELS becomes the default selection of a fresh room's channel list.
            if (channelsAll) {
                channelListModel.setSelectedItem(ALL_CHANNELS);
            }
        } finally {
            this.settingRoomChannel = false;
        }
    }

    /**
     * From the house, only room additions and removals matter; any property change of the watched
     * room counts. The current numbers are saved, the room list is regenerated, and the numbers
     * are restored, so the same room and channel stay selected. A removed room falls back to
     * CUSTOM unless its number matches an enabled sentinel.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof House) {
            if (!("PROP_ADD_ROOM".equals(evt.getPropertyName())) && !("PROP_REMOVE_ROOM".equals(evt.getPropertyName()))) {
                return;
            }
        } else if (evt.getSource() instanceof Room) {
            Room source = (Room) evt.getSource();
        } else {
            return;
        }

        //keep values of the roomchannel
        Integer roomNumber = getRoomNumber();
        Integer channelNumber = getChannelNumber();

        regenerateRoomList();

        setRoomChannel(roomNumber, channelNumber);
    }

    public final boolean isAllChannels() {
        return channelsAll;
    }

    /**
     * Unlike setChannelsAll, also replaces the channel spinner model: 0..15 when allowed,
     * otherwise 1..15 with the value reset to 1 so 0 cannot be entered.
     */
    public final void setAllChannels(boolean allChannels) {
        channelsAll = allChannels;

        if (allChannels) {
            channelField.setModel(new SpinnerNumberModel(1, 0, 15, 1));
        } else {
            channelField.setModel(new SpinnerNumberModel(1, 1, 15, 1));
            channelField.setValue(1);
        }
    }

    public boolean isRoomLocalPrevious() {
        return roomLocalPrevious;
    }

    /**
     * Inserts LOCAL_ROOM and PREVIOUS_ROOM at positions 1 and 2, after the first entry, and
     * selects one if the room spinner already holds 1023 or 1022. An empty list is left alone
     * until regenerateRoomList fills it according to the flag.
     */
    public void setRoomLocalPrevious(boolean roomLocalPrevious) {
        this.roomLocalPrevious = roomLocalPrevious;
        if (roomListModel.getSize() == 0) {
            return;
        }
        if (roomLocalPrevious) {
            if (roomListModel.getIndexOf(LOCAL_ROOM) == -1) {
                roomListModel.insertElementAt(LOCAL_ROOM, 1);
            }
            if (roomListModel.getIndexOf(PREVIOUS_ROOM) == -1) {
                roomListModel.insertElementAt(PREVIOUS_ROOM, 2);
            }

            if (roomField.getValue() != null && roomField.getValue() instanceof Integer) {
                int room = (int) (Integer) roomField.getValue();
                if (room == 1023) {
                    roomListModel.setSelectedItem(LOCAL_ROOM);
                } else if (room == 1022) {
                    roomListModel.setSelectedItem(PREVIOUS_ROOM);
                }
            }
        } else {
            if (roomListModel.getIndexOf(LOCAL_ROOM) != -1) {
                roomListModel.removeElement(LOCAL_ROOM);
            }
            if (roomListModel.getIndexOf(PREVIOUS_ROOM) != -1) {
                roomListModel.removeElement(PREVIOUS_ROOM);
            }
        }

    }

    public boolean isRoomNoAssigned() {
        return roomNoAssigned;
    }

    /**
     * Adds the entry at the end if missing, whereas regenerateRoomList puts it first; or removes
     * it.
     */
    public void setRoomNoAssigned(boolean roomNoAssigned) {
        this.roomNoAssigned = roomNoAssigned;
        if (roomNoAssigned) {
            if (roomListModel.getIndexOf(NO_ROOM_ASSIGNED) == -1) {
                roomListModel.addElement(NO_ROOM_ASSIGNED);
            }
        } else {
            int pos;
            if ((pos = roomListModel.getIndexOf(NO_ROOM_ASSIGNED)) != -1) {
                roomListModel.removeElementAt(pos);
            }
        }
    }

    public boolean isRoomCustom() {
        return roomCustom;
    }

    /**
     * CUSTOM is appended at the end, matching where regenerateRoomList places it.
     */
    public void setRoomCustom(boolean roomCustom) {
        this.roomCustom = roomCustom;
        if (roomCustom) {
            if (roomListModel.getIndexOf(CUSTOM) == -1) {
                roomListModel.addElement(CUSTOM);
            }
        } else {
            int pos;
            if ((pos = roomListModel.getIndexOf(CUSTOM)) != -1) {
                roomListModel.removeElementAt(pos);
            }
        }
    }

    public boolean isChannelsNoAssigned() {
        return channelsNoAssigned;
    }

    /**
     * Read by createChannels, so it takes effect on the next channel list rebuild.
     */
    public void setChannelsNoAssigned(boolean channelsNoAssigned) {
        this.channelsNoAssigned = channelsNoAssigned;
    }

    public boolean isChannelsLastUsed() {
        return channelsLastUsed;
    }

    public void setChannelsLastUsed(boolean channelsLastUsed) {
        // Also selects LAST_USED when the channel spinner already holds 255; the entry itself is
        // added only by the next createChannels.
        this.channelsLastUsed = channelsLastUsed;

        if (channelsLastUsed && channelField.getValue() != null && channelField.getValue() instanceof Integer) {
            int channel = (int) (Integer) channelField.getValue();
            if (channel == 255) {
                channelListModel.setSelectedItem(LAST_USED);
            }
        }
    }

    public boolean isChannelsCustom() {
        return channelsCustom;
    }

    /**
     * Takes effect on the next createChannels rebuild for a Room.
     */
    public void setChannelsCustom(boolean channelsCustom) {
        this.channelsCustom = channelsCustom;
    }

    public int getRoomsMax() {
        return roomsMax;
    }

    /**
     * The current spinner keeps its old bound until setDualLine builds a new one.
     */
    public void setRoomsMax(int roomsMax) {
        this.roomsMax = roomsMax;
    }

    public boolean isChannelsAll() {
        return channelsAll;
    }

    /**
     * Only sets the flag; setAllChannels also adjusts the channel spinner model.
     */
    public void setChannelsAll(boolean channelsAll) {
        this.channelsAll = channelsAll;
    }

    public int getChannelsMax() {
        return channelsMax;
    }

    /**
     * Rebuilds the channel spinner with lower bound 0 when ALL_CHANNELS is allowed, else 1, and
     * its value becomes 1.
     */
    public void setChannelsMax(int channelsMax) {
        this.channelsMax = channelsMax;

        channelField.setModel(new SpinnerNumberModel(1, channelsAll ? 0 : 1, channelsMax, 1));
    }

    public boolean isRoomAll() {
        return roomAll;
    }

    /**
     * Inserts ALL_ROOMS at index 0, whereas regenerateRoomList places it after NO_ROOM_ASSIGNED,
     * and selects it if the room spinner already holds 0.
     */
    public void setRoomAll(boolean roomAll) {
        this.roomAll = roomAll;
        if (roomAll) {
            if (roomListModel.getIndexOf(ALL_ROOMS) == -1) {
                roomListModel.insertElementAt(ALL_ROOMS, 0);
            }
        } else {
            int pos;
            if ((pos = roomListModel.getIndexOf(ALL_ROOMS)) != -1) {
                roomListModel.removeElementAt(pos);
            }
        }

        if (roomAll && roomField.getValue() != null && roomField.getValue() instanceof Integer) {
            int room = (int) (Integer) roomField.getValue();
            if (room == 0) {
                roomListModel.setSelectedItem(ALL_ROOMS);
            }
        }
    }
    private RoomIconListRenderer roomIconListRenderer1;
    private JComboBox channelComboBox;
    private JSpinner channelField;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JComboBox roomComboBox;
    private JSpinner roomField;

    /**
     * @return whether the room combo is visible
     */
    public boolean isRoomVisible() {
        return roomComboBox.isVisible();
    }

    /**
     * @param b Is roomCombo visible
     */
    public void setRoomVisible(boolean b) {
        // The room spinner is shown whenever roomCustom is set and the room controls are visible,
        // whether or not CUSTOM is selected.
        jLabel2.setVisible(b);
        roomComboBox.setVisible(b);
        roomField.setVisible(roomCustom && b);
    }
    /**
     * Difference flagging: setValRoom and setValChannel hold the baseline, recorded by
     * setRoomChannelObjects when firstSet is false or flagging is off.
     */
    private boolean flaggingDifferences = false;
    private boolean firstSet;
    private Integer setValRoom = null;
    private Integer setValChannel = null;

    @Override
    public void setFlaggingDiffereneces(boolean flagging) {
        flaggingDifferences = flagging;
    }

    @Override
    public boolean isChanged() {
        // Without flagging, every value counts as changed.
        if (!flaggingDifferences) {
            return true;
        }
        return isSetValChanged();
    }

    /**
     * A null baseline never counts as a change, so a room baseline of NO_ROOM_ASSIGNED, which
     * reads as null, is ignored.
     */
    private boolean isSetValChanged() {
        if (setValRoom != null && !setValRoom.equals(getRoomNumber())) {
            return true;
        }
        if (setValChannel != null && !setValChannel.equals(getChannelNumber())) {
            return true;
        }
        return false;
    }

    @Override
    public void resetFlagging() {
        // The next setRoomChannelObjects then records a fresh baseline instead of comparing.
        firstSet = false;
        this.setBorder(null);
        setForeground(Color.BLACK);
    }

    @Override
    public boolean isDifferencesFlagged() {
        // Any border, not only the red one, counts as flagged.
        return this.getBorder() != null;
    }

    @Override
    public void forceChange() {
        // Sets baselines that no spinner range here can hold, so isSetValChanged reports a change
        // until a new baseline is recorded.
        setValRoom = Integer.MAX_VALUE;
        setValChannel = Integer.MIN_VALUE;
        fireStateChanged();
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        // Uses JComponent's listenerList, which fireStateChanged scans.
        listenerList.add(ChangeListener.class, l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    @Override
    public ChangeListener[] getChangeListeners() {
        return (ChangeListener[]) listenerList.getListeners(
                ChangeListener.class);
    }
    protected ChangeEvent changeEvent = null;

    /**
     * Walks the listener array backwards in type/listener pairs, creating one ChangeEvent lazily
     * and reusing it for every notification.
     */
    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    /**
     * Detaches this panel from the house and room so they stop calling propertyChange; a later
     * getHouse registers again.
     */
    @Override
    public void cleanup() {
        if (h != null) {
            h.removePropertyChangeListener(this);
            h = null;
        }
        if (currRoom != null) {
            currRoom.removePropertyChangeListener(this);
            currRoom = null;
        }
    }
}
