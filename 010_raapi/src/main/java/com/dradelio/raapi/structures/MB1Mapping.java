package com.dradelio.raapi.structures;

/**
 * A command mapping of an MB1 bridge: it sends a command, runs macros (the special flag) or
 * runs a special command (neither flag). Byte 0: command (bit 0), special (bit 1), else macro
 * enabled (bit 2), special command (bits 5-3); bytes 1-2 the room, byte 3 the channel, byte 4
 * the instruction of a command; byte 5 the macro and byte 6 the else macro, each its state
 * (bits 7-6) and number less one (bits 5-0); byte 7 the special sub command.
 */
@StructureAnnotation(length = 8)
public class MB1Mapping extends RaStructureImpl implements MB1Special {

    private static final long serialVersionUID = 1L;

    public boolean isCommand() {
        return getBit(0, 0);
    }

    public void setCommand(boolean command) {
        setBit(0, 0, command);
    }

    public boolean isSpecial() {
        return getBit(0, 1);
    }

    public void setSpecial(boolean special) {
        setBit(0, 1, special);
    }

    /** True when the mapping runs macros: such mappings carry the special flag. */
    public boolean isMacro() {
        return isSpecial();
    }

    public boolean isElseEna() {
        return getBit(0, 2);
    }

    public void setElseEna(boolean elseEna) {
        setBit(0, 2, elseEna);
    }

    public int getActionRoom() {
        return getWord(1);
    }

    public void setActionRoom(int room) {
        setWord(1, room);
    }

    public int getActionChannel() {
        return getInt(3);
    }

    public void setActionChannel(int channel) {
        setInt(3, channel);
    }

    public int getInstruction() {
        return getInt(4);
    }

    public void setInstruction(int instruction) {
        setInt(4, instruction);
    }

    public int getNormalMacro() {
        return getBits(5, 0, 6) + 1;
    }

    public void setNormalMacro(int macro) {
        setBits(5, 0, 6, macro - 1);
    }

    public MB1MacroState getNormalMacroState() {
        return MB1MacroState.values()[getBits(5, 6, 2)];
    }

    public void setNormalMacroState(MB1MacroState state) {
        setBits(5, 6, 2, state.ordinal());
    }

    public int getElseMacro() {
        return getBits(6, 0, 6) + 1;
    }

    public void setElseMacro(int macro) {
        setBits(6, 0, 6, macro - 1);
    }

    public MB1MacroState getElseMacroState() {
        return MB1MacroState.values()[getBits(6, 6, 2)];
    }

    public void setElseMacroState(MB1MacroState state) {
        setBits(6, 6, 2, state.ordinal());
    }

    @Override
    public MB1SpecialCommand getSpecialCommand() {
        return MB1SpecialCommand.values()[getBits(0, 3, 3)];
    }

    @Override
    public void setSpecialCommand(MB1SpecialCommand command) {
        setBits(0, 3, 3, command.ordinal());
    }

    @Override
    public byte getSpecialSubCommand() {
        return (byte) getInt(7);
    }

    @Override
    public void setSpecialSubCommand(byte subCommand) {
        setInt(7, subCommand);
    }
}
