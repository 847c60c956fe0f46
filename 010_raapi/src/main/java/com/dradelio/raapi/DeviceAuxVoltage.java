package com.dradelio.raapi;

/**
 * A device type with an auxiliary supply input: the voltage it expects there and how far
 * the measured voltage may be from it.
 */
public interface DeviceAuxVoltage {

    /** True when the device works without an aux supply. */
    boolean isAuxInputOptional();

    /** The expected aux voltage in volts. */
    int getAuxVoltage();

    /** How many volts the aux voltage may be off. */
    int getAuxVoltageRange();
}
