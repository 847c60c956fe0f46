package com.dradelio.raapi;

/**
 * A contact input device of which a type has fewer inputs than the ten its mappings have.
 */
public interface VariableInputDevice {

    /** The inputs the device has (at most 10). */
    int getNumberOfIntputs();
}
