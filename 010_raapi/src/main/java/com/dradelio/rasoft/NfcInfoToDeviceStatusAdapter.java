package com.dradelio.rasoft;

import com.dradelio.raapi.DeviceStatus;
import com.dradelio.raapi.DeviceStatusType;
import com.dradelio.raapi.models.NfcInfo;

/**
 * Shows an NFC device held to the reader as an online status.
 */
public class NfcInfoToDeviceStatusAdapter {

    public static DeviceStatus fromNfcInfo(NfcInfo info) {
        DeviceStatus status = new DeviceStatus();
        status.setStatus(DeviceStatusType.ONLINE);
        status.setStatusMessage(info.getDeviceType() == null ? "Found" : "Found " + info.getDeviceType());
        return status;
    }
}
