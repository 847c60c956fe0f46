package com.dradelio.raapi;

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
}
