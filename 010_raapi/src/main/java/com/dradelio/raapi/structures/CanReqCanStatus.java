/*
 * Reads a three-byte bus controller answer, made of two error counters and a flag, and turns it
 * into text and a warning state. The text from message() and the state from getWarnState use the
 * same passive threshold, and in both the bus-off flag overrides the counts.
 */
package com.dradelio.raapi.structures;

import com.dradelio.raapi.QueryReturnState;
import com.dradelio.raapi.QueryReturnStateType;

/**
 * The error counters of the device's bus controller: transmit (0) and receive (1), and
 * the bus-off flag (bit 0 of 2). 96 errors is a warning, 128 makes the controller error
 * passive.
 */
@StructureAnnotation(length = 3)
public class CanReqCanStatus extends CanReq {

    private static final long serialVersionUID = 1L;

    private static final int WARN = 96;
    private static final int PASSIVE = 128;

    public int getTxErrors() {
        return getInt(0);
    }

    public int getRxErrors() {
        return getInt(1);
    }

    public boolean isBusOff() {
        return getBit(2, 0);
    }

    /**
     * When the flag is set, both the transmit and receive messages read "Bus off" whatever their
     * counts; otherwise 130 gives "Error passive (130)" and 100 gives "OK (100 errors)".
     */
    private String message(int errors) {
        if (isBusOff()) {
            return "Bus off";
        }
        return errors >= PASSIVE ? "Error passive (" + errors + ")" : "OK (" + errors + " errors)";
    }

    public String getTxMessage() {
        return message(getTxErrors());
    }

    public String getRxMessage() {
        return message(getRxErrors());
    }

    @Override
    public QueryReturnState getWarnState() {
        QueryReturnState state = good();
        // Only the worse counter decides: transmit 10 and receive 100 give WARN with "Many bus
        // errors: 100", while 128 or more on either side gives ERROR.
        int errors = Math.max(getTxErrors(), getRxErrors());
        if (isBusOff() || errors >= PASSIVE) {
            state.setTypeIncreaseOnly(QueryReturnStateType.ERROR).setHtmlText("Bus errors: " + getTxMessage() + ", " + getRxMessage());
        } else if (errors >= WARN) {
            state.setTypeIncreaseOnly(QueryReturnStateType.WARN).setHtmlText("Many bus errors: " + errors);
        }
        return state;
    }
}
