package com.dradelio.raapi.structures;

/**
 * A timed event of an MB1 bridge. Byte 0: active (bit 7), deleted (bit 6), at dawn (bit 5),
 * at dusk (bit 4), runs a macro (bit 3), sets a level (bit 2), stops the macro (bit 1);
 * byte 1 the hour, byte 2 the minutes, byte 3 the days (bit per day), bytes 4-5 the room,
 * byte 6 the channel, byte 7 the instruction, byte 8 the level, byte 9 the macro number.
 */
@StructureAnnotation(length = 10)
public class MB1Event extends RaStructureImpl implements MultiDataInterface {

    private static final long serialVersionUID = 1L;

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

    public boolean isDawn() {
        return getBit(0, 5);
    }

    public void setDawn(boolean dawn) {
        setBit(0, 5, dawn);
    }

    public boolean isDusk() {
        return getBit(0, 4);
    }

    public void setDusk(boolean dusk) {
        setBit(0, 4, dusk);
    }

    public boolean isMacro() {
        return getBit(0, 3);
    }

    public void setMacro(boolean macro) {
        setBit(0, 3, macro);
    }

    public boolean isLevel() {
        return getBit(0, 2);
    }

    public void setLevel(boolean level) {
        setBit(0, 2, level);
    }

    public boolean isMacroStop() {
        return getBit(0, 1);
    }

    public void setMacroStop(boolean macroStop) {
        setBit(0, 1, macroStop);
    }

    public int getHour() {
        return getInt(1);
    }

    public void setHour(int hour) {
        setInt(1, hour);
    }

    public int getMinutes() {
        return getInt(2);
    }

    public void setMinutes(int minutes) {
        setInt(2, minutes);
    }

    /** The days the event runs on, a bit per day. */
    public Byte getDays() {
        return (byte) getInt(3);
    }

    public void setDays(Byte days) {
        setInt(3, days);
    }

    public int getRoom() {
        return getWord(4);
    }

    public void setRoom(int room) {
        setWord(4, room);
    }

    public int getChannel() {
        return getInt(6);
    }

    public void setChannel(int channel) {
        setInt(6, channel);
    }

    public int getInstruction() {
        return getInt(7);
    }

    public void setInstruction(int instruction) {
        setInt(7, instruction);
    }

    /** The level that a level event sets. */
    public byte getData1() {
        return (byte) getInt(8);
    }

    public void setData1(byte level) {
        setInt(8, level);
    }

    public int getMacroNumber() {
        return getInt(9);
    }

    public void setMacroNumber(int macroNumber) {
        setInt(9, macroNumber);
    }
}
