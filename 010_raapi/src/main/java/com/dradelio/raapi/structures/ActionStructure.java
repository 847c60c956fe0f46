package com.dradelio.raapi.structures;

import com.dradelio.raapi.Channel;
import com.dradelio.raapi.Room;

/**
 * A record that holds a wired action: an instruction for a room and channel. Byte 0 of the
 * record holds the active (bit 7) and deleted (bit 6) flags. The action starts at
 * {@link #getActionStart()}: byte 0 bits 5-2 the count of instruction bytes, bits 1-0 and
 * byte 1 the room (10 bits; 1023 is the device's own room, 1022 the previous room), byte 2
 * the channel, byte 3 the instruction (0xFF: none), bytes 4 to 10 its data.
 */
@StructureAnnotation(length = ActionStructure.ACTION_LENGTH)
public class ActionStructure extends RaStructureImpl implements MultiDataInterface {

    private static final long serialVersionUID = 1L;

    /** The length of a wired action in bytes. */
    public static final int ACTION_LENGTH = 11;

    /** The scene names, by scene number: 0 is off. */
    public static final String[] sceneList = {"Off", "Scene 1", "Scene 2", "Scene 3", "Scene 4", "Scene 5",
        "Scene 6", "Scene 7", "Scene 8", "Scene 9", "Scene 10", "Scene 11", "Scene 12", "Scene 13", "Scene 14",
        "Scene 15", "Scene 16"};

    /** Where the action starts in the record. */
    public int getActionStart() {
        return 0;
    }

    public int getActionRoom() {
        int start = getActionStart();
        return (getBits(start, 0, 2) << 8) | getInt(start + 1);
    }

    public int getActionChannel() {
        return getInt(getActionStart() + 2);
    }

    /** The instruction; 0xFF when the action does nothing. */
    public int getAction() {
        return getInt(getActionStart() + 3);
    }

    @Override
    public boolean isActive() {
        return getBit(0, 7);
    }

    @Override
    public void setActive(boolean active) {
        setBit(0, 7, active);
    }

    @Override
    public boolean isDeleted() {
        return getBit(0, 6);
    }

    @Override
    public void setDeleted(boolean deleted) {
        setBit(0, 6, deleted);
    }

    /**
     * Appends a short text of the action: its room and channel, then its instruction. The room,
     * when given and the action's, names them by their titles.
     */
    public void getQuickTextWithRoom(StringBuilder sb, Room room, boolean html) {
        int roomId = getActionRoom();
        String where = roomId == 1023 ? "Local" : roomId == 1022 ? "Previous Room" : null;
        String channel = getActionChannel() == 0 ? null : "Ch " + getActionChannel();
        if (where == null && room != null && room.getRoomId() != null && room.getRoomId() == roomId) {
            where = room.getTitle();
            Channel c = getActionChannel() == 0 ? null : room.getChannelByID(getActionChannel());
            if (c != null && c.getTitle() != null) {
                channel = c.getTitle();
            }
        }
        appendTarget(sb, where == null ? "Room " + roomId : where, channel, html);
        sb.append(instructionText(getAction(), getInt(getActionStart() + 5)));
    }

    /** A short text of the action: its room and channel, then its instruction. */
    public String getQuickText() {
        StringBuilder sb = new StringBuilder();
        getQuickTextWithRoom(sb, null, false);
        return sb.toString();
    }

    static void appendTarget(StringBuilder sb, String room, String channel, boolean html) {
        String text = channel == null ? room : room + " " + channel;
        sb.append(html ? text.replace("&", "&amp;").replace("<", "&lt;") : text).append(": ");
    }

    /** The name of an instruction; data is the scene number of a scene instruction. */
    static String instructionText(int instruction, int data) {
        switch (instruction) {
            case 0x00: return "Off";
            case 0x01: return "Fade Up";
            case 0x02: return "Fade Down";
            case 0x03: case 0x04: case 0x05: case 0x06: return sceneList[instruction - 2];
            case 0x08: return "Ident";
            case 0x0C: case 0x34: return "Level";
            case 0x0F: return "Stop";
            case 0x2B: return "Beep";
            case 0x30: return "Macro";
            case 0x31: return data < sceneList.length ? sceneList[data] : "Scene " + data;
            case 0x33: return "Toggle";
            case 0x3A: return "Colour Temperature";
            case 0x40: return "Audio";
            case 0x50: return "Motor Stop";
            case 0xFF: return "No Action";
            default: return "Instruction " + instruction;
        }
    }
}
