package com.dradelio.raapi.structures;

import com.dradelio.raapi.QueryReturnState;
import com.dradelio.raapi.QueryReturnStateType;

/**
 * How long the device has run since it started, in seconds (4 bytes). A device that has
 * only just started may have restarted by itself.
 */
@StructureAnnotation(length = 4)
public class CanReqUptime extends CanReq {

    private static final long serialVersionUID = 1L;

    private static final long RECENT = 60;

    public long getUptime() {
        return ((long) getWord(0) << 16) | getWord(2);
    }

    public String getStringValue() {
        long s = getUptime();
        return String.format("%dd %02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60);
    }

    @Override
    public QueryReturnState getWarnState() {
        QueryReturnState state = good();
        if (getUptime() < RECENT) {
            state.setTypeIncreaseOnly(QueryReturnStateType.WARN).setHtmlText("The device started " + getUptime() + " s ago");
        }
        return state;
    }
}
