package com.dradelio.raapi.structures;

/**
 * The error counters of the device's second (aux) bus controller.
 */
@StructureAnnotation(length = 3)
public class CanReqAuxCanStatus extends CanReqCanStatus {

    private static final long serialVersionUID = 1L;
}
