package com.dradelio.raapi;

import com.dradelio.action.RActionAk;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.netbeans.api.progress.ProgressHandle;

/**
 * The comms of the program: the control devices it is connected to, and the commands,
 * levels and memory transfers it sends through them to the devices of the installation.
 * A service: {@code Lookup.getDefault().lookup(RacomInterface.class)}.
 * <p>
 * Room and channel address the devices; channel 0 is every device of the room, room 0
 * every room.
 */
public interface RacomInterface {

    /** True when no connected control device has the ability (null: none is connected); the user is told so. */
    boolean notConnected(ControlDeviceAbility ability);

    /** True when the route to the device (for a control device: the device itself) is not connected. */
    boolean notConnectedToDevice(Device device);

    /** A connected control device with the ability, or null. */
    ControlDevice getCapableConnectedDevice(ControlDeviceAbility ability);

    /** The connected control device on the wired bus, or null. */
    ControlDeviceWired getConnectedWiredDevice();

    /** The connected control device that sends commands, or null. */
    ControlDeviceCommands getConnectedCommandsDevice();

    /** The connected NFC reader, or null. */
    ControlDeviceNfc getConnectedNfcDevice();

    /** The control device the program works through, or null when it is not connected. */
    ControlDevice getPrimaryDevice();

    /** Makes the device the one the program works through; null leaves none. */
    void setPrimaryDevice(ControlDevice device);

    /** Connects the control device; false when that failed. */
    boolean connect(ControlDevice device);

    void disconnect(ControlDevice device);

    /** The control devices the program knows, connected or not. */
    List<ControlDevice> getControlDevices();

    /** The control device that is this device of the project (a bridge), or null. */
    ControlDevice findRealDevice(Device device);

    /** A {@code org.openide.util.Lookup} that holds the last event a control device reported ({@code REventBase}). */
    Object getLookupAsObject();

    /** Where the following transfers report their progress; it starts again from 0. */
    void setProgressMonitor(RProgressHandle handle);

    void setProgressMonitor(ProgressHandle handle);

    /** Sends a command (8: identify); false when it could not be sent. */
    boolean sendCommand(Integer room, Integer channel, int command) throws IOException;

    void sendScene(Integer room, Integer channel, int scene) throws IOException;

    /** Sets the level (0-255) of a channel; a null fade rate leaves the device's own. */
    void sendLevel(Integer room, int channel, int level, Integer fadeRate);

    /** The devices at the device's room and channel that answer. */
    List<RActionAk> areYouThere(Device device) throws ControlDeviceException;

    /** Asks the device whether it is there (an NFC device: whether it is held near the reader). */
    DeviceStatus getDeviceOnline(Device device) throws IOException;

    /** The UID of the NFC device at the reader, or null. */
    String getCurrentNfcId() throws IOException;

    /** The bytes of all of the device's memory locations. */
    int totalSize(Device device);

    /** Writes the project's data of the location to the device. */
    void uploadDevice(Device device, TransferLocation location, TransferOption option, AtomicBoolean cancelled)
            throws TransferFailException, SkippedTranferException;

    /** Reads the location from the device into the project. */
    void downloadDevice(Device device, TransferLocation location, TransferOption option, AtomicBoolean cancelled)
            throws TransferFailException, SkippedTranferException, IOException;

    /** Reads the location from the device (null with NFC: the device at the reader). */
    byte[] downloadData(Device device, TransferLocation location, TransferOption option, AtomicBoolean cancelled)
            throws TransferFailException, SkippedTranferException, IOException;

    /** Writes the bytes to the location of the devices at the room and channel (null with NFC: the device at the reader). */
    void uploadData(RoomChannel target, TransferLocation location, byte[] data, TransferOption option, AtomicBoolean cancelled)
            throws TransferFailException, SkippedTranferException;

    /** Restarts the devices. */
    void restartDevice(List<? extends RoomChannel> devices) throws IOException;

    /** Tells the devices the house number of the project. */
    void updateHouseNumber(Integer houseId, Integer extendedHouseId) throws IOException;
}
