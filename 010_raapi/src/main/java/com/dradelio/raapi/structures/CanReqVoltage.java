package com.dradelio.raapi.structures;

import com.dradelio.raapi.QueryReturnState;

/**
 * The supply voltages of a device: Vdd (0), the supply (2), the core voltage (4) and the
 * supply current (6). Vdd is 3.3 V or 5 V, the supply 24 V or 12 V, as the device type says.
 */
@StructureAnnotation(length = 8)
public class CanReqVoltage extends CanReq {

    private static final long serialVersionUID = 1L;

    private boolean vdd3V;
    private boolean supply24V;

    public void setVdd3V(boolean vdd3V) {
        this.vdd3V = vdd3V;
    }

    public void setSupply24V(boolean supply24V) {
        this.supply24V = supply24V;
    }

    public int getVdd() {
        return getWord(0);
    }

    public int getSupply() {
        return getWord(2);
    }

    public int getVCore() {
        return getWord(4);
    }

    public int getISupply() {
        return getWord(6);
    }

    public String getVddString() {
        return volts(getVdd());
    }

    public String getSupplyString() {
        return volts(getSupply());
    }

    public String getVCoreString() {
        return volts(getVCore());
    }

    public String getISupplyString() {
        return getISupply() + " mA";
    }

    @Override
    public QueryReturnState getWarnStateCore() {
        QueryReturnState state = good();
        judge(state, "Vdd", getVdd() / 1000.0, vdd3V ? 3.3 : 5.0, 0.05, 0.1);
        return state;
    }

    @Override
    public QueryReturnState getWarnState() {
        QueryReturnState state = getWarnStateCore();
        judge(state, "Supply", getSupply() / 1000.0, supply24V ? 24 : 12, 0.15, 0.3);
        return state;
    }
}
