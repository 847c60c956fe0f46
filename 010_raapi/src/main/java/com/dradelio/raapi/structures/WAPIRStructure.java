package com.dradelio.raapi.structures;

/**
 * A mapping of a wired PIR: what it does on movement or after a time. Byte 0: active (bit 7),
 * deleted (bit 6), sets the timeout (bit 5), runs on the timeout (bit 4), exit delay (bit 3),
 * only if off (bit 2); bytes 1-2 the offset time; bytes 3-4 the light level; the wired
 * action from byte 5.
 */
@StructureAnnotation(length = 5 + ActionStructure.ACTION_LENGTH)
public class WAPIRStructure extends ActionStructure {

    private static final long serialVersionUID = 1L;

    @Override
    public int getActionStart() {
        return 5;
    }

    public void setSetTO(boolean setTO) {
        setBit(0, 5, setTO);
    }

    public void setTimeOut(boolean timeOut) {
        setBit(0, 4, timeOut);
    }

    public boolean isExitDelay() {
        return getBit(0, 3);
    }

    public void setExitDelay(boolean exitDelay) {
        setBit(0, 3, exitDelay);
    }

    public boolean isOnlyIfOff() {
        return getBit(0, 2);
    }

    public void setOnlyIfOff(boolean onlyIfOff) {
        setBit(0, 2, onlyIfOff);
    }

    public int getOffsetTime() {
        return getWord(1);
    }

    public void setOffsetTime(int offsetTime) {
        setWord(1, offsetTime);
    }

    public int getLightLev() {
        return getWord(3);
    }

    public void setLightLev(int lightLev) {
        setWord(3, lightLev);
    }

    /** Sets the action's instruction and leaves its byte count as it is. */
    public void setActionNoByteCount(int instruction) {
        setInt(getActionStart() + 3, instruction);
    }
}
