package com.dradelio.raapi;

import com.dradelio.action.REventBase;
import com.dradelio.raapi.models.NfcFoundDevice;
import com.dradelio.raapi.models.NfcInfo;
import com.dradelio.raapi.models.NfcLostDevice;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The NFC reader at the bridge, reached through the bridge's link (the NFC, NREAD and NWRITE
 * requests and the NFCFOUND / NFCLOST events of {@link TcpBridge}'s protocol): it reads and
 * writes the memory of the NFC device held near it. It is connected while the bridge is and
 * has reported a reader.
 */
public class TcpNfcReader implements ControlDeviceNfc {

    static final String NO_DEVICE = "No device near the NFC reader";

    private final TcpBridge bridge;
    private volatile boolean present;
    private volatile NfcInfo current;

    TcpNfcReader(TcpBridge bridge) {
        this.bridge = bridge;
    }

    /** Asks the bridge for its reader and the device held near it. */
    void refresh() throws IOException {
        try {
            String[] f = bridge.request("NFC").split("\\s+", 2);
            current = f[0].isEmpty() || f[0].equals("-") ? null : new NfcInfo(f[0], f.length > 1 ? f[1] : null);
            present = true;
        } catch (TcpBridge.ErrorReply ex) {
            // a bridge without a reader
            present = false;
            current = null;
        }
    }

    /** Follows the devices that the bridge reports held near the reader or taken away. */
    void seen(REventBase event) {
        if (event instanceof NfcFoundDevice) {
            current = ((NfcFoundDevice) event).getNfcInfo();
        } else if (event instanceof NfcLostDevice) {
            current = null;
        }
    }

    @Override
    public boolean isConnected() {
        return present && bridge.isConnected();
    }

    @Override
    public boolean isCapable(ControlDeviceAbility ability) {
        return ability == ControlDeviceAbility.SEND_NFC;
    }

    @Override
    public byte[] getCommsVersion() throws IOException {
        return bridge.getCommsVersion();
    }

    @Override
    public String getCurrentUid() {
        NfcInfo info = current;
        return info == null ? null : info.getUid();
    }

    @Override
    public String getDeviceType() {
        NfcInfo info = current;
        return info == null ? null : info.getDeviceType();
    }

    @Override
    public byte[] readNfcEeprom(int address, int length, AtomicBoolean cancelled) throws TransferFailException {
        if (getCurrentUid() == null) {
            return null;
        }
        try {
            return bridge.read("NREAD " + EEPROMSource.Internal, address, length, cancelled);
        } catch (IOException ex) {
            throw new TransferFailException(null, ex.getMessage());
        }
    }

    /** Writes memory of the NFC device held near the reader. */
    void writeNfcEeprom(int address, byte[] data, AtomicBoolean cancelled) throws IOException {
        write(EEPROMSource.Internal.name(), address, data, cancelled);
    }

    /** Writes the firmware file into the firmware memory of the NFC device held near the reader. */
    @Override
    public void upgradeNfcDevice(Device device, File firmware, AtomicBoolean cancelled) throws IOException {
        write("Firmware", 0, TcpBridge.firmwareData(firmware), cancelled);
    }

    /** Writes the memory (source) of the NFC device held near the reader. */
    private void write(String source, int address, byte[] data, AtomicBoolean cancelled) throws IOException {
        if (getCurrentUid() == null) {
            throw new IOException(NO_DEVICE);
        }
        bridge.write("NWRITE " + source, address, data, cancelled, null);
    }

    @Override
    public String toString() {
        return "NFC reader of " + bridge;
    }
}
