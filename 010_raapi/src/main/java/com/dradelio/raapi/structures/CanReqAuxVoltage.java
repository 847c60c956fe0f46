package com.dradelio.raapi.structures;

import com.dradelio.raapi.QueryReturnState;
import com.dradelio.raapi.QueryReturnStateType;

/**
 * The aux side of a device: the aux supply (0), its Vdd (2), its supply current (4) and
 * the bus supply it gives (6).
 */
@StructureAnnotation(length = 8)
public class CanReqAuxVoltage extends CanReq {

    private static final long serialVersionUID = 1L;

    private boolean supply24V;

    public void setSupply24V(boolean supply24V) {
        this.supply24V = supply24V;
    }

    /** The aux supply in volts. */
    public double getVAux() {
        return getWord(0) / 1000.0;
    }

    public String getVAuxString() {
        return volts(getWord(0));
    }

    public String getVddString() {
        return volts(getWord(2));
    }

    public String getISupplyString() {
        return getWord(4) + " mA";
    }

    public String getVCanBusString() {
        return volts(getWord(6));
    }

    /** Judges the aux supply against the expected volts, give or take the range; an optional input may be off. */
    public QueryReturnState getWarnState(boolean optional, int expected, int range) {
        QueryReturnState state = good();
        double off = Math.abs(getVAux() - expected);
        if (optional && getVAux() < 1) {
            return state;
        }
        if (off > range) {
            state.setTypeIncreaseOnly(QueryReturnStateType.ERROR);
        } else if (off > range / 2.0) {
            state.setTypeIncreaseOnly(QueryReturnStateType.WARN);
        } else {
            return state;
        }
        return state.setHtmlText(String.format("Aux supply is %.2f V, should be %d V", getVAux(), expected));
    }

    @Override
    public QueryReturnState getWarnState() {
        return getWarnState(false, supply24V ? 24 : 12, supply24V ? 4 : 2);
    }
}
