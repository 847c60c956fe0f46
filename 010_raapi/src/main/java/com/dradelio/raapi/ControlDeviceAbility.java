package com.dradelio.raapi;

/**
 * What a control device (a bridge, an NFC reader) can do: talk on the wired bus, send
 * commands over the air, read and write NFC devices, take raw data for its own memory,
 * take files over HTTP.
 */
public enum ControlDeviceAbility {
    CAN_BUS,
    SEND_COMMAND,
    /**
     * The only ability that a TcpBridge reports it lacks.
     */
    SEND_NFC,
    RAW_DATA,
    HTTP_TRANSFER
}
