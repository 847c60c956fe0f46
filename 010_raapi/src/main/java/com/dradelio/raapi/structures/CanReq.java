package com.dradelio.raapi.structures;

import com.dradelio.raapi.QueryReturnState;
import com.dradelio.raapi.QueryReturnStateType;

/**
 * A diagnostic reading that a wired device answers: the bytes of the answer, the values
 * read from them, and whether they are as they should be. Voltages are in mV, currents in
 * mA, temperatures in tenths of a degree, each a 16 bit word.
 */
public abstract class CanReq extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    /** What the readings show: GOOD, or a warning or error with its text. */
    public abstract QueryReturnState getWarnState();

    /** The state of the device's own supply only. */
    public QueryReturnState getWarnStateCore() {
        return getWarnState();
    }

    protected static String volts(int millivolts) {
        return String.format("%.2f V", millivolts / 1000.0);
    }

    /**
     * Judges a value against its nominal one: off by more than the error fraction is an
     * ERROR, by more than the warn fraction a WARN; either adds its text.
     */
    protected static void judge(QueryReturnState state, String name, double value, double nominal, double warn, double error) {
        double off = Math.abs(value - nominal) / nominal;
        QueryReturnStateType type = off > error ? QueryReturnStateType.ERROR
                : off > warn ? QueryReturnStateType.WARN : QueryReturnStateType.GOOD;
        state.setTypeIncreaseOnly(type);
        if (type != QueryReturnStateType.GOOD) {
            String line = String.format("%s is %.2f, should be %.2f", name, value, nominal);
            state.setHtmlText(state.getHtmlText() == null ? line : state.getHtmlText() + "<br />" + line);
        }
    }

    protected static QueryReturnState good() {
        return new QueryReturnState().setTypeIncreaseOnly(QueryReturnStateType.GOOD);
    }
}
