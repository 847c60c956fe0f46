package com.dradelio.raapi.interfaces;

/**
 * The bus address that a bridge reports for itself: its unique ID, room and device
 * (channel) number.
 */
public interface TcpControlDeviceInfo {

    Integer getCanUID();

    Integer getCanRoom();

    Integer getCanDevice();
}
