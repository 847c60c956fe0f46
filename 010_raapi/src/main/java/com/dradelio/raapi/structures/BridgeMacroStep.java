package com.dradelio.raapi.structures;

/**
 * A step of a bridge macro: a wired action, laid out as {@link ActionStructure}. The step
 * sends a command when its instruction is not 0xFF; it is local when its room is the
 * device's own (1023).
 */
@StructureAnnotation(length = ActionStructure.ACTION_LENGTH)
public class BridgeMacroStep extends ActionStructure implements MacroStep {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isCommand() {
        return getAction() != 0xFF;
    }

    @Override
    public Integer getCommandInt() {
        return isCommand() ? getAction() : null;
    }

    @Override
    public int getRoom() {
        return getActionRoom();
    }

    @Override
    public boolean isLocal() {
        return getActionRoom() == 1023;
    }
}
