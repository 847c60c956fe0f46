package com.dradelio.raapi.structures;

import com.dradelio.raapi.QueryReturnState;

/**
 * The voltages of the data lines of the bus at the device: high (0) and low (2). At rest
 * both sit at half of Vdd.
 */
@StructureAnnotation(length = 4)
public class CanReqCanVoltage extends CanReq {

    private static final long serialVersionUID = 1L;

    private boolean vdd3V;

    public void setVdd3V(boolean vdd3V) {
        this.vdd3V = vdd3V;
    }

    public int getCanH() {
        return getWord(0);
    }

    public int getCanL() {
        return getWord(2);
    }

    public String getCanHString() {
        return volts(getCanH());
    }

    public String getCanLString() {
        return volts(getCanL());
    }

    @Override
    public QueryReturnState getWarnState() {
        QueryReturnState state = good();
        double rest = (vdd3V ? 3.3 : 5.0) / 2;
        judge(state, "Data H", getCanH() / 1000.0, rest, 0.2, 0.4);
        judge(state, "Data L", getCanL() / 1000.0, rest, 0.2, 0.4);
        return state;
    }
}
