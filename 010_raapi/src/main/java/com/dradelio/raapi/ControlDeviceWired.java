package com.dradelio.raapi;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.action.RActionAk;
import com.dradelio.action.RActionDali;
import com.dradelio.action.RActionReplyData;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A control device on the wired bus.
 */
public interface ControlDeviceWired extends ControlDevice {

    /** The devices at the room and channel that answer (none: an empty list). */
    List<RActionAk> areYouThere(int room, int channel) throws ControlDeviceException;

    /** Every device on the bus; an extended discovery also finds devices that have no room yet. Null when cancelled. */
    List<CanAcknowledgeRoomChannel> performDiscovery(boolean extended, AtomicBoolean cancelled) throws ControlDeviceException;

    /** Sends a raw message to the devices at the room and channel (1023 and 255: every room and channel). */
    void sendMessage(int room, int channel, byte[] data) throws IOException;

    /** Sends a command with no data. */
    void sendCommand(Integer room, Integer channel, int command) throws IOException;

    /** Sends a command with its data. */
    void sendCommand(Integer room, Integer channel, int command, byte[] data) throws IOException;

    /** Sends a request and waits for the reply; null when none came or when cancelled. */
    RActionReplyData sendAndReceive(Integer room, Integer channel, RActionDali action, AtomicBoolean cancelled) throws IOException;

    /** Reads memory of the device (source: an {@link EEPROMSource} name, or a memory of a box behind a link). */
    byte[] readMemory(int room, int channel, String source, int address, int length, AtomicBoolean cancelled) throws IOException;

    /** Writes memory of the devices at the room and channel. */
    void writeMemory(int room, int channel, String source, int address, byte[] data, AtomicBoolean cancelled) throws IOException;

    /** A diagnostic reading of the device (VOLTAGE, TEMPERATURE, ...), as the device answers it. */
    byte[] readDiagnostic(int room, int channel, String reading) throws IOException;

    /** Sends new firmware to the device. */
    void upgradeDevice(Device device, File firmware, AtomicBoolean cancelled) throws IOException;

    /** Sends new firmware to every device of the type that waits in its bootloader. */
    void upgradeDevice(CanType type, File firmware, AtomicBoolean cancelled) throws IOException;
}
