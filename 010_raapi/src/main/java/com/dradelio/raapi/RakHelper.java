package com.dradelio.raapi;

import com.dradelio.raapi.structures.CanReqUptime;
import com.dradelio.raapi.structures.RakChannelData;
import com.dradelio.raapi.structures.RakId;

import java.io.IOException;

import org.openide.util.lookup.ServiceProvider;

/**
 * Reaches the boxes behind a link device (room, channel) over the wired bus: each box,
 * and each circuit of a box, has its own memory and status, addressed through the link.
 * Circuit 0xAA is the box's motherboard. A service.
 */
@ServiceProvider(service = RakHelper.class)
public class RakHelper {

    /** The bytes one memory read returns. */
    public static final int EEPROM_BLOCK = 8;
    public static final int CMD_BOX_DISPLAY = 0xF7;
    public static final int CMD_BOX_SET_ID = 0xF8;
    public static final int CMD_BOX_RESTART = 0xF9;

    private static String memory(int box, int circuit, Object source) {
        return "Box" + box + "." + circuit + "." + source;
    }

    /** Reads a block of the circuit's memory (External with circuit 0xAA: the box's own). */
    public byte[] readEeprom(int room, int channel, int box, int circuit, int address, EEPROMSource source,
            ControlDeviceWired wired) throws IOException {
        return wired.readMemory(room, channel, memory(box, circuit, source), address, EEPROM_BLOCK, null);
    }

    public void writeEeprom(int room, int channel, int box, int circuit, int address, byte[] data, EEPROMSource source,
            ControlDeviceWired wired) throws IOException {
        wired.writeMemory(room, channel, memory(box, circuit, source), address, data, null);
    }

    /**
     * Reads the circuit's identity or its dim request status ([1]: the level), from the
     * start of that record, or null when the circuit does not answer; flags and since narrow
     * what a box reports and are not needed to read the whole record.
     */
    public byte[] readChannel(int room, int channel, int box, int circuit, int flags, long since, int length,
            ReadChannelSource source, ControlDeviceWired wired) throws IOException {
        try {
            return wired.readMemory(room, channel, memory(box, circuit, source), 0, length, null);
        } catch (TcpBridge.ErrorReply ex) {
            return null;
        }
    }

    /** The box's identity (its kind and version), or null when it does not answer. */
    public RakId pollAyt(Integer room, Integer channel, int box, ControlDeviceWired wired) throws IOException {
        byte[] data = readChannel(room, channel, box, 0xAA, 0, 0, 4, ReadChannelSource.ID, wired);
        if (data == null) {
            return null;
        }
        RakId id = new RakId();
        id.setData(data);
        return id;
    }

    /** Looks for a box at the number: its identity, or null when none answers. */
    public RakId discoverBox(Integer room, Integer channel, int box, ControlDeviceWired wired) throws IOException {
        return pollAyt(room, channel, box, wired);
    }

    /** What a motherboard box reports of a circuit's mini module, or null when it does not answer. */
    public RakChannelData readMbCircuitInfo(Integer room, Integer channel, int box, int circuit, boolean since,
            ControlDeviceWired wired) throws IOException {
        byte[] data = readChannel(room, channel, box, circuit, 0, 0, 2, ReadChannelSource.ID, wired);
        if (data == null) {
            return null;
        }
        RakChannelData info = new RakChannelData();
        info.setData(data);
        return info;
    }

    /** How long the box has run; null when it does not answer. */
    public CanReqUptime readUptime(int room, int channel, int box, ControlDeviceWired wired) throws IOException {
        byte[] data;
        try {
            data = wired.readDiagnostic(room, channel, "UPTIME.Box" + box);
        } catch (TcpBridge.ErrorReply ex) {
            return null;
        }
        CanReqUptime uptime = new CanReqUptime();
        uptime.setData(data);
        return uptime;
    }

    /** Shows a character on the box's display, for the given tenths of a second. */
    public void writeDisplay(int room, int channel, int box, char c, int time, ControlDeviceWired wired) throws IOException {
        wired.sendCommand(room, channel, CMD_BOX_DISPLAY, new byte[]{(byte) box, (byte) c, (byte) time});
    }

    /** Gives the box behind the link its unique ID, room and channel. */
    public void setId(int box, int linkRoom, int linkChannel, Integer channel, Integer room, Integer uniqueID,
            ControlDeviceWired wired) throws IOException {
        int uid = uniqueID == null ? 0 : uniqueID;
        int r = room == null ? 0 : room;
        wired.sendCommand(linkRoom, linkChannel, CMD_BOX_SET_ID, new byte[]{(byte) box, (byte) (uid >> 8), (byte) uid,
            (byte) (r >> 8), (byte) r, (byte) (channel == null ? 0 : channel)});
    }

    public void restartBox(int room, int channel, int box, ControlDeviceWired wired) throws IOException {
        wired.sendCommand(room, channel, CMD_BOX_RESTART, new byte[]{(byte) box});
    }
}
