package com.dradelio.raapi.structures;

/**
 * A record that holds a wireless action. From {@link #getActionStart()}: byte 0 the room,
 * byte 1 the channel (bits 3-0) and the flags previous channel (bit 4), own room (bit 6) and
 * previous room (bit 7), byte 2 the instruction (0xFF: none), bytes 3 and 4 its data. The
 * record is active while it holds an instruction.
 */
@StructureAnnotation(length = WirelessActionStructure.ACTION_LENGTH)
public class WirelessActionStructure extends RaStructureImpl implements ActiveViaInstruction {

    private static final long serialVersionUID = 1L;

    /** The length of a wireless action in bytes. */
    public static final int ACTION_LENGTH = 5;

    /** Where the action starts in the record. */
    public int getActionStart() {
        return 0;
    }

    public int getRoom() {
        return getInt(getActionStart());
    }

    public int getChannel() {
        return getBits(getActionStart() + 1, 0, 4);
    }

    public boolean isPreviousChannel() {
        return getBit(getActionStart() + 1, 4);
    }

    /** True when the action goes to the device's own room. */
    public boolean isUseLocal() {
        return getBit(getActionStart() + 1, 6);
    }

    public boolean isPreviousRoom() {
        return getBit(getActionStart() + 1, 7);
    }

    public int getInstruction() {
        return getInt(getActionStart() + 2);
    }

    public void setInstruction(int instruction) {
        setInt(getActionStart() + 2, instruction);
    }

    @Override
    public boolean isActive() {
        return getInstruction() != 0xFF;
    }

    /** A short text of the action: its room and channel, then its instruction. */
    public String getQuickText() {
        StringBuilder sb = new StringBuilder();
        String room = isUseLocal() ? "Local" : isPreviousRoom() ? "Previous Room" : "Room " + getRoom();
        String channel = isPreviousChannel() ? "Previous Ch" : getChannel() == 0 ? null : "Ch " + getChannel();
        ActionStructure.appendTarget(sb, room, channel, false);
        sb.append(ActionStructure.instructionText(getInstruction(), getInt(getActionStart() + 3)));
        return sb.toString();
    }
}
