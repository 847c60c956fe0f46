/*
 * Turns two signed readings into text and judges the hotter one.
 */
package com.dradelio.raapi.structures;

import com.dradelio.raapi.QueryReturnState;
import com.dradelio.raapi.QueryReturnStateType;

/**
 * The device's temperature (0) and that of its external sensor (2), in tenths of a degree.
 */
@StructureAnnotation(length = 4)
public class CanReqTemperature extends CanReq {

    private static final long serialVersionUID = 1L;

    /**
     * In tenths of a degree, these are 60.0 °C and 80.0 °C.
     */
    private static final int WARN = 600;
    private static final int ERROR = 800;

    public int getTemp() {
        // The short cast makes the word signed: 65526 becomes -10, read as -1.0 °C.
        return (short) getWord(0);
    }

    public int getExTemp() {
        return (short) getWord(2);
    }

    public String getTempString() {
        return String.format("%.1f \u00b0C", getTemp() / 10.0);
    }

    public String getExTempString() {
        return String.format("%.1f \u00b0C", getExTemp() / 10.0);
    }

    @Override
    public QueryReturnState getWarnState() {
        QueryReturnState state = good();
        int hottest = Math.max(getTemp(), getExTemp());
        if (hottest > WARN) {
            // The limits are exclusive: 600 stays GOOD, 650 is WARN and 810 is ERROR, and the text
            // shows 81.0 °C.
            state.setTypeIncreaseOnly(hottest > ERROR ? QueryReturnStateType.ERROR : QueryReturnStateType.WARN);
            state.setHtmlText("Temperature is " + String.format("%.1f \u00b0C", hottest / 10.0));
        }
        return state;
    }
}
