package com.dradelio.raapi;

/**
 * A circuit of a box behind a link device, a device of the project of its own.
 */
public abstract class LinkCircuit extends Device implements DeviceManaged {

    private static final long serialVersionUID = 1L;

    private int box;
    private int circuit;

    public int getBox() {
        return box;
    }

    public void setBox(int box) {
        this.box = box;
    }

    public int getCircuit() {
        return circuit;
    }

    public void setCircuit(int circuit) {
        this.circuit = circuit;
    }
}
