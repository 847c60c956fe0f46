package com.dradelio.raapi;

import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.RaStructureImpl;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A device of the project: its address (room, channel, unique ID), its title and note,
 * and the image of its memory, one byte array per memory location of its type.
 * <p>
 * Each device type is a subclass with a public no-argument constructor, registered as a
 * {@code Device} service so that the wizards find the types; it says which memory
 * locations and abilities the type has.
 */
public abstract class Device implements DeviceBasic, Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
    /** The room and channel in the address record (0x00-0x05) of a wired device, as Wired Device Address writes them. */
    private static final EEPROMloc ROOM_ADDRESS = new EEPROMloc(0x03, "Room Address", 3, 1);

    private Integer uniqueID;
    private Integer room;
    private Integer channel;
    private String title;
    private String note;
    private boolean virtual;
    private Device parentDevice;
    private byte[] version;
    private Map<String, byte[]> data = new LinkedHashMap<>();
    private Map<String, String> customDescriptions = new LinkedHashMap<>();
    private transient PropertyChangeSupport pcs;

    /** The name of the device type, as shown to the user. */
    @Override
    public abstract String getDisplayType();

    /** True when the device is of the named bus type (a {@code CanType} name). */
    public abstract boolean isType(String type);

    @Override
    public abstract boolean isCapable(Ability ability);

    /** The memory locations of this device type. */
    public abstract EEPROMloc[] getEPROMlocs();

    private PropertyChangeSupport pcs() {
        if (pcs == null) {
            pcs = new PropertyChangeSupport(this);
        }
        return pcs;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs().addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs().removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        pcs().firePropertyChange(name, oldValue, newValue);
    }

    @Override
    public String getTitle() {
        if (title != null) {
            return title;
        }
        if (room == null || channel == null) {
            return getDisplayType();
        }
        return "Room " + room + " Ch " + channel;
    }

    @Override
    public String getRealTitle() {
        return title;
    }

    /** Also puts the title into the "Name" location, as ImportDevice reads it (0xFF when there is none). */
    @Override
    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        EEPROMloc name = getEPROMloc("Name");
        if (name != null) {
            setData(name, nameData(title, name.getLength()));
        }
        firePropertyChange("PROP_TITLE", old, title);
    }

    /** A title as a Name location of the length holds it: its text padded with zeros, all 0xFF when there is none. */
    public static byte[] nameData(String title, int length) {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, title == null ? (byte) 0xFF : 0);
        byte[] text = title == null ? new byte[0] : title.getBytes(Charset.forName("windows-1252"));
        System.arraycopy(text, 0, bytes, 0, Math.min(text.length, bytes.length));
        return bytes;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void setNote(String note) {
        String old = this.note;
        this.note = note;
        firePropertyChange("PROP_NOTE", old, note);
    }

    public Integer getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(Integer uniqueID) {
        Integer old = this.uniqueID;
        this.uniqueID = uniqueID;
        firePropertyChange("PROP_UNIQUE_ID", old, uniqueID);
    }

    @Override
    public Integer getRoom() {
        return room;
    }

    @Override
    public void setRoom(Integer room) {
        Integer old = this.room;
        this.room = room;
        firePropertyChange("PROP_ROOM", old, room);
    }

    @Override
    public Integer getChannel() {
        return channel;
    }

    @Override
    public void setChannel(Integer channel) {
        Integer old = this.channel;
        this.channel = channel;
        firePropertyChange("PROP_CHANNEL", old, channel);
    }

    /** The first of the channels the device uses: its own channel (null when it has none). */
    public Integer getChannelUsableStart() {
        return channel;
    }

    @Override
    public boolean isVirtual() {
        return virtual;
    }

    @Override
    public void setVirtual(boolean virtual) {
        boolean old = this.virtual;
        this.virtual = virtual;
        firePropertyChange("PROP_VIRTUAL", old, virtual);
    }

    public Device getParentDevice() {
        return parentDevice;
    }

    public void setParentDevice(Device parentDevice) {
        this.parentDevice = parentDevice;
    }

    /** The devices inside this one (the circuits of a link), or null when it has none. */
    public List<? extends Device> getSubDevices() {
        return null;
    }

    /** The records of the Mappings location (a keypad's button mappings), read as its structure; empty when the project holds none. */
    public List<RaStructure> getMappings() {
        return records("Mappings");
    }

    /** A wireless device's button mappings (its Mappings location), another's wireless mappings (its WirelessMapping location); empty when the project holds none. */
    public List<RaStructure> getWirelessMappings() {
        return records(isCapable(Ability.WIRELESS) ? "Mappings" : "WirelessMapping");
    }

    /** The records of the Macros location, read as its structure; empty when the project holds none. */
    public List<RaStructure> getMacros() {
        return records("Macros");
    }

    private List<RaStructure> records(String description) {
        List<RaStructure> records = new ArrayList<>();
        EEPROMloc loc = getEPROMloc(description);
        if (loc != null && isDataExist(loc, -1)) {
            for (int i = 0; i < loc.getCount(); i++) {
                records.add(getData(loc, i, true));
            }
        }
        return records;
    }

    /** The name the user gave a record of a location, or null. */
    public String getCustomDescription(String eepromDescription, int row) {
        return customDescriptions == null ? null : customDescriptions.get(eepromDescription + "#" + row);
    }

    /** Names a record of a location; null removes the name. */
    public void setCustomDescription(String description, String eepromDescription, int row) {
        if (customDescriptions == null) {
            customDescriptions = new LinkedHashMap<>();
        }
        if (description == null) {
            customDescriptions.remove(eepromDescription + "#" + row);
        } else {
            customDescriptions.put(eepromDescription + "#" + row, description);
        }
    }

    /** The firmware version read from the device (major, minor, patch), or null when unknown. */
    public byte[] getVersion() {
        return version;
    }

    public void setVersion(byte[] version) {
        this.version = version;
    }

    public EEPROMloc getEPROMloc(String description) {
        for (EEPROMloc loc : getEPROMlocs()) {
            if (loc.isDescription(description)) {
                return loc;
            }
        }
        return ROOM_ADDRESS.isDescription(description) && addressRecord() != null ? ROOM_ADDRESS : null;
    }

    /** The address record at 0x00-0x05 (unique ID, room, channel), or null when the type keeps none. */
    private EEPROMloc addressRecord() {
        EEPROMloc loc = getEPROMloc(0);
        return loc != null && loc.isDescription("DeviceAddress") && loc.getLength() == 6 ? loc : null;
    }

    public EEPROMloc getEPROMloc(int address) {
        for (EEPROMloc loc : getEPROMlocs()) {
            if (loc.getAddress() == address) {
                return loc;
            }
        }
        return null;
    }

    public boolean hasEPROMloc(TransferLocation loc) {
        return Arrays.asList(getEPROMlocs()).contains(loc) || ROOM_ADDRESS.equals(loc) && addressRecord() != null;
    }

    /** True when the project holds data for the location (index -1) or for one record of it. */
    public boolean isDataExist(TransferLocation loc, int index) {
        byte[] section = data.get(loc.getDescription());
        return section != null && (index < 0 || (index + 1) * loc.getLength() <= section.length);
    }

    /**
     * The data of a location (index -1) or of one record of it, read as the location's
     * structure. The structure holds a copy: store changes with setData. When the project
     * holds no data, a blank image is returned if createBlank is set, null if not. The address
     * record is the address the device should hold: its unique ID, room and channel.
     */
    public RaStructure getData(TransferLocation loc, int index, boolean createBlank) {
        if (loc.equals(addressRecord()) && uniqueID != null && room != null && channel != null) {
            return new RaStructureImpl(new byte[]{(byte) (uniqueID >> 16), (byte) (uniqueID >> 8), uniqueID.byteValue(),
                room.byteValue(), (byte) (room >> 8), channel.byteValue()});
        }
        RaStructure raw = getDataRaw(loc, index, createBlank);
        if (raw == null) {
            return null;
        }
        if (index < 0 && loc.getCount() > 1) {
            return raw;
        }
        try {
            RaStructure typed = (RaStructure) loc.getDataClass().getDeclaredConstructor().newInstance();
            typed.setData(raw.getData());
            return typed;
        } catch (ReflectiveOperationException | ClassCastException | NullPointerException ex) {
            return raw;
        }
    }

    /** Like getData, but the bytes as they are, not read as the location's structure. */
    public RaStructure getDataRaw(TransferLocation loc, int index, boolean createBlank) {
        byte[] section = data.get(loc.getDescription());
        if (section == null) {
            if (!createBlank) {
                return null;
            }
            section = blankSection(loc);
        }
        if (index < 0) {
            return new RaStructureImpl(section.clone());
        }
        int length = loc.getLength();
        byte[] record = new byte[length];
        if (index * length < section.length) {
            System.arraycopy(section, index * length, record, 0, Math.min(length, section.length - index * length));
        }
        return new RaStructureImpl(record);
    }

    /** Replaces the data of a location; null removes it. */
    public void setData(TransferLocation loc, byte[] bytes) {
        setData(loc, -1, bytes);
    }

    public void setData(TransferLocation loc, RaStructure structure) {
        setData(loc, -1, structure);
    }

    public void setData(TransferLocation loc, int index, RaStructure structure) {
        setData(loc, index, structure == null ? null : structure.getData());
    }

    /**
     * Replaces the data of a location (index -1) or of one record of it. The room address
     * goes into the address record, and the device takes the room and channel written.
     */
    public void setData(TransferLocation loc, int index, byte[] bytes) {
        EEPROMloc record = ROOM_ADDRESS.equals(loc) ? addressRecord() : null;
        if (record != null) {
            if (isDataExist(record, -1)) {
                byte[] address = getDataRaw(record, -1, false).getData();
                System.arraycopy(bytes, 0, address, 3, 3);
                setData(record, address);
            }
            setRoom((bytes[0] & 0xFF) | (bytes[1] & 3) << 8);
            setChannel(bytes[2] & 0xFF);
            return;
        }
        if (index < 0) {
            if (bytes == null) {
                data.remove(loc.getDescription());
            } else {
                data.put(loc.getDescription(), bytes.clone());
            }
        } else {
            byte[] section = data.get(loc.getDescription());
            if (section == null) {
                section = blankSection(loc);
            }
            int length = loc.getLength();
            if (section.length < (index + 1) * length) {
                section = Arrays.copyOf(section, (index + 1) * length);
            }
            Arrays.fill(section, index * length, (index + 1) * length, (byte) 0);
            if (bytes != null) {
                System.arraycopy(bytes, 0, section, index * length, Math.min(length, bytes.length));
            }
            data.put(loc.getDescription(), section);
        }
        firePropertyChange("PROP_DATA", null, new DeviceDataChange(this, loc, index));
    }

    /** The factory image of a location: each record as its blank structure. */
    protected byte[] blankSection(TransferLocation loc) {
        int length = loc.getLength();
        byte[] section = new byte[length * Math.max(1, loc.getCount())];
        try {
            byte[] blank = ((RaStructure) loc.getDataClass().getDeclaredConstructor().newInstance()).getData();
            for (int i = 0; i < loc.getCount(); i++) {
                System.arraycopy(blank, 0, section, i * length, Math.min(length, blank.length));
            }
        } catch (ReflectiveOperationException | ClassCastException | NullPointerException ex) {
            // a plain location: all zero
        }
        return section;
    }

    /**
     * Puts the factory image into the project's data: into every location when overwrite
     * is set, into those that hold no data otherwise.
     */
    public void loadFactorySettings(boolean overwrite) {
        for (EEPROMloc loc : getEPROMlocs()) {
            if (overwrite || !isDataExist(loc, -1)) {
                setData(loc, blankSection(loc));
            }
        }
    }

    /** Takes the data just read from a device into use; a type that derives settings from it overrides this. */
    public void processDataImport(TransferLocation loc) {
        firePropertyChange("PROP_DATA", null, new DeviceDataChange(this, loc, -1));
    }

    /** A type whose version type is read from the device overrides this; others have none. */
    public void updateVersionType() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Device copy = (Device) super.clone();
        copy.pcs = null;
        copy.data = new LinkedHashMap<>();
        copy.customDescriptions = customDescriptions == null ? null : new LinkedHashMap<>(customDescriptions);
        for (Map.Entry<String, byte[]> e : data.entrySet()) {
            copy.data.put(e.getKey(), e.getValue().clone());
        }
        return copy;
    }

    @Override
    public String toString() {
        return getDisplayType() + " " + getTitle();
    }
}
