package com.dradelio.raapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A box behind a link device, as the device lists show it: its number and kind.
 */
public class RakBox {

    private int boxNumber;
    private LinkDevice linkDevice;
    private RakBoxType type;

    public int getBoxNumber() {
        return boxNumber;
    }

    public void setBoxNumber(int boxNumber) {
        this.boxNumber = boxNumber;
    }

    public LinkDevice getLinkDevice() {
        return linkDevice;
    }

    public void setLinkDevice(LinkDevice linkDevice) {
        this.linkDevice = linkDevice;
    }

    public RakBoxType getType() {
        return type;
    }

    public void setType(RakBoxType type) {
        this.type = type;
    }

    /** The circuits of the box, from the first. */
    public List<Circuit> getCircuits() {
        List<Circuit> circuits = new ArrayList<>();
        for (Map.Entry<Integer, Device[]> e : linkDevice.getSubDevices(boxNumber).entrySet()) {
            circuits.add(new Circuit(e.getKey() + 1, linkDevice.getBoxCircuitType(boxNumber, e.getKey()), e.getValue()));
        }
        return circuits;
    }

    /** A circuit of a box: its number (from 1), the kind of mini module the box reported (or null), and the devices at it. */
    public static class Circuit {

        private final int number;
        private final RakCircuitType type;
        private final Device[] devices;

        Circuit(int number, RakCircuitType type, Device[] devices) {
            this.number = number;
            this.type = type;
            this.devices = devices;
        }

        public int getNumber() {
            return number;
        }

        public RakCircuitType getType() {
            return type;
        }

        public Device[] getDevices() {
            return devices;
        }
    }
}
