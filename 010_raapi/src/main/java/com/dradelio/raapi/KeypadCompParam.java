package com.dradelio.raapi;

import java.util.Arrays;
import java.util.List;

/**
 * What the keypad designer's picker offers: the kinds of cell that can be dropped on a
 * layout, each in heights of one up to the most cells given.
 */
public class KeypadCompParam {

    private final int maxCells;
    private final List<KeypadCompType> types;

    public KeypadCompParam(int maxCells, KeypadCompType... types) {
        this.maxCells = maxCells;
        this.types = Arrays.asList(types);
    }

    public int getMaxCells() {
        return maxCells;
    }

    public List<KeypadCompType> getTypes() {
        return types;
    }
}
