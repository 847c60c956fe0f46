package com.dradelio.raapi;

/**
 * The result of asking a device whether it is online: the status, a message for the user,
 * and, when it answered, its bus type and firmware version.
 */
public class DeviceStatus {

    private DeviceStatusType status;
    private String statusMessage;
    private CanType type;
    private byte[] version;

    public DeviceStatusType getStatus() {
        return status;
    }

    public void setStatus(DeviceStatusType status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /** The type the device reported, or null when it did not answer or its type is unknown. */
    public CanType getType() {
        return type;
    }

    public void setType(CanType type) {
        this.type = type;
    }

    /** The version the device reported (major, minor, patch), or null. */
    public byte[] getVersion() {
        return version;
    }

    public void setVersion(byte[] version) {
        this.version = version;
    }
}
