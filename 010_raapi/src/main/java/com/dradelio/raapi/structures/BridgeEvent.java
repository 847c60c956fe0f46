package com.dradelio.raapi.structures;

/**
 * A timed event of a bridge: at a time of day, the wired action. Byte 0 the active and
 * deleted flags, byte 1 the hour, byte 2 the minutes, the action from byte 3.
 */
@StructureAnnotation(length = 3 + ActionStructure.ACTION_LENGTH)
public class BridgeEvent extends ActionStructure {

    private static final long serialVersionUID = 1L;

    @Override
    public int getActionStart() {
        return 3;
    }

    public int getHour() {
        return getInt(1);
    }

    public int getMinutes() {
        return getInt(2);
    }

    public void setHour(int hour) {
        setInt(1, hour);
    }

    public void setMinutes(int minutes) {
        setInt(2, minutes);
    }
}
