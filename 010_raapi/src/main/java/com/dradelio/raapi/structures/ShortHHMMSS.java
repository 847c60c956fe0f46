/*
 * Keeps a time as a 16-bit count of seconds, high byte first, and derives hours, minutes and
 * seconds from it. Each setter rebuilds the whole count from the other two parts.
 */
package com.dradelio.raapi.structures;

/**
 * A time of up to 18 hours, bytes 0-1: the seconds.
 */
@StructureAnnotation(length = 2)
public class ShortHHMMSS extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public int getRawSeconds() {
        return getWord(0);
    }

    public int getHour() {
        return getRawSeconds() / 3600;
    }

    public int getMin() {
        return getRawSeconds() / 60 % 60;
    }

    public int getSec() {
        return getRawSeconds() % 60;
    }

    public void setHour(int hour) {
        // Example: 1:02:03 is stored as 3723; setHour(2) writes 7200 + 120 + 3 = 7323.
        setWord(0, hour * 3600 + getMin() * 60 + getSec());
    }

    public void setMin(int min) {
        setWord(0, getHour() * 3600 + min * 60 + getSec());
    }

    public void setSec(int sec) {
        setWord(0, getHour() * 3600 + getMin() * 60 + sec);
    }
}
