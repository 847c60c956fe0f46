package com.dradelio.raapi.structures;

/**
 * The voltages of the data lines of the device's second (remote) bus.
 */
@StructureAnnotation(length = 4)
public class CanReqCan2Voltage extends CanReqCanVoltage {

    private static final long serialVersionUID = 1L;
}
