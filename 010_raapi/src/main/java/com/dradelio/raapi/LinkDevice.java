package com.dradelio.raapi;

import com.dradelio.raapi.devices.NoTypeCircuit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.Lookup;

/**
 * A link device: the boxes on its own bus (numbered 0-15) hold circuits, which are devices of
 * the project managed through the link (their parent device is the link). It tells its
 * listeners of "PROP_BOX" (a box added: new value its number; removed: old value),
 * "PROP_BOX_USE_EIGHT" and "PROP_BOX_TYPE" changes.
 */
public abstract class LinkDevice extends Device {

    private static final long serialVersionUID = 1L;

    private static final int BOXES = 16;

    private final RakBoxType[] boxTypes = new RakBoxType[BOXES];
    private final boolean[] useSwitch8 = new boolean[BOXES];
    private final RakCircuitType[][] circuitTypes = new RakCircuitType[BOXES][8];
    private boolean useAdvancedMappings;

    public int getBoxesAmount() {
        return BOXES;
    }

    /** The most circuits the link maps. */
    public int getMappingsAmount() {
        return 64;
    }

    /** The kind of box at the number, or null when there is none. */
    public RakBoxType getBoxType(int box) {
        return box >= 0 && box < BOXES ? boxTypes[box] : null;
    }

    public void setBoxType(int box, RakBoxType type) {
        RakBoxType old = boxTypes[box];
        boxTypes[box] = type;
        firePropertyChange("PROP_BOX_TYPE", old, type);
    }

    /** Whether a four circuit box is switched to eight channels. */
    public boolean getUseSwitch8(int box) {
        return box >= 0 && box < BOXES && useSwitch8[box];
    }

    public void setUseSwitch8(int box, boolean use) {
        boolean old = useSwitch8[box];
        useSwitch8[box] = use;
        firePropertyChange("PROP_BOX_USE_EIGHT", old, use);
    }

    public boolean isUseAdvancedMappings() {
        return useAdvancedMappings;
    }

    public void setUseAdvancedMappings(boolean useAdvancedMappings) {
        this.useAdvancedMappings = useAdvancedMappings;
    }

    /** Adds a box of the kind at the first free number; null when all are taken. */
    public Integer addBox(RakBoxType type) {
        for (int box = 0; box < BOXES; box++) {
            if (boxTypes[box] == null) {
                addBox(type, box);
                return box;
            }
        }
        return null;
    }

    public void addBox(RakBoxType type, int box) {
        boxTypes[box] = type;
        firePropertyChange("PROP_BOX", null, box);
    }

    /** Removes the box, the kinds of its circuits and its circuits from the project. */
    public void removeBox(int box) {
        boxTypes[box] = null;
        useSwitch8[box] = false;
        circuitTypes[box] = new RakCircuitType[8];
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        for (Device[] devices : getSubDevices(box).values()) {
            for (Device d : devices) {
                dba.deleteDevice(d);
            }
        }
        firePropertyChange("PROP_BOX", box, null);
    }

    /** The kind of mini module of a circuit, as the box reported it; null when unknown. */
    public RakCircuitType getBoxCircuitType(int box, int circuit) {
        return box >= 0 && box < BOXES && circuit >= 0 && circuit < 8 ? circuitTypes[box][circuit] : null;
    }

    public void setBoxCircuitType(int box, int circuit, RakCircuitType type) {
        RakCircuitType old = circuitTypes[box][circuit];
        circuitTypes[box][circuit] = type;
        firePropertyChange("PROP_BOX_TYPE", old, type);
    }

    /** The number of circuits of the box; a box switched to eight channels has eight when counted. */
    public int getTotalBoxCircuits(int box, boolean countSwitch8) {
        RakBoxType type = getBoxType(box);
        if (type == null) {
            return 0;
        }
        return countSwitch8 && getUseSwitch8(box) ? 8 : type.getBoxCircuits();
    }

    /** The boxes of the link, by number. */
    public List<RakBox> getBoxes() {
        List<RakBox> boxes = new ArrayList<>();
        for (int box = 0; box < BOXES; box++) {
            if (boxTypes[box] != null) {
                RakBox b = new RakBox();
                b.setBoxNumber(box);
                b.setLinkDevice(this);
                b.setType(boxTypes[box]);
                boxes.add(b);
            }
        }
        return boxes;
    }

    /** The circuits of the link: the devices of the project whose parent it is. */
    @Override
    public List<LinkCircuit> getSubDevices() {
        List<LinkCircuit> circuits = new ArrayList<>();
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        if (dba == null || dba.getDevices() == null) {
            return circuits;
        }
        for (Device d : dba.getDevices()) {
            if (d instanceof LinkCircuit && d.getParentDevice() == this) {
                circuits.add((LinkCircuit) d);
            }
        }
        return circuits;
    }

    /** The circuits of the box: the devices at each circuit number (from 0); more than one is a duplicate. A circuit that has none is given one, a device of the project whose type is not set. */
    public Map<Integer, Device[]> getSubDevices(int box) {
        Map<Integer, List<Device>> found = new LinkedHashMap<>();
        for (int circuit = 0; circuit < getTotalBoxCircuits(box, true); circuit++) {
            found.put(circuit, new ArrayList<>());
        }
        for (LinkCircuit c : getSubDevices()) {
            if (c.getBox() == box) {
                found.computeIfAbsent(c.getCircuit(), k -> new ArrayList<>()).add(c);
            }
        }
        Map<Integer, Device[]> map = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<Device>> e : found.entrySet()) {
            if (e.getValue().isEmpty()) {
                LinkCircuit c = new NoTypeCircuit();
                c.setParentDevice(this);
                c.setBox(box);
                c.setCircuit(e.getKey());
                Lookup.getDefault().lookup(DBAccess.class).getHouse().addDevice(c);
                e.getValue().add(c);
            }
            map.put(e.getKey(), e.getValue().toArray(new Device[0]));
        }
        return map;
    }

    /** The circuit device at the box and circuit, or null when there is none. */
    public LinkCircuit getSubDevice(int box, int circuit) {
        Device[] devices = getSubDevices(box).get(circuit);
        return devices == null || devices.length == 0 ? null : (LinkCircuit) devices[0];
    }

    /** Removes from the project every device but the first at the same box and circuit. */
    public void removeDuplicates() {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        for (int box = 0; box < BOXES; box++) {
            for (Device[] devices : getSubDevices(box).values()) {
                for (int i = 1; i < devices.length; i++) {
                    dba.deleteDevice(devices[i]);
                }
            }
        }
        firePropertyChange("PROP_BOX", null, null);
    }
}
