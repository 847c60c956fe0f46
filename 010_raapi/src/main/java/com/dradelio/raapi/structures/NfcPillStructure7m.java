package com.dradelio.raapi.structures;

/**
 * A mapping of the 7-input wireless module: the wireless action alone, from byte 0.
 */
@StructureAnnotation(length = WirelessActionStructure.ACTION_LENGTH)
public class NfcPillStructure7m extends WirelessActionStructure {

    private static final long serialVersionUID = 1L;
}
