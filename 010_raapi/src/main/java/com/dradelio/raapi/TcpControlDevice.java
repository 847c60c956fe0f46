package com.dradelio.raapi;

import com.dradelio.raapi.interfaces.TcpControlDeviceInfo;

import java.net.InetAddress;

/**
 * A bridge reached over the network.
 */
public interface TcpControlDevice extends ControlDevice {

    InetAddress getAddress();

    /** The MAC address the bridge reports, or null before it reported one. */
    String getMacAddress();

    /** The name the bridge reports, or null. */
    String getDeviceName();

    /** The bus address the bridge reports for itself, or null. */
    TcpControlDeviceInfo getDeviceInfo();
}
