package com.dradelio.raapi.structures;

/**
 * A step of a wireless macro. Byte 0: active (bit 7), deleted (bit 6), goto (bit 5), pause
 * (bit 4), local goto (bit 3); byte 1 the macro number of a goto; byte 2 the control state
 * (bits 7-5) and the step (bits 3-0) of a goto; the wireless action from byte 3.
 */
@StructureAnnotation(length = NfcMacroStep.LENGTH)
public class NfcMacroStep extends WirelessActionStructure implements MacroStep {

    private static final long serialVersionUID = 1L;

    /** The length of a step in bytes. */
    public static final int LENGTH = 3 + WirelessActionStructure.ACTION_LENGTH;

    @Override
    public int getActionStart() {
        return 3;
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

    public boolean isGoto() {
        return getBit(0, 5);
    }

    public void setGoto(boolean isGoto) {
        setBit(0, 5, isGoto);
    }

    public boolean isPause() {
        return getBit(0, 4);
    }

    public void setPause(boolean pause) {
        setBit(0, 4, pause);
    }

    @Override
    public boolean isLocal() {
        return getBit(0, 3);
    }

    public void setLocal(boolean local) {
        setBit(0, 3, local);
    }

    public int getMacroNumber() {
        return getInt(1);
    }

    public void setMacroNumber(int macroNumber) {
        setInt(1, macroNumber);
    }

    public int getMacroControlState() {
        return getBits(2, 5, 3);
    }

    public void setMacroControlState(int state) {
        setBits(2, 5, 3, state);
    }

    public int getMacroStep() {
        return getBits(2, 0, 4);
    }

    public void setMacroStep(int step) {
        setBits(2, 0, 4, step);
    }

    /** True when the step is neither a goto nor a pause and holds an instruction. */
    @Override
    public boolean isCommand() {
        return !isGoto() && !isPause() && getInstruction() != 0xFF;
    }

    @Override
    public Integer getCommandInt() {
        return isCommand() ? getInstruction() : null;
    }
}
