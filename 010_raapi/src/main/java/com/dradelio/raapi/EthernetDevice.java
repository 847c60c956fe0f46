package com.dradelio.raapi;

/**
 * A bridge on the network: a device of the project that is also a control device. Its
 * MAC address binds it to the real bridge; without one it is virtual.
 */
public abstract class EthernetDevice extends Device {

    private static final long serialVersionUID = 1L;

    private String macAddress;
    private boolean useUnicode;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        String old = this.macAddress;
        this.macAddress = macAddress;
        firePropertyChange("PROP_MAC_ADDRESS", old, macAddress);
    }

    /** True when the bridge sends its texts as unicode. */
    public boolean isUseUnicode() {
        return useUnicode;
    }

    public void setUseUnicode(boolean useUnicode) {
        this.useUnicode = useUnicode;
    }
}
