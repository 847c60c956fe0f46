package com.dradelio.action;

import com.dradelio.raapi.structures.RaStructureImpl;
import com.dradelio.raapi.structures.StructureAnnotation;

/**
 * A DALI request sent to a DALI interface on the wired bus: the command (two bytes, high
 * first), the flags and two data bytes.
 */
@StructureAnnotation(length = 5)
public class RActionDali extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public void setDaliCommand(int command) {
        setWord(0, command);
    }

    public void setFlags(byte flags) {
        setByte(2, flags);
    }

    public void setByte1(byte value) {
        setByte(3, value);
    }

    public void setByte2(byte value) {
        setByte(4, value);
    }
}
