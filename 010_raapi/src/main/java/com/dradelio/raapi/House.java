package com.dradelio.raapi;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The project: the house with its number, its rooms and devices, the transfers waiting
 * for its devices and the project's options.
 */
public class House implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The highest room number. */
    public static final int MAX_ROOM = 1023;

    private String title;
    private Integer houseId;
    private Integer extendedHouseId;
    private String note;
    private String description;
    private String contactDetails;
    private final List<Room> rooms = new ArrayList<>();
    private final List<Device> devices = new ArrayList<>();
    private List<TransferItem> transferItems = new ArrayList<>();
    private final Map<String, String> projectOptions = new HashMap<>();
    private KeypadLayoutsMap keypadLayoutsMap = new KeypadLayoutsMap();
    private transient PropertyChangeSupport pcs;

    private PropertyChangeSupport pcs() {
        if (pcs == null) {
            pcs = new PropertyChangeSupport(this);
        }
        return pcs;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs().addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs().removePropertyChangeListener(listener);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        pcs().firePropertyChange("PROP_TITLE", old, title);
    }

    public Integer getHouseId() {
        return houseId;
    }

    public void setHouseId(Integer houseId) {
        Integer old = this.houseId;
        this.houseId = houseId;
        pcs().firePropertyChange("PROP_HOUSE_ID", old, houseId);
    }

    public Integer getExtendedHouseId() {
        return extendedHouseId;
    }

    public void setExtendedHouseId(Integer extendedHouseId) {
        Integer old = this.extendedHouseId;
        this.extendedHouseId = extendedHouseId;
        pcs().firePropertyChange("PROP_EXTENDED_HOUSE_ID", old, extendedHouseId);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        String old = this.note;
        this.note = note;
        pcs().firePropertyChange("PROP_NOTE", old, note);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContactDetails() {
        return contactDetails;
    }

    public void setContactDetails(String contactDetails) {
        this.contactDetails = contactDetails;
    }

    /** The rooms, in the order they were added; the list is the house's own, which the House window follows. */
    public List<? extends Room> getRoomList() {
        return rooms;
    }

    public List<? extends Room> getroomList() {
        return getRoomList();
    }

    /** A new room, not yet in the house: set it up, then add it. */
    public Room newRoom() {
        return new Room();
    }

    public void addRoom(Room room) {
        rooms.add(room);
        pcs().firePropertyChange("PROP_ADD_ROOM", null, room);
    }

    public void removeRoom(Room room) {
        if (rooms.remove(room)) {
            pcs().firePropertyChange("PROP_REMOVE_ROOM", room, null);
        }
    }

    /** The lowest room number that no room has and that is no group master (a multiple of 4), or null when all are taken. */
    public Integer suggestNextRoom() {
        for (int id = 1; id <= MAX_ROOM; id++) {
            if (id % 4 != 0 && findRoomForId(id) == null) {
                return id;
            }
        }
        return null;
    }

    /** The room of a device's room number, or null when the number is none or no room has it. */
    public Room lookupRoom(Integer roomId) {
        return findRoomForId(roomId);
    }

    /** The first room with that number, or null when there is none. */
    public Room findRoomForId(Integer roomId) {
        if (roomId == null) {
            return null;
        }
        for (Room r : rooms) {
            if (roomId.equals(r.getRoomId())) {
                return r;
            }
        }
        return null;
    }

    /** Every room with that number. */
    public List<Room> findRoomsForId(int roomId) {
        List<Room> found = new ArrayList<>();
        for (Room r : rooms) {
            if (r.getRoomId() != null && r.getRoomId() == roomId) {
                found.add(r);
            }
        }
        return found;
    }

    /** The project's devices; the list is the project's own. */
    public List<Device> getDevices() {
        return devices;
    }

    public void addDevice(Device device) {
        devices.add(device);
        pcs().firePropertyChange("PROP_ADD_DEVICE", null, device);
    }

    public boolean removeDevice(Device device) {
        boolean removed = devices.remove(device);
        if (removed) {
            pcs().firePropertyChange("PROP_REMOVE_DEVICE", device, null);
        }
        return removed;
    }

    public boolean replaceDevice(Device oldDevice, Device newDevice) {
        int i = devices.indexOf(oldDevice);
        if (i < 0) {
            return false;
        }
        devices.set(i, newDevice);
        pcs().firePropertyChange("PROP_REPLACE_DEVICE", oldDevice, newDevice);
        return true;
    }

    /** The link devices of the project, as the Link report lists them. */
    public List<LinkDevice> getLinkDevices() {
        List<LinkDevice> found = new ArrayList<>();
        for (Device d : devices) {
            if (d instanceof LinkDevice) {
                found.add((LinkDevice) d);
            }
        }
        return found;
    }

    /** The devices of the project that have a keypad, as the Keypad report lists them. */
    public List<Device> getKeypadDevices() {
        List<Device> found = new ArrayList<>();
        for (Device d : devices) {
            if (d instanceof KeypadDevice) {
                found.add(d);
            }
        }
        return found;
    }

    /** The devices for which the project holds wireless mappings. */
    public List<Device> getWirelessMappingDevices() {
        List<Device> found = new ArrayList<>();
        for (Device d : devices) {
            if (!d.getWirelessMappings().isEmpty()) {
                found.add(d);
            }
        }
        return found;
    }

    /** The devices for which the project holds macros. */
    public List<Device> getMacroDevices() {
        List<Device> found = new ArrayList<>();
        for (Device d : devices) {
            if (!d.getMacros().isEmpty()) {
                found.add(d);
            }
        }
        return found;
    }

    /** The project's keypad layouts; the map is the project's own. */
    public KeypadLayoutsMap getKeypadLayoutsMap() {
        if (keypadLayoutsMap == null) {
            keypadLayoutsMap = new KeypadLayoutsMap();
        }
        return keypadLayoutsMap;
    }

    /** The transfers kept with the project (cache mode). */
    public List<TransferItem> getTransferItems() {
        return transferItems;
    }

    public void storeTransferItems(List<TransferItem> items) {
        transferItems = new ArrayList<>(items);
    }

    /** A project option, or null when it is not set. */
    public String getProjectOption(String key) {
        return projectOptions.get(key);
    }

    public void setProjectOption(String key, String value) {
        projectOptions.put(key, value);
    }

    @Override
    public String toString() {
        return title;
    }
}
